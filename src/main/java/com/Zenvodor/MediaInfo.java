/*
 * Holds one media item's record (ids and ordering numbers, a UUID byte array, a property record,
 * two free strings, an update time, name/value tags and surrogates) and encodes it to and decodes
 * it from a MyByteBuffer. Metadata such as title, artist or duration lives only in the tags array.
 * It is looked up by matching tag names byte for byte, and the first match wins. fromByteBuffer
 * and toByteBuffer walk the fields in the same order, and size() adds up the bytes that order
 * produces, so a change to one of the three must be made in the other two.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class MediaInfo {
    /**
     * Searched front to back by the get methods. It must be non-null, because getString and
     * getArray read tags.length directly; every constructor and fromByteBuffer set it.
     */
    public Tag tags[];

    public byte objectUuid[];
    public byte localMediaId[];

    public long mediaId;
    public long mediaType;
    /**
     * Null after the second and third constructors, but an array (empty when the count is 0) after
     * fromByteBuffer; toLongString handles both.
     */
    public Surrogate surrogates[];
    public CommonEntityPropertyRecord cep;
    public String data1;
    public String data2;
    public JulianDateTime lastUpdated;

    public long purchasedProduct;
    public long collectionId;
    public long orderL1;
    public long orderL2;


    /**
     * These values are only stored in mediaType and printed; nothing in this class branches on
     * them.
     */
    public static final long MEDIA_TYPE_ANY = 0;
    public static final long MEDIA_TYPE_MUSIC_FILE = 0x1;
    public static final long MEDIA_TYPE_VIDEO_FILE = 0x2;
    public static final long MEDIA_TYPE_PICTURE_FILE = 0x3;
    public static final long MEDIA_TYPE_DELETED = 0x8000;

    /**
     * Tag names as bytes in the platform default charset, compared byte for byte against Tag.name
     * by getString and getArray.
     */
    private static final byte[] ARTIST = "artist".getBytes();
    private static final byte[] ALBUM = "album".getBytes();
    private static final byte[] COMMENT = "comment".getBytes();
    private static final byte[] GENRE = "genre".getBytes();
    private static final byte[] IMAGE = "image".getBytes();
    private static final byte[] TITLE = "title".getBytes();
    private static final byte[] TRACK = "track".getBytes();
    private static final byte[] YEAR = "year".getBytes();
    private static final byte[] FORMAT = "format".getBytes();
    private static final byte[] DURATION = "duration".getBytes();

    /**
     * Leaves every field at its default; fromByteBuffer then assigns all of them.
     */
    private MediaInfo() {}

    /**
     * Only the title, artist and album tags are set, objectUuid is twenty zero bytes, and cep,
     * data1, data2 and lastUpdated stay null. Because size() and toByteBuffer call into cep and
     * lastUpdated, encoding needs an instance from another constructor or from fromByteBuffer.
     */
    public MediaInfo(String name, String artist, String album, long id) {
        mediaId = id;
        tags = new Tag[3];
        tags[0] = new Tag(TITLE, name);
        tags[1] = new Tag(ARTIST, artist);
        tags[2] = new Tag(ALBUM, album);

        objectUuid = new byte[20];
        localMediaId = null;
    }

    /**
     * mediaId is 0 and duration is kept as decimal text, so 245 becomes "245", which getDuration
     * parses back; cep gets the placeholder record and lastUpdated the current time.
     */
    public MediaInfo(String name, String artist, String album, String format, int duration, byte uuid[], long type) {
        mediaId = 0;
        tags = new Tag[5];
        tags[0] = new Tag(TITLE, name);
        tags[1] = new Tag(ARTIST, artist);
        tags[2] = new Tag(ALBUM, album);
        tags[3] = new Tag(FORMAT, format);
        tags[4] = new Tag(DURATION, Integer.toString(duration));

        objectUuid = uuid;
        mediaType = type;
        cep = CommonEntityPropertyRecord.dummy();
        data1 = "";
        data2 = "";
        lastUpdated = JulianDateTime.now();
        surrogates = null;      
        localMediaId = null;
    }

    public long getMediaId() {
      return mediaId;
    }

    /**
     * With no tags, every getX(u) returns its fallback and every getXTag returns "". A null
     * objectUuid is counted as 4 bytes by size().
     */
    public MediaInfo(long id, long type) {
        mediaId = id;
        tags = new Tag[0];

        objectUuid = null;
        mediaType = type;
        cep = CommonEntityPropertyRecord.dummy();
        data1 = "";
        data2 = "";
        lastUpdated = JulianDateTime.now();
        surrogates = null;
    }

    /**
     * A missing tag shows as an empty string. The image tag, only possible after fromByteBuffer,
     * is appended as hex.
     */
    public String toString() {
        String output;
        output = mediaId + " : " + mediaType + "\n";
        output += " : " + getTitleTag() + "." + getFormatTag();
        output += " : " + getAlbumTag() + " : " + getDuration() + " ";
        byte image[] = getImage();
        if (image != null)
            output += " : " + UtilsHex.toHexString(image) + " ";
        return output;
    }

    /**
     * Like toString, but adds the artist and one "[S]" line per surrogate; the loop test also
     * covers a null surrogates array.
     */
    public String toLongString() {
        String output;
        output = mediaId + " : " + mediaType + "\n";
        output += " : " + getTitleTag() + "/" + getFormatTag();
        output += " : " + getAlbumTag() + " : " + getArtistTag() + " : " + getDuration() + " ";
        byte image[] = getImage();
        if (image != null)
            output += " : " + UtilsHex.toHexString(image) + " ";

        for (int i = 0; surrogates != null && i < surrogates.length; i++) 
          output += "\n[S] " + surrogates[i].toString();

        return output;
    }

    // ************************** Get methods **************************
    public String getString(byte name[]) {
        // Returns the decoded value of the first tag whose name matches, or "" when none does, so
        // a missing tag and an empty one look alike to callers.
        int z;
        if (tags.length > 0) {
            for (z = 0; z < tags.length; z++) {
                if (Utils.compareArray(name, tags[z].name))
					return tags[z].unEncoded();
            }
        }
        return "";
    }

    /**
     * Falls back to u when the tag is missing or decodes to null or ""; the break stops at the
     * first match even when its value was empty.
     */
    public String getString(byte name[], String u) {
        int z;
        if (tags.length > 0) {
            for (z = 0; z < tags.length; z++) {
                if (Utils.compareArray(name, tags[z].name)) {
					String str = tags[z].unEncoded();
					if (str!=null && str.length() != 0)
						u = str;
					break;
				}
            }
        }
        return u;
    }

    /**
     * Returns the first matching tag's raw value bytes without decoding, or null when no name
     * matches.
     */
    public byte[] getArray(byte name[]) {
        int z;
        if (tags.length > 0) {
            for (z = 0; z < tags.length; z++) {
                if (Utils.compareArray(name, tags[z].name))
                    return tags[z].value;
            }
        }
        return null;
    }

    public byte[] getImage() {
        return getArray(IMAGE);
    }
    
    /**
     * The getX(u) forms take a fallback, while the getXTag forms return "" for a missing tag.
     */
    public String getFormat(String u) { return getString(FORMAT, u); }
    public String getTitle(String u) { return getString(TITLE, u); }
    public String getAlbum(String u) {return getString(ALBUM, u); }
    public String getArtist(String u) {return getString(ARTIST, u);}
    public String getTrack(String u) {return getString(TRACK, u);}
    public String getFormatTag() { return getString(FORMAT); }
    public String getTitleTag() { return getString(TITLE); }
    public String getAlbumTag() {return getString(ALBUM); }
    public String getArtistTag() {return getString(ARTIST);}
    public String getTrackTag() {return getString(TRACK);}

    /**
     * A missing tag makes getString return "", which parseInt rejects, so the result is 0; "245"
     * gives 245 and "4:05" gives 0.
     */
    public int getDuration() {
        String t;
        int val = 0;
        try {
            t = getString(DURATION);
            if (t!=null)
                val = Integer.parseInt(t);
        }
        catch(Exception e) {
        // we are happy to return 0 in case of error
        }
        return val;
    }

    /**
     * Fields must be read in exactly the order toByteBuffer writes them, since one misread shifts
     * every later field.
     */
    public static MediaInfo fromByteBuffer(MyByteBuffer byteb) {
        MediaInfo m = new MediaInfo();
        int i, len;

        m.mediaId = byteb.readLong();
        m.mediaType = byteb.readLong();

        m.collectionId =  byteb.readLong();
        m.orderL1 = byteb.readLong();
        m.orderL2 = byteb.readLong();
        // purchasedProduct is the one integer here read as 64 bits, matching writeLong64 in the
        // writer.
        m.purchasedProduct = byteb.readLong64();

        m.objectUuid = byteb.readArray();
        m.cep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
        m.data1 = byteb.readString();
        m.data2 = byteb.readString();
        m.lastUpdated = JulianDateTime.fromByteBuffer(byteb);

        // The end contains 2 table objects
        len = (int)byteb.readLong();
        // Each list is a count from readLong, cast to int, followed by that many entries, and a
        // count of 0 gives an empty array, not null.
        ArrayList<Tag> tagList = new ArrayList<Tag>();
        for (i=0; i < len; i++)
            tagList.add(Tag.fromByteBuffer(byteb));
        m.tags = tagList.toArray(new Tag[tagList.size()]);

        len = (int)byteb.readLong();
        ArrayList<Surrogate> surrogateList = new ArrayList<Surrogate>();
        for (i=0; i < len; i++)
            surrogateList.add(Surrogate.fromByteBuffer(byteb));
        m.surrogates = surrogateList.toArray(new Surrogate[surrogateList.size()]);

        m.localMediaId = byteb.readArray();

        return m;
    }

    /**
     * A string counts as a 4-byte length plus two bytes per char, and null as the length alone, so
     * "abc" gives 10.
     */
    long size(String s) {
      return s==null?4:s.length()*2+4;
    }

    /**
     * An array counts as a 4-byte length plus its bytes, and null as 4.
     */
    long size(byte s[]) {
      return s==null?4:s.length+4;
    }

    long size() {
        // The five writeLong fields count 4 bytes each and purchasedProduct 8. cep is
        // dereferenced, so it must be set.
        long sze = 4+4+4L+4L+4L+8L+size(objectUuid)+
              cep.size()+
              size(data1)+
              size(data2)+
              JulianDateTime.encodedTimeDateSize+
              Tag.size(tags)+
              Surrogate.size(surrogates)+
              size(localMediaId);
        return sze;
    }

    /**
     * The order must match fromByteBuffer: scalars, uuid, cep, the two strings, time, tags,
     * surrogates, and localMediaId last.
     */
    public void toByteBuffer(MyByteBuffer bytes) {
        bytes.writeLong(mediaId);
        bytes.writeLong(mediaType);

        bytes.writeLong(collectionId);
        bytes.writeLong(orderL1);
        bytes.writeLong(orderL2);
        bytes.writeLong64(purchasedProduct);

        bytes.writeByteArrayWithLength(objectUuid);
        cep.toByteBuffer(bytes);
        bytes.writeString(data1);
        bytes.writeString(data2);
        lastUpdated.toByteBuffer(bytes);

        Tag.toByteBuffer(bytes, tags);
        Surrogate.toByteBuffer(bytes, surrogates);
        bytes.writeByteArrayWithLength(localMediaId);
    }
}
