/*
 * Walks a playlist of media-store rows with repeat and shuffle modes, and answers questions about
 * the current song by querying the media store for its id. Each row of musicList holds a song id
 * in column 0 and a media type in column 1. audioIndex is a row index while shuffle is off but a
 * slot in the shuffle permutation while it is on; getSongId and getSongType map through shuffle
 * when needed, and toggleShuffle converts between the two. skipNext and skipPrevious move the
 * index with wrap-around, and resetIndex returns to the position kept in saveIndex. Duration,
 * path, info and artwork each run a managed query keyed on getSongId.
 */
package gr.RaldeBex.Media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

import gr.RaldeBex.MyActivity;

import java.io.InputStream;
import java.util.Random;

public class StandardMediaLister extends MediaLister
{
	/**
	 * With shuffle on this is a slot in shuffle, not a row of musicList.
	 */
	int					audioIndex;			// index into list of media
	long[][] 			musicList;
	/**
	 * Maps a slot to a row of musicList; built only by makeShuffle.
	 */
	int	[]				shuffle;
	/**
	 * Same coordinate system as audioIndex; makeShuffle and doInit set it, resetIndex restores it.
	 */
	int					saveIndex;
	
	/**
	 * Starts on row 0; when shuffle is on, makeShuffle moves audioIndex to the slot that holds row
	 * 0.
	 */
	public StandardMediaLister(long[][] newMusicList,int newRepeat,boolean newShuffleMode)
	{
		musicList = newMusicList;
		audioIndex = 0;
		saveIndex = 0;
		
		repeatFlag = newRepeat;
		shuffleFlag = newShuffleMode;
		
		if (shuffleFlag)
		{
			makeShuffle();
		}
		
	}

	public StandardMediaLister(long[][] newMusicList,long startPlaying,int newRepeat,boolean newShuffleMode)
	{
		// doInit must run before makeShuffle, which turns the row found here into its shuffle
		// slot.
		doInit(newMusicList,startPlaying);
		
		repeatFlag = newRepeat;
		shuffleFlag = newShuffleMode;
		
		if (shuffleFlag)
		{
			makeShuffle();
		}
		
	}

	/**
	 * Builds no shuffle table; toggleShuffle builds one when shuffle is switched on.
	 */
	public StandardMediaLister(long[][] newMusicList,long startPlaying)
	{
		doInit(newMusicList,startPlaying);
		
	}
	
	private void doInit(long[][] newMusicList,long startPlaying)
	{
		int	i;
		
		musicList = newMusicList;
		audioIndex = 0;
		// First row whose id matches wins; with no match the index stays 0, e.g. ids {5,9,9} and
		// startPlaying 9 give row 1.
		for (i = 0; i<musicList.length; i++)
		{
			if (musicList[i][0] == startPlaying)
			{
				audioIndex = i;
				break;
			}
		}
		saveIndex = audioIndex;
		
	}
	
	public int getRepeat()
	{
		return (repeatFlag);
	}
	
	public boolean getShuffle()
	{
		return(shuffleFlag);
	}
	
	public void cycleRepeat()
	{
		// Cycles 0, 1, 2, 0; skipNext and skipPrevious stay put on 1, stop at the list end on 0
		// and wrap on 2.
		if (repeatFlag == 2)
		{
			repeatFlag = 0;
		}
		else
		{
			repeatFlag++;
		}
	}
	
	public void toggleShuffle()
	{
		shuffleFlag = !shuffleFlag;
		// Turning on rebuilds the table and converts the row to a slot; turning off converts the
		// slot back, e.g. shuffle {2,0,1} and slot 0 give row 2.
		if (shuffleFlag)
		{
			makeShuffle();
		}
		else if (musicList.length > 0)
		{
			audioIndex = shuffle[audioIndex];	// slot back to row
			saveIndex = shuffle[saveIndex];
		}
	}
	
	public long getSongId()
	{
		if (musicList.length == 0)
		{
			return(-1);
		}
		else
		{
			if (!shuffleFlag)
			{
				return(musicList[audioIndex][0]);
			}
			else
			{
				return(musicList[shuffle[audioIndex]][0]);
			}
		}
	}

	public long getSongType()
	{
		if (musicList.length == 0)
		{
			return(-1);
		}
		else
		{
			if (!shuffleFlag)
			{
				return(musicList[audioIndex][1]);
			}
			else
			{
				return(musicList[shuffle[audioIndex]][1]);
			}
		}
	}
	
	
	
	public boolean isCurrent(long songId)
	{
		long mySong;
		boolean result;
		
		mySong = getSongId();
		
		// An empty list gives -1 here, so isCurrent(-1) is then true.
		result = songId == mySong;
		return(result);
	}
	
	public long getCurrentType()
	{
		return(getSongType());
	}
	
	
	public long getCurrentDuration()
	{
		long	currentType;
		long	duration = 0;
		
		currentType = getSongType();
		// Only the first block for this type is used; its duration column is read for the row
		// whose id column equals the current id.
		MediaInfoGatherer.MediaBlock[] tlist = MediaInfoGatherer.getMediaBlock(currentType);
		String[] proj = { tlist[0].duration };
		long id = getSongId();
		Cursor audiocursor = MyActivity.currentActivity.managedQuery(tlist[0].uri, proj,
				  	tlist[0].id + " = " + id, null, null);
		if (audiocursor.getCount() > 0) 
		{
			audiocursor.moveToFirst();
			int column_index = audiocursor.getColumnIndexOrThrow(proj[0]);
			// The stored value is divided by 1000 and truncated, so 215999 gives 215; with no
			// matching row the result stays 0.
			duration = audiocursor.getLong(column_index) / 1000; 		// and convert to seconds
		}
   		// Stopping management before closing keeps the activity from requerying or closing the
   		// cursor itself later.
   		MyActivity.currentActivity.stopManagingCursor(audiocursor);
   		audiocursor.close();
   		return duration ;
	}
	
	
	
	
	
	public boolean songAvailable()
	{
		return(true);
	}
	
	
	
	public String getCurrentAndDownload()
	{
		return(getCurrent());
	}

	public String getCurrent()
	{
		long	currentType;
		String 	result = null;
		
		currentType = getSongType();
		MediaInfoGatherer.MediaBlock[] tlist = MediaInfoGatherer.getMediaBlock(currentType);
		String[] proj = { tlist[0].data };
		long id = getSongId();

		Cursor audiocursor = MyActivity.currentActivity.managedQuery(tlist[0].uri, proj,
				   tlist[0].id + " = " + id, null, null);
		// With no matching row the path stays null.
		if (audiocursor.getCount() > 0) 
		{
			audiocursor.moveToFirst();
			int column_index = audiocursor.getColumnIndexOrThrow(proj[0]);
			result = audiocursor.getString(column_index);
		}
		
   		MyActivity.currentActivity.stopManagingCursor(audiocursor);
   		audiocursor.close();
   		return result ;
	}

	public boolean skipNext()
	{
		if (repeatFlag == 1)				// cant go next when repeat single
		{
			return(true);				// but it worked!
		}
		else
		{
			// Moves through slots in shuffle mode, so order follows the permutation. Past the end
			// the index wraps to 0 and false is returned only when repeat is 0, e.g. length 3 and
			// index 2 give index 0 and false.
			if (audioIndex < (musicList.length -1))
			{
				audioIndex++;
			}
			else
			{
				audioIndex = 0;			// wrap to start
				if (repeatFlag == 0)
				{
					return(false);
				}
			}
		}
		return(true);
	}
	
	public boolean skipPrevious()
	{
		if (repeatFlag == 1)				// cant go previous when repeat single
		{
			return(true);					// but it worked!
		}
		
		if (audioIndex > 0)
		{
			audioIndex--;
		}
		else
		{
			audioIndex = musicList.length - 1;		// wrap to end
			if (repeatFlag == 0)
			{
				return(false);
			}
		}
		return(true);
	}


	public void makeShuffle()
	{
		int 	i;
		int 	listLength;
		int 	position;
		Random	rand;
		
		listLength = musicList.length;
		
		shuffle = new int[listLength];
		
		for (i = 0; i<listLength; i++)
		{
			shuffle[i] = -1;
		}
		
		// Seeded from the clock, so each build gives a new order.
		rand = new Random(System.currentTimeMillis());
		
		// Places each row at a random slot; a taken slot probes forward with wrap to the next free
		// one. A free slot always exists because rows placed so far are fewer than slots.
		for (i = 0; i<listLength; i++)
		{
			position = rand.nextInt(listLength);
			if (shuffle[position] == -1)
			{
				shuffle[position] = i;
			}
			else
			{
				// probe forward for the next free slot
				while (true)
				{
					position++;
					if (position == listLength)
					{
						position = 0;
					}
					if (shuffle[position] == -1)
					{
						break;
					}
				}
				shuffle[position] = i;
			}
		}
	
		// Scrambles further with random pair swaps after the probing pass.
		shuffle(rand,shuffle);
		
		Logger.LogMessage(1, "Audio index was " + audioIndex);
		
		// Converts the current row to the slot holding it and makes that the saved position too;
		// an empty list leaves audioIndex unchanged.
		for (i = 0; i<listLength; i++)
		{
			Logger.LogMessage(1, "Value " + i + " is " + shuffle[i]);
			if (shuffle[i] == audioIndex)
			{
				audioIndex = i;
				saveIndex = i;
				break;
			}
		}
		
		Logger.LogMessage(1, "Audio index is " + audioIndex);
		
	}
	
	private void shuffle(Random r,int[] arr)
	{
		// Runs twice the array length in swaps; a pair can be the same index, which changes
		// nothing.
		for(int i = 0; i < arr.length * 2; i++)
		{
			swap(arr,r);
		}
	}
	
	
	private void swap(int [] arr,Random r)
	{
		int p1 = r.nextInt(arr.length);
		int p2 = r.nextInt(arr.length);
        int temp = arr[p1];
        arr[p1] = arr[p2];
        arr[p2] = temp;
	}	

	 /**
	  * Shifts each element one place left and moves the first to the end, so {a,b,c} becomes
	  * {b,c,a}.
	  */
	 private void rotate(int[] array)
	 {

		int length = array.length;
			
		int temp = array[0];
			
		for( int i = 0; i < length-1; i++ ){
				
			array[i] = array[i+1];
		}
		array[length-1] = temp;
	 }
		
	
	
	public String[] getInfo()
	{
		long	currentType;
		
		currentType = getSongType();			// find current type
		
		MediaInfoGatherer.MediaBlock[] tlist = MediaInfoGatherer.getMediaBlock(currentType);
		// One output string per column name in the block's strings, in the same order.
		String[] myStringList = new String[tlist[0].strings.length];
		String[] proj = tlist[0].strings;

		long id = getSongId();

		// An empty list returns null before any query is made.
		if (id == -1)
		{
			return(null);
		}

		Cursor audiocursor = MyActivity.currentActivity.managedQuery(tlist[0].uri, proj,
				   tlist[0].id + " = " + id, null, null);
		// With no matching row every element stays null; with a row, null column names or failed
		// lookups give "".
		if (audiocursor.getCount() > 0) 
		{
			audiocursor.moveToFirst();
			for (int i =0;i<proj.length;i++)
			{
				try
				{
					if (proj[i] != null)			// some media types do not implement all fields
					{
						int column_index = audiocursor.getColumnIndexOrThrow(proj[i]);
						myStringList[i] = audiocursor.getString(column_index);	
					}
					else
					{
						myStringList[i] = "";									// make it empty
					}
				}
				catch (Exception e)
				{
					myStringList[i] = "";									// make it empty
				}
			}
		}
   		MyActivity.currentActivity.stopManagingCursor(audiocursor);
   		audiocursor.close();
   		return myStringList ;
   
	}
	
	public Bitmap getArtwork()
	{
		
        String[] proj = 
        { 
        	MediaStore.Audio.Media.ALBUM_ID 
        };	
        
        Bitmap	artwork = null;
        byte []	myData = null;
        
        	long 	plainId = getSongId();
        	long	currentType = getSongType();
        	
        	// Only type 1 gets artwork; anything else, or an empty list, returns null.
        	if ((plainId == -1) || (currentType != 1)) // no song, or type is not music - only music has artwork
        	{
        		artwork = null;
        	}
        	else
        	{
        		try
        		{
			        
					// Reads the song's album id, then opens the album art content URI with that id
					// appended.
					Cursor audiocursor = MyActivity.currentActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
							MediaStore.Audio.Media._ID + " = " + plainId, null, null);
	        	
					if (audiocursor.getCount() > 0) 
					{
						audiocursor.moveToFirst();
					
						int column_index = audiocursor.getColumnIndexOrThrow(proj[0]);
					
						long alid = audiocursor.getLong(column_index);
					
						// now find artwork
						Uri sArtworkUri = Uri
								.parse("content://media/external/audio/albumart");
						Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
								alid);

						ContentResolver res = MyActivity.currentActivity.getContentResolver();
						try
						{
							InputStream in = res.openInputStream(albumArtUri);
							if (in != null)
							{
								myData = Utils.readStream(in);
								in.close();
							}
						}
						catch(Exception e)
						{
							Logger.LogMessage(1,"open stream threw exception " + e.toString());
						}
					}	
					MyActivity.currentActivity.stopManagingCursor(audiocursor);
					audiocursor.close();
        		}
        		catch (Exception e)
        		{
        			Logger.LogMessage(1,"getArtwork threw exception " + e.toString());
        		}
        	
        		// Image bytes are scaled to ICON_XLARGE; any failed step leaves myData null and
        		// falls back to the default image.
        		if (myData != null)
        		{
        			artwork = BitmapLoader.getScaledMutableBitmapFromData(myData,BitmapLoader.ICON_XLARGE);
        		}
        		else
        		{
        			artwork = PPMediaPlayer.emptyMusicBig;	// make sure we return one
        		}
        	}
		
        return (artwork);
	}

	@Override
	public String getServerURL(boolean doit,long startAt)
	{
		return(null);
	}
	
	
	@Override
	public int getCount()
	{
		return(musicList.length);
	}

	@Override
	public short getContext()
	{
		return(2);
	}
	
	@Override
	public boolean isPlanetMediaSong(long songId)
	{
		return(false);
	}

	@Override
	public boolean isOurArtwork(byte[] artworkImage)
	{
		return(false);
	}
	
	public void resetIndex()
	{
		// Restores the position saved by doInit or makeShuffle.
		audioIndex = saveIndex;
		Logger.LogMessage(1, "Index set to " + audioIndex);
	}

	@Override
	public long getSongIdForSaving()
	{
		return(getSongId());
	}



}
