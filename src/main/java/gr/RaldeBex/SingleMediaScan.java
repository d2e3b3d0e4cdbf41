/*
 * Asks the system media scanner to scan one file: the constructor connects,
 * onMediaScannerConnected starts the scan, and onScanCompleted logs the result, disconnects and,
 * if a callback was given, passes it the path and the caller's parameter. Each instance handles a
 * single file.
 */
package gr.RaldeBex;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.Zenvodor.Logger;

public class SingleMediaScan implements MediaScannerConnection.MediaScannerConnectionClient{

	Callback callback;
	private MediaScannerConnection mMs;
    String mFile;
    Object parameter;
	
    public SingleMediaScan(Context context,String file,Callback call,Object param) {
    	mFile=file;
    	callback=call;
    	parameter=param;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }
    
    public SingleMediaScan(Context context,String f) {
        mFile = f;
        callback=null;
        mMs = new MediaScannerConnection(context, this);
        mMs.connect();
    }
		
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer it from the file.
        mMs.scanFile(mFile, null);
    }

    public void onScanCompleted(String path, Uri uri) {
        Logger.LogMessage(1,"Scanned "+path+":");
        Logger.LogMessage(1,"-> uri="+uri);
        mMs.disconnect();
        if (callback!=null)
        	callback.scanComplete(path, parameter);

        
    }
	
	public interface Callback{
		public void scanComplete(String path,Object param);
	}
}
