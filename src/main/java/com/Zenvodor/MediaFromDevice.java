/*
 * Status of a media file requested from a device: its name, device id, object UUID and a download
 * status. The constants define requested, timeout, uploading, transcoding and complete states, and
 * the fields are read from a MyByteBuffer in that order.
 */
package com.Zenvodor;

public class MediaFromDevice {

	public static final long MEDIA_DOWNLOAD_STATUS_FILE_REQUESTED = (0);
	public static final long MEDIA_DOWNLOAD_STATUS_TIMEOUT_ERROR = (1);
	public static final long MEDIA_DOWNLOAD_STATUS_FILE_UPLOADING = (2);
	public static final long MEDIA_DOWNLOAD_STATUS_TRANSCODING = (3);
	public static final long MEDIA_DOWNLOAD_STATUS_OPERATION_COMPLETE = (99);

	public String mediaFileName;
	public long deviceId;
	public byte[] objectUuid;
	public long mediaDownloadStatus;

	private MediaFromDevice() {

	}

	public static MediaFromDevice fromByteBuffer(MyByteBuffer byteb) {
		MediaFromDevice m = new MediaFromDevice();
		m.mediaFileName = byteb.readString();
		m.deviceId = byteb.readLong();
		m.objectUuid = byteb.readArray();
		m.mediaDownloadStatus = byteb.readLong();
		return m;

	}
}
