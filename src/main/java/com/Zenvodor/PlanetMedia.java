/*
 * Gathers the numeric codes used by media player, media, playlist, transcoding, download and
 * search messages into one class with no state or methods. Several groups reuse the same small
 * numbers, so a value can only be read correctly together with the field or message it belongs to.
 */
package com.Zenvodor;

public class PlanetMedia {
	public static final short MEDIA_PLAYER_CONTEXT_PLANET_MEDIA = 0;
	 public static final short MEDIA_PLAYER_CONTEXT_PLANET_PLAYLIST = 1;
	public static final short MEDIA_PLAYER_CONTEXT_LOCAL_MEDIA = 2;
	public static final short MEDIA_PLAYER_CONTEXT_LOCAL_PLAYLIST = 3;	
	/**
	 * The device media and undefined contexts use negative values, which keeps them apart from the
	 * planet and local contexts numbered 0 to 3.
	 */
	public static final short MEDIA_PLAYER_CONTEXT_DEVICE_MEDIA = -1;
	public static final short MEDIA_PLAYER_CONTEXT_UNDEFINED = -2;

	/**
	 * Default (0) is a separate code from Off (1) for both shuffle and repeat.
	 */
	public static final short SHUFFLE_STATUS_DEFAULT = 0;
	public static final short SHUFFLE_STATUS_OFF = 1;
	public static final short SHUFFLE_STATUS_ON_CONTEXT = 2;
	
	public static final short SHUFFLE_STATUS_ON_ALL_MEDIA = 3; 
	
	public static final short REPEAT_STATUS_DEFAULT = 0;
	public static final short REPEAT_STATUS_OFF = 1;
	public static final short REPEAT_STATUS_ONE = 2;
	public static final short REPEAT_STATUS_ALL = 3;
	
	public static final short STATUS_OK = 0;
	public static final short STATUS_ERROR = 1;
	
	/**
	 * Action codes run without gaps from 0 to 12.
	 */
	public static final short MEDIA_ACTION_CREATE = 0;
	
	public static final short MEDIA_ACTION_CREATE_AND_SCAN_TAGS = 1; 
	
	public static final short MEDIA_ACTION_UPDATE = 2;
	
	public static final short MEDIA_ACTION_DELETE_IF_NOT_IN_PLAYLISTS = 3; 
	public static final short MEDIA_ACTION_DELETE = 4; 

	public static final short MEDIA_ACTION_DEVICE_DOWNLOADING = 5;
	public static final short MEDIA_ACTION_DEVICE_UPLOADING = 6; 

	public static final short MEDIA_ACTION_DEVICE_DOWNLOAD_SCHEDULED_OVER_WIFI = 7;
	public static final short MEDIA_ACTION_DEVICE_DOWNLOAD_SCHEDULED_OVER_ANYTHING = 8;
	public static final short MEDIA_ACTION_DEVICE_UPLOAD_SCHEDULED_OVER_WIFI = 9;
	public static final short MEDIA_ACTION_DEVICE_UPLOAD_SCHEDULED_OVER_ANYHING = 10;
	public static final short MEDIA_ACTION_DEVICE_SET_AS_AVAILABLE = 11;
	public static final short MEDIA_ACTION_DEVICE_SET_AS_REMOVED = 12;
	
	/**
	 * Progress codes here are not ordered by progress: timeout is 1, error 2, and completion is
	 * 99, the same completion value used by the media and playlist download codes below.
	 */
	public static final long TRANSCODING_STATUS_REQUESTED = 0;
	public static final long TRANSCODING_STATUS_ERROR = 2;
	public static final long TRANSCODING_STATUS_OPERATION_COMPLETE = 99;
	public static final long TRANSCODING_STATUS_TIMEOUT_ERROR = 1;
	
	public static final long MEDIA_DOWNLOAD_STATUS_FILE_REQUESTED = 0; 
	public static final long MEDIA_DOWNLOAD_STATUS_FILE_UPLOADING = 2; 
	public static final long MEDIA_DOWNLOAD_STATUS_OPERATION_COMPLETE = 99;
	public static final long MEDIA_DOWNLOAD_STATUS_TIMEOUT_ERROR = 1;
	public static final long MEDIA_DOWNLOAD_STATUS_TRANSCODING = 3;
	
	public static final long PLAYLIST_DOWNLOAD_STATUS_PLAYLIST_REQUESTED = 0;
	public static final long PLAYLIST_DOWNLOAD_STATUS_TIMEOUT_ERROR = 1;
	public static final long PLAYLIST_DOWNLOAD_STATUS_OPERATION_COMPLETE = 99;
	
	public static final short FORMAT_STATUS_KNOWN = 0;
	public static final short FORMAT_STATUS_UNKNOWN = 1;

	public static final long COLLECTION_TYPE_PLAYLIST_ANY = 0;
	
	public static final long COLLECTION_TYPE_PLAYLIST_MUSIC = 1;
	
	public static final long COLLECTION_TYPE_PLAYLIST_VIDEO = 2;
	
	public static final long COLLECTION_TYPE_PLAYLIST_MIXED_MEDIA = 3;
	
	public static final long COLLECTION_TYPE_UGC_VIDEO = 4;
	public static final long COLLECTION_TYPE_UGC_AUDIO = 5;
	public static final long COLLECTION_TYPE_UGC_PICTURE = 6;

	/**
	 * A single high bit, 0x8000 = 32768, far outside the range 0 to 6 taken by the other
	 * collection types.
	 */
	public static final long COLLECTION_TYPE_DELETED = 0x8000L;
	
	public static final short PLAYLIST_ACTION_CREATE = 0;
	public static final short PLAYLIST_ACTION_UPDATE = 1;
	public static final short PLAYLIST_ACTION_DELETE = 2;

	/**
	 * The tag codes after ALL are distinct powers of two, so they can be OR-ed together as bits,
	 * e.g. TITLE | ARTIST = 2 | 4 = 6; ALL is 0 and sets no bit.
	 */
	public static final long SEARCH_IN_TAG_ALL = 0;
	public static final long SEARCH_IN_TAG_TITLE = 2;
	public static final long SEARCH_IN_TAG_ARTIST = 4;
	public static final long SEARCH_IN_TAG_ALBUM = 8;
	public static final long SEARCH_IN_TAG_YEAR = 16;
	public static final long SEARCH_IN_TAG_COMMENT = 32;
	public static final long SEARCH_IN_TAG_GENRE = 64;

	public static final long MEDIA_PLAYER_STATUS_TRANSCODING = 0;
	public static final long MEDIA_PLAYER_STATUS_DOWNLOADING = 1;
	public static final long MEDIA_PLAYER_STATUS_UPLOADING = 2;
	public static final long MEDIA_PLAYER_STATUS_STOPPED = 3;
	public static final long MEDIA_PLAYER_STATUS_PAUSED = 4;
	public static final long MEDIA_PLAYER_STATUS_PLAYING = 5;

	/**
	 * Media and playlist status codes use the same four values with the same meanings.
	 */
	public static final short MEDIA_STATUS_NEW_OR_UPDATED = 0;
	public static final short MEDIA_STATUS_DELETED = 1;
	public static final short MEDIA_STATUS_ERROR = 2;
	public static final short MEDIA_STATUS_ALREADY_STORED = 3;

	public static final short PLAYLIST_STATUS_NEW_OR_UPDATED = 0;
	public static final short PLAYLIST_STATUS_DELETED = 1;
	public static final short PLAYLIST_STATUS_ERROR = 2;
	public static final short PLAYLIST_STATUS_ALREADY_STORED = 3;

	/**
	 * Transfer codes: 0 restricts transfers to Wi-Fi, 1 allows any connection.
	 */
	public static final short TRANSFER_USING_WIFI = 0;
	public static final short TRANSFER_USING_ALL = 1;
}
