package gr.RaldeBex;

import com.Zenvodor.Logger;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Accepts a server whose certificate names the expected host (the verifier name), whatever
 * address was dialled.
 */
public class MyHostNameVerifier implements X509HostnameVerifier
{
	String expected;

	public MyHostNameVerifier(String verifier)
	{
		expected = verifier;
	}

	public boolean verify(String host, SSLSession session)
	{
		try
		{
			verify(host, (X509Certificate) session.getPeerCertificates()[0]);
			return true;
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "Host check failed "+e.toString());
			return false;
		}
	}

	public void verify(String host, SSLSocket ssl) throws java.io.IOException
	{
		SSLSession session = ssl.getSession();
		if (!verify(host, session))
			throw new SSLException("Certificate does not name "+expected);
	}

	public void verify(String host, X509Certificate cert) throws SSLException
	{
		String cn = null;
		String dn = cert.getSubjectX500Principal().getName();
		for (String part : dn.split(","))
			if (part.trim().startsWith("CN="))
				cn = part.trim().substring(3);
		String[] alts = null;
		try
		{
			Collection<List<?>> c = cert.getSubjectAlternativeNames();
			if (c != null)
			{
				alts = new String[c.size()];
				int i = 0;
				for (List<?> l : c)
					alts[i++] = String.valueOf(l.get(1));
			}
		}
		catch (Exception e) { }
		verify(host, cn == null ? null : new String[] { cn }, alts);
	}

	public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException
	{
		if (matches(cns) || matches(subjectAlts))
			return;
		throw new SSLException("Certificate does not name "+expected);
	}

	private boolean matches(String[] names)
	{
		if (names != null)
			for (String n : names)
				if (n != null && n.equalsIgnoreCase(expected))
					return true;
		return false;
	}
}
