/*
 * Builds paged lists of the device's images, videos and music from the MediaStore, plus thumbnail
 * sizes and artwork bytes. makeList takes a bit set of media types, queries each with createList
 * in the requested order, merges the results with addEntries and caches the merged list until the
 * type set or order changes; later calls with new offsets slice that cache. Entries whose file is
 * missing or empty are dropped. Separate lookups map a file path to its MediaStore id and return a
 * video's PNG thumbnail or an audio track's album art as bytes, or null when nothing is found.
 */
package gr.RaldeBex;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.Zenvodor.GetMediaListResult;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaListEntryInfo;
import com.Zenvodor.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Vector;

public class GetMediaListHelper
	{
	/**
	 * Type set and order of the cached list; a call with different values discards the cache.
	 */
	int ourMediaType = -1;
	short ourOrder = 0 ;

	Vector<MediaListEntryInfo> ourList;
	ContentResolver resolver = ZenvodorApp.getInstance().getContentResolver();

	GetMediaListHelper()
		{

		}

	public void close()
		{

		}
	
	public GetMediaListResult makeList(int mediaType,short order, int offset, int number)
		{
		
		// Paging through the same type and order reuses one snapshot, so offsets stay consistent
		// between calls.
		if(ourMediaType!=mediaType||ourOrder!= order) ourList = null;
		if(ourList == null)
			{
			int mm = 1;
			// media types are bit flags: 1 images, 2 videos, 4 audio
			for (int i = 0; i < 3; i++)
				{
				// Bits 1, 2 and 4 are tried in turn; for mediaType 5 the image list is built first
				// and the audio list is merged into it.
				if ((mediaType & mm) != 0)
					{
					Vector<MediaListEntryInfo>more = createList(mm, order);
					if (ourList == null) ourList = more;
					else addEntries(more, ourList,order);
					}
				mm <<= 1;
				}
			ourMediaType = mediaType;
			ourOrder = order;
			}
		// An offset equal to the size is still valid and yields an empty page; a larger one, or no
		// list at all, gives an error result.
		if (ourList == null || offset > ourList.size()) return getError(mediaType,offset,number,order);
		if (number + offset > ourList.size())
			{
			// Clips the page to the end: size 10, offset 8, number 5 gives number 2.
			number = ourList.size() - offset;
			}
		MediaListEntryInfo[] ml = new MediaListEntryInfo[number];
		for (int i = 0; i < number; i++)
			{
			ml[i] = ourList.elementAt(offset + i);
			}
		return new GetMediaListResult((byte) 0, mediaType, offset, number,
				ourList.size(),order, ml);
		}

	
	/**
	 * Queries one media type (1, 2 or 4) sorted by the order code: 1 date newest first, 2 date
	 * oldest first, 3 name descending, anything else name ascending. Any other type returns an
	 * empty list.
	 */
	public Vector<MediaListEntryInfo> createList(int mediaType,short order)
		{
		Vector<MediaListEntryInfo> mlist = new Vector<MediaListEntryInfo>();

		String[] columnsi =
				{ Images.ImageColumns.DISPLAY_NAME, Images.ImageColumns.DATA,
						Images.ImageColumns.DATE_MODIFIED, Images.ImageColumns.SIZE,
						Images.ImageColumns._ID };

		String[] columnsv =
				{ Video.VideoColumns.DISPLAY_NAME, Video.VideoColumns.DATA,
						Video.VideoColumns.DATE_MODIFIED, Video.VideoColumns.SIZE,
						Video.VideoColumns._ID };
		
		String[] columnsa =
			{ Video.VideoColumns.DISPLAY_NAME, Video.VideoColumns.DATA,
					Video.VideoColumns.DATE_MODIFIED, Video.VideoColumns.SIZE,
					Video.VideoColumns._ID };
		Uri uri;
		String[] columns;
		String select = null;
		String orderBy;
		if (mediaType == 1)
			{
			uri = Images.Media.EXTERNAL_CONTENT_URI;
			columns = columnsi;
			
			switch(order)
				{
				case 2: orderBy=Images.ImageColumns.DATE_MODIFIED+" ASC"; break;
				case 1: orderBy=Images.ImageColumns.DATE_MODIFIED+" DESC"; break;

				case 4: orderBy=Images.ImageColumns.DISPLAY_NAME+" ASC"; break;
				case 3: orderBy=Images.ImageColumns.DISPLAY_NAME+" DESC"; break;
				default: orderBy=Images.ImageColumns.DISPLAY_NAME+" ASC"; break;
				}
			} else if (mediaType == 2)
			{
			uri = Video.Media.EXTERNAL_CONTENT_URI;
			columns = columnsv;
			switch(order)
				{
				case 2: orderBy=Video.VideoColumns.DATE_MODIFIED+" ASC"; break;
				case 1: orderBy=Video.VideoColumns.DATE_MODIFIED+" DESC"; break;

				case 4: orderBy=Video.VideoColumns.DISPLAY_NAME+" ASC"; break;
				case 3: orderBy=Video.VideoColumns.DISPLAY_NAME+" DESC"; break;
				default: orderBy=Video.VideoColumns.DISPLAY_NAME+" ASC"; break;
				}

			} else if (mediaType == 4)
				{
				uri = Media.EXTERNAL_CONTENT_URI;
				columns = columnsa;
				// Audio rows are limited to those the MediaStore marks as music.
				select = Media.IS_MUSIC+"!= 0";
				switch(order)
					{
					case 2: orderBy=Media.DATE_MODIFIED+" ASC"; break;
					case 1: orderBy=Media.DATE_MODIFIED+" DESC"; break;
		
					case 4: orderBy=Media.DISPLAY_NAME+" ASC"; break;
					case 3: orderBy=Media.DISPLAY_NAME+" DESC"; break;
					default: orderBy=Media.DISPLAY_NAME+" ASC"; break;
					}

				}
				else return mlist;
		Cursor ourCursor = resolver.query(uri, columns, select, null,
				orderBy);
		// A null cursor, such as when the provider is unavailable, gives an empty list.
		if (ourCursor == null) { return mlist; }
		int namec = ourCursor.getColumnIndex(columns[0]);
		int pathc = ourCursor.getColumnIndex(columns[1]);
		int datec = ourCursor.getColumnIndex(columns[2]);
		int sizec = ourCursor.getColumnIndex(columns[3]);
		int idc = ourCursor.getColumnIndex(columns[4]);
		int count = ourCursor.getCount();
		ourCursor.moveToFirst();

		if (mlist == null) return mlist;
		for (int i = 0; i < count; i++)
			{
			String path = ourCursor.getString(pathc);
			File f = new File(path);
			// Rows whose file no longer exists or is zero length are logged and left out, so the
			// list can be shorter than the cursor count.
			if (f.exists() && f.length() != 0)
				{
				String name = ourCursor.getString(namec);
				// MediaStore stores modification time in seconds; multiplying by 1000 gives the
				// milliseconds fromTimeStamp is given.
				long date = ourCursor.getLong(datec) * 1000;
				long size = ourCursor.getLong(sizec);
				long id = ourCursor.getLong(idc);
				Point pp = null;
				if (mediaType == 1)
					pp = getArtworkImageSize(id);
				else if (mediaType == 2)
					{
					pp = getArtworkVideoSize(id);
					}
				// Audio entries and failed thumbnail lookups get a 0x0 size.
				if (pp == null) pp = new Point(0, 0);
				JulianDateTime time = JulianDateTime.fromTimeStamp(date);

				mlist.addElement(new MediaListEntryInfo(name, path,
						(byte) 0, size, time, mediaType,
						pp.x, pp.y));
				} else
				{
				Logger.LogMessage(1, path + " does not exist");
				}
			ourCursor.moveToNext();

			}
		ourCursor.close();
		return mlist;
		}

		/**
		 * Merges list1 into list2 in place, comparing dates for orders 1 and 2 and names
		 * otherwise. Both lists are expected already sorted the same way; each entry of list1 is
		 * inserted before the first list2 entry, searching from start onward, that the order's
		 * comparison places it ahead of, or appended at the end if there is none.
		 */
		private void addEntries(Vector<MediaListEntryInfo> list1, Vector<MediaListEntryInfo> list2, short order)
			{
			if(order == 2)
				{
				// Searching resumes just past the last insertion, so each pass over list2 is
				// shorter: with list2 [a, c] and list1 [b, d] in name order, b goes in at index 1
				// and d is compared only with c before being appended.
				int start = 0;
				for(int i = 0;i<list1.size();i++)
					{
					MediaListEntryInfo e1 = list1.elementAt(i);
					boolean inserted = false;
					for(int j=start;j<list2.size();j++)
						{
						MediaListEntryInfo e2 = list2.elementAt(j);
						if(e1.entryLastTime.compareDate(e2.entryLastTime)>0)
							{
							list2.insertElementAt(e1, j);
							start = j+1;inserted = true; break;
							}
						}
					if (!inserted)
						{
						// Once something is appended, start points past the end and every later
						// list1 entry is appended in turn.
						list2.addElement(e1); start = list2.size();
						}
				}
			}
				else if(order == 1)
					{
					int start = 0;
					for(int i = 0;i<list1.size();i++)
						{
						MediaListEntryInfo e1 = list1.elementAt(i);
						boolean inserted = false;
						for(int j=start;j<list2.size();j++)
							{
							MediaListEntryInfo e2 = list2.elementAt(j);
							if(e1.entryLastTime.compareDate(e2.entryLastTime)<0)
								{
								list2.insertElementAt(e1, j);
								start = j+1;inserted = true; break;
								}
							}
						if (!inserted)
							{
							list2.addElement(e1); start = list2.size();
							}
					}	
					}
					else if(order != 3)	// 4, and any other order, which createList sorts by name ascending
						{
						int start = 0;
						for(int i = 0;i<list1.size();i++)
							{
							MediaListEntryInfo e1 = list1.elementAt(i);
							boolean inserted = false;
							for(int j=start;j<list2.size();j++)
								{
								MediaListEntryInfo e2 = list2.elementAt(j);
								if(e1.entryName.compareTo(e2.entryName)<0)
									{
									list2.insertElementAt(e1, j);
									start = j+1;inserted = true; break;
									}
								}
							if (!inserted)
								{
								list2.addElement(e1); start = list2.size();
								}
						}	
						}
						else if(order == 3)
							{
							int start = 0;
							for(int i = 0;i<list1.size();i++)
								{
								MediaListEntryInfo e1 = list1.elementAt(i);
								boolean inserted = false;
								for(int j=start;j<list2.size();j++)
									{
									MediaListEntryInfo e2 = list2.elementAt(j);
									if(e1.entryName.compareTo(e2.entryName)>0)
										{
										list2.insertElementAt(e1, j);
										start = j+1;inserted = true; break;
										}
									}
								if (!inserted)
									{
									list2.addElement(e1); start = list2.size();
									}
							}					
							}
		
		}

	/**
	 * Status 1 with a total of 0 and no entries marks the failure, echoing back the requested
	 * range and order.
	 */
	private GetMediaListResult getError(int mt, int offset, int limit,short order)
		{
		Logger.LogMessage(1, "Get error " + mt);

		return new GetMediaListResult((byte) 1, mt, offset, limit, 0, order, null);
		}

	/**
	 * Reads width and height from the first thumbnail row for the video id; returns null when
	 * there is none or the query throws.
	 */
	Point getArtworkVideoSize(long id)
		{
		Cursor audiocursor;
		String[] columns =
				{ Video.Thumbnails.WIDTH, Video.Thumbnails.HEIGHT };
		Point ret = null;
		try
			{
	
			audiocursor = resolver.query(
					Video.Thumbnails.EXTERNAL_CONTENT_URI, columns,
					Video.Thumbnails.VIDEO_ID + " = " + id, null, null);
	
			if (audiocursor != null)
				{
				if (audiocursor.getCount() > 0)
					{
					audiocursor.moveToFirst();
					int w = audiocursor.getInt(0);
					int h = audiocursor.getInt(1);
					ret = new Point(w, h);
					}
				audiocursor.close();
				}
			} catch (Exception e)
			{

			}
		return ret;

		}

	Point getArtworkImageSize(long id)
		{

		Cursor audiocursor;
		String[] columns =
				{ Images.Thumbnails.WIDTH, Images.Thumbnails.HEIGHT };
		Point ret = null;
		try
			{
			// Image sizes come from the mini thumbnail for the image id.
			audiocursor = Images.Thumbnails.queryMiniThumbnail(resolver, id, Images.Thumbnails.MINI_KIND,columns);
			if (audiocursor != null)
				{
				if (audiocursor.getCount() > 0)
					{
					audiocursor.moveToFirst();
					int w = audiocursor.getInt(0);
					int h = audiocursor.getInt(1);
					ret = new Point(w, h);
					}
				audiocursor.close();
				}
			} catch (Exception e)
			{
			}
		return ret;
		}
	
	byte[] getArtworkVideo(long id)
		{
		byte[] data = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = Video.Thumbnails.getThumbnail(resolver, id,
				Video.Thumbnails.MICRO_KIND, options);
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (bitmap != null)
			{
			// PNG is lossless, so the quality argument is ignored; null is returned when no micro
			// thumbnail exists.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
			data = stream.toByteArray();
			
			try
				{
				stream.close();
				} catch (Exception e)
				{
			
				}
			}

		return data;
		}
	public long getVideoId(String lpath)
		{
		long id = -1;
		// The path is quoted and escaped so it can be placed directly in the selection string.
		String path = DatabaseUtils.sqlEscapeString(lpath);

		Cursor vcursor;
		String[] columns =
				{ Video.VideoColumns._ID };
		vcursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI, columns,
				Video.VideoColumns.DATA + " = " + path, null, null);

		if (vcursor != null && vcursor.getCount() > 0)
			{
			vcursor.moveToFirst();
			int vindex = vcursor.getColumnIndex(Video.Media._ID);
			id = vcursor.getLong(vindex);
			// Returns -1 when no row matches the path.
			vcursor.close();
			}
		return id;

		}
	public long getAudioId(String lpath)
		{

		long id = -1;
		String path = DatabaseUtils.sqlEscapeString(lpath);

		Cursor acursor;
		String[] columns =
				{ Audio.Media._ID };
		acursor = resolver.query(Media.EXTERNAL_CONTENT_URI, columns,
				Media.DATA + " = " + path, null, null);
	
		if (acursor != null && acursor.getCount() > 0)
			{
			acursor.moveToFirst();
			int aindex = acursor.getColumnIndex(Media._ID);
			id = acursor.getLong(aindex);
			acursor.close();
			}
		return id;

		}
	public byte[] getArtworkAudio(String path)
		{
		long id = getAudioId(path);
		// A path unknown to the MediaStore gives null without querying artwork.
		return (id!=-1)?getArtworkAudio(id):null;
		
		}

	public byte[] getArtworkVideo(String path)
		{
		long id = getVideoId(path);
		Logger.LogMessage(1, path + " has id " + id);
		return (id!=-1)?getArtworkVideo(id):null;
		
		}
	byte[] getArtworkAudio(long id)
		{
		long alid;
		String[] proj =
				{ Media.ALBUM_ID };
		byte[] data = null;
		try
			{
			// The track's album id is looked up first, and the art is read from that album's
			// albumart URI; a failed read leaves the result null.
			Cursor acursor = resolver.query(Media.EXTERNAL_CONTENT_URI, proj,
					"_id = " + id, null, null);

			if (acursor.getCount() > 0)
				{
				acursor.moveToFirst();
				int index = acursor
						.getColumnIndexOrThrow(proj[0]);
				alid = acursor.getLong(index);
				Uri sArtworkUri = Uri
						.parse("content://media/external/audio/albumart");
				Uri uri = ContentUris.withAppendedId(sArtworkUri, alid);

				try
					{
					InputStream in = resolver.openInputStream(uri);

					if (in != null)
						{
						data = Utils.readStream(in);
						in.close();
						}
					} catch (Exception e)
					{

					}
				}
			acursor.close();
			} catch (Exception e)
			{
			Logger.LogMessage(1, "getArtwork threw exception " + e.toString());

			}
		return data;
		}

	}
