/*
 * Watches one camera folder for new pictures and reports their full paths through Callback. A
 * CREATE event records the file name, and a later CLOSE_WRITE of that same name reports it; a
 * MOVED_TO event reports the moved path unless it equals the last reported one. Static helpers
 * choose which DCIM subfolder to watch, and addNewFiles runs a one-off background scan that queues
 * files modified after a given date for upload.
 */
package gr.RaldeBex;

import android.os.Environment;
import android.os.FileObserver;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class MyFileObserver extends FileObserver
{
	public static final int eventMask=CREATE|CLOSE_NOWRITE|CLOSE_WRITE|MODIFY;
	/**
	 * Full path of the last reported picture; a MOVED_TO event for the same path is not reported
	 * again.
	 */
	String lastPath=null;
	/**
	 * Set by the first addNewFiles call and cleared by startWatching, so the background scan runs
	 * at most once per startWatching.
	 */
	boolean threadRun;
	/**
	 * Names seen in CREATE events but not yet closed after writing; addCreate skips duplicates and
	 * wasCreated removes a name when it matches.
	 */
	Vector<String> creates;

	public interface Callback
	{
		public void pictureTaken(String path);
	}

	String watchingPath;
	Callback call;
	/**
	 * Listing of the watched folder captured by startWatching; null until then.
	 */
	File[] dirList;

	MyFileObserver(String path, Callback callback)
	{
		super(path);
		watchingPath=path;
		call=callback;
		threadRun=false;
		dirList=null;

		creates=new Vector<String>();
	}

	public File[] getDirList()
	{
		return dirList;
	}

	public String getWatched()
	{
		return watchingPath;
	}

	public void stop()
	{
		stopWatching();
	}

	boolean wasCreated(String path)
	{
		int i;
		boolean found=false;

		for (i=0;i<creates.size();i++)
			if (path.equals(creates.elementAt(i)))
			{
				found=true;
				creates.removeElementAt(i);
				break;
			}

		return found;
	}

	void addCreate(String path)
	{
		int i;

		for (i=0;i<creates.size();i++)
			if (path.equals(creates.elementAt(i)))
				return;

		creates.addElement(path);
	}

	public void onEvent(int event, String pathR)
	{
		String s;

		if (event==CLOSE_WRITE)
		{
			Logger.LogMessage(1,">> "+pathR+" closed");

			// Only names first seen in a CREATE event are reported, so rewriting an existing file
			// is ignored, and the entry is removed so the same name is reported once.
			if (wasCreated(pathR))
			{
				lastPath=watchingPath+"/"+pathR;

				if (call!=null)
					call.pictureTaken(lastPath);
			}
		}
		else if (event==CREATE)
		{
			Logger.LogMessage(1,">> "+pathR+" created");

			addCreate(pathR);
		}
		else if (event==MOVED_TO)
		{
			s=watchingPath+"/"+pathR;

			Logger.LogMessage(1,"Got move "+s);

			if (lastPath==null||!s.equals(lastPath))
			{
				lastPath=s;

				if (call!=null)
					call.pictureTaken(lastPath);
			}
		}
	}

	/**
	 * Picks a subfolder of DCIM: folders are sorted newest first, hidden ones are skipped, and the
	 * first folder named "camera" (any case) or starting with "100" wins. E.g. A (newest), Camera,
	 * B gives Camera; with no match the last folder visited, the oldest, is used. Returns null
	 * when DCIM has no usable folder.
	 */
	public static String findPictureStore()
	{
		File path;
		String storeName=null;
		int i;

		try
		{
			path=Environment.getExternalStoragePublicDirectory(
																Environment.DIRECTORY_DCIM);
		}
		catch (Error e)  // Fall back to the DCIM folder on external storage
		{
			File rootsd=Environment.getExternalStorageDirectory();

			path=new File(rootsd.getAbsolutePath()+"/DCIM");
		}
		catch (Exception e)  // Fall back to the DCIM folder on external storage
		{
			File rootsd=Environment.getExternalStorageDirectory();

			path=new File(rootsd.getAbsolutePath()+"/DCIM");
		}

		File[] list=path.listFiles();

		Logger.LogMessage(1,"Looking in "+path.getAbsolutePath());

		if (list!=null)
		{
			// Sort newest first
			for (i=0;i<list.length-1;i++)
			{
				int newest;
				long newestd;
				int j;

				newest=i;
				newestd=list[i].lastModified();

				for (j=i+1;j<list.length;j++)
				{
					if (list[j].lastModified()>newestd)
					{
						newestd=list[j].lastModified();
						newest=j;
					}
				}

				if (newest!=i)
				{
					File f;

					f=list[newest];
					list[newest]=list[i];
					list[i]=f;
				}
			}

			for (i=0;i<list.length;i++)
			{
				if (list[i].isDirectory())
				{
					String temp=list[i].getName();

					if (!temp.startsWith("."))
					{
						storeName=temp;

						Logger.LogMessage(1,"Got dir "+storeName);

						if (storeName.equalsIgnoreCase("camera")||storeName.startsWith("100"))
							break;
					}
				}
			}
		}

		if (storeName!=null)
			storeName=path.getAbsolutePath()+"/"+storeName;

		return storeName;
	}

	public static MyFileObserver createPictureListener(Callback callback)
	{

		MyFileObserver f=null;
		String path=null;

		path=findPictureStore();

		if (path!=null)
		{
			Logger.LogMessage(1,"XXXX picture listener looking at "+path);
			f=new MyFileObserver(path,callback);

			f.startWatching();
		}
		else
			Logger.LogMessage(1,"XXXX could not detect camera store");

		return f;
	}

	/**
	 * Watches the first folder from PictureListener's camera store list that differs from main,
	 * ignoring case; returns null when none does.
	 */
	public static MyFileObserver createSecondaryListener(String main, Callback callback)
	{
		MyFileObserver f=null;
		String path=null;

		Vector<String> list=PictureListener.getCameraStoreList();

		if (list!=null)
		{
			int i;

			for (i=0;i<list.size();i++)
			{
				path=list.elementAt(i);

				if (!path.equalsIgnoreCase(main))
				{
					Logger.LogMessage(1,"XXX Watching secondary "+path);
					f=new MyFileObserver(path,callback);

					f.startWatching();

					return f;
				}
				else
					Logger.LogMessage(1,"Ignorning "+path);
			}
		}

		Logger.LogMessage(1,"XXXX could not detect secondary camera store");

		return null;
	}

	public static void test()
	{
		File path=Environment.getExternalStoragePublicDirectory(
																Environment.DIRECTORY_DCIM);
		File[] list=path.listFiles();
		int i;

		if (list!=null)
		{
			for (i=0;i<list.length;i++)
				if (list[i].isDirectory())
					Logger.LogMessage(1,"Directory "+list[i].getName()+" is in camera folder");
		}
	}

	private boolean goodList(File[] list)
	{
		if (list!=null&&list.length!=0)
			return true;

		return false;
	}

	/**
	 * Only the first call after startWatching with at least one non-empty listing starts the
	 * worker thread; otherwise pending uploads are started directly.
	 */
	public void addNewFiles(final Date dt, final File[] list1, final File[] list2)
	{
		if (threadRun==false)
		{
			threadRun=true;
			if (goodList(list1)||goodList(list2))
			{
				Thread thread;

				thread=new Thread()
				{
					public void run()
					{
						addNewWorker(dt,list1,list2);
					}
				};

				thread.start();
			}
			else
				ZenvodorApp.getEngine().startPendingUploads();

		}
		else
		{
			ZenvodorApp.getEngine().startPendingUploads();
			Logger.LogMessage(1,"++ Thread has run");
		}
	}

	public void addNewWorker(Date dt, File[] list1, File[] list2)
	{
		byte video,photo;
		long time=dt.getTime();

		Logger.LogMessage(1,"++ Using "+dt+" for "+watchingPath);

		// The upload settings are read once for videos (true) and photos (false) and applied to
		// both listings.
		video=ZenvodorApp.getEngine().doWeUpload(true);
		photo=ZenvodorApp.getEngine().doWeUpload(false);

		addNewWorker(time,list1,video,photo);
		addNewWorker(time,list2,video,photo);

		ZenvodorApp.getEngine().startPendingUploads();
	}

	/**
	 * Queues files modified strictly after time; extension type 2 uses the photo setting, type 3
	 * is skipped, and every other type uses the video setting.
	 */
	private void addNewWorker(long time, File[] ourList, byte video, byte photo)
	{
		int i;

		if (ourList!=null)
		{
			for (i=0;i<ourList.length;i++)
			{
				File f=ourList[i];
				if (!f.isDirectory())
				{
					if (f.lastModified()>time)
					{
						String fpath=f.getAbsolutePath();

						Logger.LogMessage(1,"++ File "+f.getName()+" is new");

						int type=MediaFolderInfo.getExtensionType(fpath);

						if (type==2)
						{
							ZenvodorApp.getEngine().pictureUploadLater(photo,fpath);
						}
						else if (type!=3)
						{
							ZenvodorApp.getEngine().pictureUploadLater(video,fpath);
						}
					}
				}
			}
		}
	}

	/**
	 * The listing snapshot is taken and threadRun is reset before the native watch starts.
	 */
	public void startWatching()
	{
		File path=new File(watchingPath);

		dirList=path.listFiles();

		threadRun=false;

		super.startWatching();
	}
}
