/*
 * Extends FTPObject with a commUUID byte array; both constructors pass their other arguments
 * unchanged to the matching super constructor, and isReady always reports true.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;

import com.Zenvodor.FTPObject;

// stores a file's details

public class FTPGetObject extends FTPObject
{
	byte []commUUID;

	FTPGetObject (int command, String l, byte[] r, long own, long sess, byte t, Object pm, byte[] dp, byte []commid)
	{
		super (command, l, r, own, sess, t, pm, dp);
		commUUID = commid;
	}	

	FTPGetObject (int command, String l, byte[] r, long own, long sess, byte t, Object pm, byte[] dp, byte []commid, byte nf, Bitmap img)
	{
		super (command, l, r, own, sess, t, pm, dp, nf, img);
		commUUID = commid;
	}	

	@Override
	public boolean isReady()
	{
		return(true);
	}
}
