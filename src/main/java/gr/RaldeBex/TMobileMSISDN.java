package gr.RaldeBex;

import com.Zenvodor.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the operator's page for the subscriber's number. Run off the UI thread.
 */
public class TMobileMSISDN
{
	private static final int TIMEOUT = 30000;

	/**
	 * Returns the page's reply, "MSISDN:<number>" when the operator knows the number or a reply
	 * starting "NO" when it does not; null when the page can't be read.
	 */
	public static String getMSISDN(String url)
	{
		HttpURLConnection c = null;
		try
		{
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				Logger.LogMessage(1, "MSISDN lookup got "+code);
				return null;
			}
			InputStream is = c.getInputStream();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) > 0)
				o.write(buf, 0, n);
			is.close();
			String reply = o.toString("UTF-8").trim();
			Logger.LogMessage(1, "MSISDN lookup returned "+reply);
			return reply;
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "MSISDN lookup threw "+e.toString());
			return null;
		}
		finally
		{
			if (c != null)
				c.disconnect();
		}
	}
}
