package gr.RaldeBex;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;

import java.io.File;

/**
 * Remote wipe of this device: the static calls empty folders, the instance calls delete the
 * calendar, notes, to-dos and contacts.
 */
public class Wiper
{
	PeerEngine engine;

	public Wiper(PeerEngine e)
	{
		engine = e;
	}

	/** The app's own folder: the local copy of the planet and its cached objects. */
	public static void wipePlanet()
	{
		wipeFolder(MyFile.ZenvodorFolder());
	}

	public static void wipeVideo()
	{
		wipePublic(Environment.DIRECTORY_MOVIES);
	}

	public static void wipePictures()
	{
		wipePublic(Environment.DIRECTORY_PICTURES);
		wipePublic(Environment.DIRECTORY_DCIM);
	}

	/** The music folder and the media store's playlists. */
	public static void wipeMusic()
	{
		wipePublic(Environment.DIRECTORY_MUSIC);
		delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null);
	}

	public static void wipeDocuments()
	{
		wipePublic(Environment.DIRECTORY_DOCUMENTS);
	}

	public static void wipeSD()
	{
		wipeFolder(MyFile.getSDCardLoc());
	}

	/** The messages of the platform's email app, where its provider lets us. */
	public static void DeleteEmail()
	{
		delete(Uri.parse("content://com.android.email.provider/message"), null);
	}

	public void deleteEvents()
	{
		resetToDo(PlanetToDoDBAdapter.TYPE_CALENDAR);
		delete(CalendarContract.Events.CONTENT_URI, null);
	}

	public void deleteMemos()
	{
		try
		{
			PlanetNotesDBAdapter n = new PlanetNotesDBAdapter(ZenvodorApp.getContext()).open();
			n.reset();
			n.close();
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "Wipe notes threw "+e.toString());
		}
	}

	public void deleteToDos()
	{
		resetToDo(PlanetToDoDBAdapter.TYPE_TODO);
	}

	public void deleteContacts()
	{
		AndroidContacts.deleteAllContacts();
	}

	private static void resetToDo(byte type)
	{
		try
		{
			PlanetToDoDBAdapter db = new PlanetToDoDBAdapter(ZenvodorApp.getContext(), type).open();
			db.reset(type);
			db.close();
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "Wipe "+type+" threw "+e.toString());
		}
	}

	private static void wipePublic(String type)
	{
		wipeFolder(Environment.getExternalStoragePublicDirectory(type).getAbsolutePath());
	}

	private static void wipeFolder(String dir)
	{
		Logger.LogMessage(1, "Wiping "+dir);
		File f = new File(dir);
		if (f.isDirectory())
			MyFile.DeleteRecursive(f, false);
	}

	private static void delete(Uri uri, String where)
	{
		try
		{
			ContentResolver cr = ZenvodorApp.getContext().getContentResolver();
			int n = cr.delete(uri, where, null);
			Logger.LogMessage(1, "Wiped "+n+" from "+uri);
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "Wipe "+uri+" threw "+e.toString());
		}
	}
}
