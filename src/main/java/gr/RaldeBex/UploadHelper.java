/*
 * Uploads a list of local files one at a time to a destination folder, driven by engine events of
 * type 71. The constructor registers for those events and starts the first transfer. Each
 * completion or failure event moves imageIndex on, except error 7, which pauses the chain on a
 * question dialog whose answer resends or skips the same file. finishUpload unregisters and tells
 * the Listener once the list runs out, the folder is null or the upload is cancelled.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;

import java.io.File;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Acts as both the engine event listener and the dialog answer listener, so the chain can continue
 * from either callback.
 */
public class UploadHelper implements EventListener,MyDialogs.QuestionDialogListener
{
	Listener listener;	
	boolean doBitmap=false;
	byte[] saveFolderUUID;
	String savedFiles[];
	/**
	 * Index into savedFiles of the transfer in progress; it starts at -1 so the first
	 * sendNextImage moves it to 0.
	 */
	int imageIndex;
	public interface Listener
	{
		public void finishUpload();
	}
	UploadHelper(byte[] destFolder,String[] files,boolean dobm,Listener l)
	{
		listener=l;			
		doBitmap=dobm;
		saveFolderUUID=destFolder;
		savedFiles=files;
		ZenvodorApp.getEngine().addEventListener((byte)71,this);
		imageIndex=-1;
		sendNextImage(); // Dont bother checking for savedFiles null
	}

	/**
	 * Every event is matched to savedFiles[imageIndex], so only one upload may be in flight at a
	 * time.
	 */
	public void eventOcurred(byte type, Object typeObject)
	{
		switch (type)
		{
		case 71:
			UploadComplete u=(UploadComplete)typeObject;
			if (u.state!=TransferThread.FTP_ERROR)
			{
				Logger.LogMessage(1,"Sent image "+savedFiles[imageIndex]);
				ZenvodorApp.getEngine().getFTPPutBlock(u.session);
				sendNextImage();
			}
			else
			{
				Logger.LogMessage(1,"Failed "+u.error);
				// Error 7 goes to the overwrite question and the chain waits for the answer. Error
				// 0 shows the cancelled message and ends the whole upload. Any other error shows
				// the file name and moves on.
				if (u.state==TransferThread.FTP_ERROR && u.error==7L)
					handleOverwrite(u.session,u.internalId);
				else
				{
					if (u.error==0L)
					{
						ErrorDialog.showMessage(R.string.FILE_UPLOAD_CANCELLED);
						finishUpload();
					}
					else
					{
						String localPath=MyFile.removeDriveAndPath(savedFiles[imageIndex]);
						String str=ZenvodorApp.getResourceString(R.string.FILE_UPLOAD_ERROR);
						ErrorDialog.showMessage(Utils.insertString(str, localPath));
						sendNextImage();
					}
				}	
			}
			break;
		}
		
	}
	/**
	 * Called when an upload failed because the file already exists
	 */
	private void handleOverwrite(long sess,long internalid)
	{
		PeerEngine.FTPPutBlock p=ZenvodorApp.getEngine().getFTPPutBlock(sess);
		Logger.LogMessage(1,"looking for "+sess);
		Notifier.removeFTPNotification((int)internalid);
		if (p!=null)
		{
			TransferTracker t=ZenvodorApp.getTransferTracker();
			if (t!=null)
				t.removeTransfer(internalid);
			Logger.LogMessage(1,"Got block id"+p.name);
			askReplaceFile(p.name,p.image,internalid);
		}
	}
	
	public void askReplaceFile(String file,Bitmap image,long notifierId)
	{	
		MyDialogs.removeFTPDialog();
		String name=MyFile.removeDriveAndPath(file);
		String filee=ZenvodorApp.getResourceString(R.string.FILE_EXISTS);
		filee=Utils.insertString(filee,name);
		String filer=ZenvodorApp.getResourceString(R.string.RENAME_FILE2);
		filer=Utils.insertString(filer,Utils.getRename(name));
		String cancel=ZenvodorApp.getResourceString(R.string.CANCEL_ACTION);
		String replace=ZenvodorApp.getResourceString(R.string.REPLACE_FILE);
		MyDialogs.showQuestionDialog(filee, filer, replace,cancel, this);
	}
	
	
	/**
	 * Advances to the next file or ends the upload; an empty list, an index past the end or a null
	 * folder all finish.
	 */
	private void sendNextImage()
	{
		imageIndex++;
		if (savedFiles==null || imageIndex>=savedFiles.length || saveFolderUUID==null)
			finishUpload();
		else
		{
			Logger.LogMessage(1,"Sending image "+savedFiles[imageIndex]);			
			sendImage((short)0);
		}
	}
	
	/**
	 * ov is the overwrite mode passed to the engine: callers pass 0 for a first attempt, 1 after
	 * Replace and 3 after Rename. A zero-length file is skipped, and File.length also reports 0
	 * for a missing path. The counter is one-based, so the second of three files gives 2 of 3.
	 */
	private void sendImage(short ov)
	{
		// Might be empty
		File f=new File(savedFiles[imageIndex]);
		if (f.length()==0)		
			sendNextImage();		
		else
		{
			Bitmap b=null;
			if (doBitmap)
				b=BitmapLoader.getBitmapFromAbsoluteFile2(f.getAbsolutePath(), 0);
			
			ZenvodorApp.getEngine().startFTPPut(savedFiles[imageIndex], null, saveFolderUUID, 0,0,
					(byte)31, 
					new MultipleCounter(imageIndex+1,savedFiles.length),
					null, ov	        			
					,(byte)2,b);
		}
	}

	public void selectedCancel()
	{
		Logger.LogMessage(1,"Cancel selected");			
		sendNextImage();
	}

	/**
	 * Answer 2 resends the current file replacing the remote copy, 1 resends it renamed and 3
	 * skips it; any other value leaves the chain waiting.
	 */
	public void selectedAnswer(int answer)
	{
		Logger.LogMessage(1,"Answer is "+answer);				
		if (answer==2)
		{ 	// REPLACE
			sendImage((short)1); // OVERWRITE
			Logger.LogMessage(1,"Overwriting");
		}				
		else if (answer==1)
		{	// RENAME
			sendImage((short)3);
			Logger.LogMessage(1,"Renaming");				
		}
		else if (answer==3)
		{ // CANCEL								
			sendNextImage();
		}			
	}

	private void finishUpload()
	{
		MyDialogs.removeFTPDialog();
		ZenvodorApp.getEngine().clearEventListener((byte)71,this);
		if (listener!=null)
			listener.finishUpload();
	}
}
