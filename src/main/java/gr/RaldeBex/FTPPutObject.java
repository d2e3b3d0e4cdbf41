/*
 * Extends FTPObject with an overwrite value, a createPath flag and a community folder id; the two
 * constructors differ only in passing nf and img to FTPObject.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;

import com.Zenvodor.FTPObject;

public class FTPPutObject extends FTPObject
{
	public short    		overwrite;
	public boolean         	createPath;
	public byte[]      		communityFolder;            // CommUUID

	FTPPutObject (int command, String l, byte[] r, long own, long sess, short o, boolean cP, byte []cF, byte t, Object pm, byte[] dp)
	{
		super (command, l, r, own, sess, t, pm, dp);
		overwrite = o;
		createPath = cP;
		communityFolder = cF;
	}	

	FTPPutObject (int command, String l, byte[] r, long own, long sess, short o, boolean cP, byte []cF, byte t, Object pm, byte[] dp, byte nf, Bitmap img)
	{
		super (command, l, r, own, sess, t, pm, dp, nf, img);
		overwrite = o;
		createPath = cP;
		communityFolder = cF;
	}	

	@Override
	public boolean isReady()
	{
		// Ready only once communityFolder is set and the inherited remote field is non-null.
		return (communityFolder != null && remote != null);
	}
}
