/*
 * Carries the reply to a media list request: a status, the list type, a paging window of offset,
 * limit and total, the ordering and the entries. toByteBuffer writes them to a MyByteBuffer, and
 * size() gives the same encoded length.
 */
package com.Zenvodor;

public class GetMediaListResult {

	public static final short MEDIA_LIST_TYPE_IMAGE = 1;
	public static final short MEDIA_LIST_TYPE_VIDEO = 2;
	public static final short MEDIA_LIST_TYPE_MUSIC = 4;

	public static final byte ORDER_TYPE_DEFAULT = 0;
	public static final byte ORDER_TYPE_DATE_DESC = 1;
	public static final byte ORDER_TYPE_DATE_ASC = 2;
	public static final byte ORDER_TYPE_NAME_DESC = 3;
	public static final byte ORDER_TYPE_NAME_ASC = 4;

	public static final byte RESP_STATUS_OK = 0;
	public static final byte RESP_STATUS_ERROR = 1;

	public static final byte ENTRY_TYPE_FILE = 0;
	public static final byte ENTRY_TYPE_DIRECTORY = 1;
	public static final byte ENTRY_TYPE_SHORTCUT = 2;

	public byte status;
	public int mediaListType; // MEDIA_LIST_TYPE_*
	public long offset;
	public long limit;
	public long totalNumber;
	public short orderType; // ORDER_TYPE_*
	public MediaListEntryInfo[] mediaList; // may be null

	public GetMediaListResult(byte statusParam, int listType, long listOffset, long listLimit, long listTotalNumber,
			short typeOfOrdering, MediaListEntryInfo[] list) {
		status = statusParam;
		mediaListType = listType;
		offset = listOffset;
		limit = listLimit;
		totalNumber = listTotalNumber;
		orderType = typeOfOrdering;
		mediaList = list;
	}

	public long size() {
		// Fixed part in write order: status 1, list type 2, offset, limit and total 4 each,
		// ordering 1. The entries then add MediaListEntryInfo.size, which receives the list even
		// when it is null.
		long sze = 1 + 2 + 4 + 4 + 4 + 1;
		sze += MediaListEntryInfo.size(mediaList);
		return sze;
	}

	public void toByteBuffer(MyByteBuffer bytes) {
		bytes.writeByte(status);
		// mediaListType is an int but is written as a short, which matches the 2 bytes counted in
		// size().
		bytes.writeShort(mediaListType);
		bytes.writeLong(offset);
		bytes.writeLong(limit);
		bytes.writeLong(totalNumber);
		bytes.writeByte(orderType);
		MediaListEntryInfo.toByteBuffer(mediaList, bytes);
	}

	@Override
	public String toString() {
		String output = "GMLR " + status + " MLT=" + mediaListType + " " + offset + "," + limit + "," + totalNumber;
		// Prints NULL rather than a length, so a missing list does not throw.
		if (mediaList == null) {
			output += " NULL";
		} else {
			output += " ML Len=" + mediaList.length;
		}
		return output;
	}

}
