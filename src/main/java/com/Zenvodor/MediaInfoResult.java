/*
 * Decodes a result block from a MyByteBuffer: a maxSize value, then a count and that many
 * MediaInfo records read in turn; a count of 0 gives an empty media array.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class MediaInfoResult {
    public long maxSize;
    public MediaInfo[] media;

    private MediaInfoResult() {}

    public static MediaInfoResult fromByteBuffer(MyByteBuffer byteb) {
        MediaInfoResult m = new MediaInfoResult();
        int len;

        m.maxSize = byteb.readLong();
        len = (int)byteb.readLong();
        ArrayList<MediaInfo> mediaList = new ArrayList<MediaInfo>();
        for(int i=0; i < len; i++)
            mediaList.add(MediaInfo.fromByteBuffer(byteb));
        m.media = mediaList.toArray(new MediaInfo[mediaList.size()]);
        return m;
    }
}
