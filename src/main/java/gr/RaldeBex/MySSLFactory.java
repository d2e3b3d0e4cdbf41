package gr.RaldeBex;

import com.Zenvodor.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Creates an Apache SSLSocketFactory backed by the truststore bundled
 * with the application.
 */
public class MySSLFactory {

  /**
   * Built on the first getSecureSocket call. The verifier from that first call is used for every
   * later socket.
   */
  private static SSLSocketFactory factory = null;
  /**
   * Creates an Apache SSLSocketFactory that trusts the certificates in the
   * bundled truststore and checks host names with MyHostNameVerifier.
   * 
   * @param verifier passed to the host name verifier
   */
  public static SSLSocketFactory newSslSocketFactory(String verifier) {

    try {
      //create a secure SSLSocketFactory backed by an Apache SSLSocketFactory
      KeyStore trusted = KeyStore.getInstance("BKS");
      InputStream in = ZenvodorApp.getResourceHandle().openRawResource(R.raw.zenvodor);
      try {
        trusted.load(in, "TRUSTSTORE_PASSWORD".toCharArray());
      } finally {
        in.close();
      }
      
      SSLSocketFactory sf = new SSLSocketFactory(trusted);
      sf.setHostnameVerifier(new MyHostNameVerifier(verifier));
      return sf;

    } catch (Exception e) {
      // An AssertionError is an Error, so callers that catch Exception will not catch a truststore
      // load failure.
      throw new AssertionError(e);
    }

  }

  
	public static Socket getSecureSocket(String server, int port, String verifier) throws IOException{
    	Socket socket = null;
    	
    	if (factory == null)
    		factory = newSslSocketFactory(verifier);
    	
    	BasicHttpParams h = new BasicHttpParams();
    	
    	// 30000 ms gives a 30 second connect timeout.
    	HttpConnectionParams.setConnectionTimeout(h, 30000);
    	
    	if (factory != null) {
    		// A null socket asks the factory to create one. A null local address with port 0 lets
    		// the system choose.
    		socket = factory.connectSocket(null, server, port, null, 0, h);
    		if (socket != null) {
    			if (factory.isSecure(socket)) 
    				Logger.LogMessage(1, "socket is secure");
    			else
    				Logger.LogMessage(1, "socket is not secure");
    		}
    	}
    
    	return socket;
    }
}
