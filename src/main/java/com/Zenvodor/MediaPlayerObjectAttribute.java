/*
 * Represents one media player control attribute as a numeric id plus a value, where the id decides
 * which value field is used and how it is laid out in a MyByteBuffer. Each static factory builds
 * an instance only when the id belongs to its value kind and returns null otherwise.
 * fromByteBuffer, size() and toByteBuffer switch on the same groups of ids. The wire form is a
 * 2-byte id, then (except for album art) a declared payload length and the value, so a new id has
 * to be added to all three switches and to toString.
 */
package com.Zenvodor;

public class MediaPlayerObjectAttribute {
	  // supported media player control attributes
	  public static final int OBJECT_ATTRIBUTE_SONG_TITLE = 0x8000;
	  public static final int OBJECT_ATTRIBUTE_ARTIST_NAME = 0x8001;
	  public static final int OBJECT_ATTRIBUTE_ALBUM_NAME = 0x8002;
	  public static final int OBJECT_ATTRIBUTE_SONG_TIME_ELAPSED = 0x8003;
	  public static final int OBJECT_ATTRIBUTE_SONG_TIME_TOTAL = 0x8004;
	  public static final int OBJECT_ATTRIBUTE_REPEAT_MODE = 0x8005;
	  public static final int OBJECT_ATTRIBUTE_SHUFFLE_MODE = 0x8006;
	  public static final int OBJECT_ATTRIBUTE_PLAYER_STATUS = 0x8007;
	  public static final int OBJECT_ATTRIBUTE_ALBUM_ART = 0x8008;
	  public static final int OBJECT_ATTRIBUTE_VOLUME = 0x8009;
   
	  /**
	   * The buttons share the 16-bit value form with the mode and status ids. VOLUME_SLIDER,
	   * 0x800d, is declared last but numerically falls between the repeat and previous buttons.
	   */
	  public static final int OBJECT_ATTRIBUTE_PLAY_PAUSE_BUTTON = 0x800a;
      public static final int OBJECT_ATTRIBUTE_SHUFFLE_BUTTON = 0x800b;
	  public static final int OBJECT_ATTRIBUTE_REPEAT_BUTTON = 0x800c;
	  public static final int OBJECT_ATTRIBUTE_PREVIOUS_BUTTON = 0x800e;
	  public static final int OBJECT_ATTRIBUTE_NEXT_BUTTON = 0x800f;
	  public static final int OBJECT_ATTRIBUTE_MEDIA_LIBRARY_BUTTON = 0x8010;
      public static final int OBJECT_ATTRIBUTE_VOLUME_SLIDER = 0x800d;
      public static final int OBJECT_ATTRIBUTE_LIBRARY_NAME = 0x8011;
      public static final int OBJECT_ATTRIBUTE_LIBRARY_COUNT = 0x8012;
      public static final int OBJECT_ATTRIBUTE_MEDIA_ITEM_ID = 0x8013;
      public static final int OBJECT_ATTRIBUTE_MEDIA_LIST_TYPE = 0x8014;
      public static final int OBJECT_ATTRIBUTE_PARENT_ITEM_ID = 0x8015;
      public static final int OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON = 0x8016;
      
      /**
       * List type numbers; nothing in this class checks a uint16 value against them.
       */
      public static final int MEDIA_LIST_TYPE_LIBRARY_TYPE = 1;
      public static final int MEDIA_LIST_TYPE_PLAYLIST = 2;
      public static final int MEDIA_LIST_TYPE_ALBUM = 3;
      public static final int MEDIA_LIST_TYPE_ARTIST = 4;
      public static final int MEDIA_LIST_TYPE_PLAYLIST_SONG = 5;
      public static final int MEDIA_LIST_TYPE_ALBUM_SONG = 6;
      public static final int MEDIA_LIST_TYPE_ARTISIT_SONG = 7;
   
	  /**
	   * Each id fills one value field. PLAY_MEDIA_ITEM_BUTTON is the exception: it fills uint32,
	   * uint16, parentId and actionStatus, and the rest keep their defaults.
	   */
	  public short actionStatus;
      /**
       * Besides LIBRARY_COUNT, this field also holds the MEDIA_ITEM_ID and PARENT_ITEM_ID values
       * and the item id of PLAY_MEDIA_ITEM_BUTTON, which are all written with writeLong64.
       */
      public long uint32;
	  public int uint16;
	  public long parentId;
	  public float float32;
	  public int attributeId;
      /**
       * Starts as "" rather than null, because size() and toByteBuffer call length() on it for the
       * four string ids.
       */
      public String string16 = "";
      /**
       * size() reads string8.length for ALBUM_ART, so an album art instance needs a non-null
       * array.
       */
      public byte string8[] = null;
     
	  /**
	   * Instances come only from the factories below or from fromByteBuffer.
	   */
	  private MediaPlayerObjectAttribute() {
	  }
    
	  public static MediaPlayerObjectAttribute uint16(int type, int value)   {
         // Accepts the ten 16-bit ids; any other id returns null, so
         // uint16(OBJECT_ATTRIBUTE_VOLUME, 5) gives null because volume is a float id. The int
         // value is later written with writeShort.
         MediaPlayerObjectAttribute m = null;
         if (type == OBJECT_ATTRIBUTE_REPEAT_MODE ||
			 type == OBJECT_ATTRIBUTE_SHUFFLE_MODE ||
			 type == OBJECT_ATTRIBUTE_PLAYER_STATUS ||
			 type == OBJECT_ATTRIBUTE_PLAY_PAUSE_BUTTON ||
			 type == OBJECT_ATTRIBUTE_SHUFFLE_BUTTON ||
			 type == OBJECT_ATTRIBUTE_REPEAT_BUTTON ||
			 type == OBJECT_ATTRIBUTE_NEXT_BUTTON ||
			 type == OBJECT_ATTRIBUTE_MEDIA_LIBRARY_BUTTON ||
			 type == OBJECT_ATTRIBUTE_MEDIA_LIST_TYPE || 
			 type == OBJECT_ATTRIBUTE_PREVIOUS_BUTTON) {
         
            m = new MediaPlayerObjectAttribute();
            m.attributeId = type;
            m.uint16 = value;
         }
         return m;
	  }
  
      public static MediaPlayerObjectAttribute string16(int type, String value)  {
         // Only the title, artist, album and library name ids are accepted. A null value would
         // reach string16.length() in size().
         MediaPlayerObjectAttribute m = null;
         if (type == OBJECT_ATTRIBUTE_SONG_TITLE ||
             type == OBJECT_ATTRIBUTE_ARTIST_NAME ||
             type == OBJECT_ATTRIBUTE_LIBRARY_NAME ||
			 type == OBJECT_ATTRIBUTE_ALBUM_NAME) {

            m = new MediaPlayerObjectAttribute();
            m.attributeId = type;
            m.string16 = value;
         }
         return m;
      }

      public static MediaPlayerObjectAttribute string8(int type, byte[] value)  {
         // Only ALBUM_ART is accepted, and the array is kept as given, not copied.
         MediaPlayerObjectAttribute m = null;
         if (type == OBJECT_ATTRIBUTE_ALBUM_ART) {
            m = new MediaPlayerObjectAttribute();
            m.attributeId = type;
            m.string8 = value;
         }
         return m;
      }
      
      public static MediaPlayerObjectAttribute float32(int type, float value) {
         // Accepts elapsed time, total time, volume and the volume slider.
         MediaPlayerObjectAttribute m = null;
         if (type == OBJECT_ATTRIBUTE_SONG_TIME_ELAPSED ||
             type == OBJECT_ATTRIBUTE_SONG_TIME_TOTAL ||
			 type == OBJECT_ATTRIBUTE_VOLUME ||
			 type == OBJECT_ATTRIBUTE_VOLUME_SLIDER )
         {
            m = new MediaPlayerObjectAttribute();
            m.attributeId = type;
            m.float32 = value;
         }
         return m;
      }
  
  	  public static MediaPlayerObjectAttribute uint32(int type, long value) {
         // Only LIBRARY_COUNT is accepted, and the value is written with writeLong.
         MediaPlayerObjectAttribute m = null;
         if (type == OBJECT_ATTRIBUTE_LIBRARY_COUNT) {
            m = new MediaPlayerObjectAttribute();
            m.attributeId = type;
            m.uint32 = value;
         }
         return m;
      }

  	  public static MediaPlayerObjectAttribute uint64(int type, long value) {
         // The value goes into the uint32 field, which toByteBuffer writes with writeLong64 for
         // these two ids.
         MediaPlayerObjectAttribute m = null;
         if (type == OBJECT_ATTRIBUTE_MEDIA_ITEM_ID || type == OBJECT_ATTRIBUTE_PARENT_ITEM_ID) {
            m = new MediaPlayerObjectAttribute();
            m.attributeId = type;
            m.uint32 = value;
         }
         return m;
      }

      public static MediaPlayerObjectAttribute fromByteBuffer(MyByteBuffer buf) {
         // Unlike the factories, this accepts any id and never returns null.
         MediaPlayerObjectAttribute m = new MediaPlayerObjectAttribute();

         m.attributeId = buf.readShort();

		 switch (m.attributeId) {
			case OBJECT_ATTRIBUTE_REPEAT_MODE:
			case OBJECT_ATTRIBUTE_SHUFFLE_MODE:
			case OBJECT_ATTRIBUTE_PLAYER_STATUS: 
			case OBJECT_ATTRIBUTE_PLAY_PAUSE_BUTTON:
			case OBJECT_ATTRIBUTE_SHUFFLE_BUTTON:
			case OBJECT_ATTRIBUTE_REPEAT_BUTTON:
			case OBJECT_ATTRIBUTE_PREVIOUS_BUTTON:
			case OBJECT_ATTRIBUTE_NEXT_BUTTON:
			case OBJECT_ATTRIBUTE_MEDIA_LIBRARY_BUTTON:
			case OBJECT_ATTRIBUTE_MEDIA_LIST_TYPE:
            // The payload length is read and dropped because each of these ids has a fixed-size
            // value.
            buf.readLong();
            m.uint16 = buf.readShort();
            break;

            case OBJECT_ATTRIBUTE_SONG_TITLE:
            case OBJECT_ATTRIBUTE_ARTIST_NAME:
            case OBJECT_ATTRIBUTE_ALBUM_NAME:
            case OBJECT_ATTRIBUTE_LIBRARY_NAME:

            // The string carries its own length after the declared payload length, so the outer
            // length is discarded.
            buf.readLong();
            m.string16 = buf.readString();
            break;

            case OBJECT_ATTRIBUTE_ALBUM_ART:
            // No separate length here: the array is read as its own length plus bytes, pairing
            // with writeByteArrayWithLength in the writer.
            m.string8 = buf.readArrayRestricted();
            break;

            case OBJECT_ATTRIBUTE_SONG_TIME_ELAPSED:
            case OBJECT_ATTRIBUTE_SONG_TIME_TOTAL:
            case OBJECT_ATTRIBUTE_VOLUME:
			case OBJECT_ATTRIBUTE_VOLUME_SLIDER:

            buf.readLong();
            m.float32 = buf.readFloat();
            break;
         
            case OBJECT_ATTRIBUTE_LIBRARY_COUNT:
            buf.readLong();
            // Read with readLong, the same width the writer uses for LIBRARY_COUNT.
            m.uint32 = buf.readLong();
            break;

            case OBJECT_ATTRIBUTE_MEDIA_ITEM_ID:
            case OBJECT_ATTRIBUTE_PARENT_ITEM_ID:
            buf.readLong();
            m.uint32 = buf.readLong64();
            break;
            
            case OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON:
			// These will only come up as the result of a performed action
            buf.readLong();
            m.uint32 = buf.readLong64();
            m.uint16 = buf.readShort();
            m.parentId = buf.readLong64();
            m.actionStatus = buf.readByte();
            break;

            // An unknown id still carries its length, so the length and that many value bytes
            // are skipped.
            default:
            // A zero or negative length reads no value bytes.
            for (long n = buf.readLong(); n > 0; n--) {
               buf.readByte();
            }
            break;

		}
         // An id with no case consumes its id, length and value bytes and leaves every value
         // field at its default.
         return m;
	  }
      
   /**
    * Gives one newline-terminated line per attribute. Album art prints only a marker, and an
    * unknown id prints its number in decimal.
    */
   public String toString() {
      String s;
      switch(attributeId) {
      case OBJECT_ATTRIBUTE_SONG_TITLE:
      s = "Title: " + string16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_ARTIST_NAME:
      s = "Artist: " + string16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_ALBUM_NAME:
      s = "Album: " + string16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_SONG_TIME_ELAPSED:
      s = "Elapsed: " + float32 + "\n";
      break;

      case OBJECT_ATTRIBUTE_SONG_TIME_TOTAL:
      s = "Total time: " + float32 + "\n";
      break;
      
      case OBJECT_ATTRIBUTE_REPEAT_MODE:
      s = "Repeat: " + uint16 + "\n";
      break;
      
      case OBJECT_ATTRIBUTE_SHUFFLE_MODE:
      s = "Shuffle: " + uint16 + "\n";
      break;
      
      case OBJECT_ATTRIBUTE_PLAYER_STATUS:
      s = "status : " + uint16 + "\n";
      break;
      
      case OBJECT_ATTRIBUTE_ALBUM_ART:
      s = "album art\n";
      break;
      
      case OBJECT_ATTRIBUTE_VOLUME:
      s = "volume: " + float32 + "\n";
      break;
      
      case OBJECT_ATTRIBUTE_PLAY_PAUSE_BUTTON:
      s = "Pause Button: " + uint16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_SHUFFLE_BUTTON:
      s = "Shuffle Button: " + uint16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_REPEAT_BUTTON:
      s = "Repeat Button: " + uint16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_VOLUME_SLIDER:
      s = "vslider: " + float32 + "\n";
      break;

      case OBJECT_ATTRIBUTE_PREVIOUS_BUTTON:
      s = "Prev Button: " + uint16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_NEXT_BUTTON:
      s = "Next Button: " + uint16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_MEDIA_LIBRARY_BUTTON:
      s = "Media Button: " + uint16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_LIBRARY_NAME:
      s = "Library:" + string16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_LIBRARY_COUNT:
      s = "Library count: " + uint32 + "\n";
      break;

      case OBJECT_ATTRIBUTE_MEDIA_ITEM_ID:
      s = "Media ID: " + uint32 + "\n";
      break;

      case OBJECT_ATTRIBUTE_MEDIA_LIST_TYPE:
      s = "Media List type: " + uint16 + "\n";
      break;

      case OBJECT_ATTRIBUTE_PARENT_ITEM_ID:
      s = "Parent ID: " + uint32 + "\n";
      break;
      
      case OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON:
		s = "ItemId:"+ uint32 + " item type: " + uint16 + " parentId: " + parentId + " actionStatus: " + actionStatus + "\n";
		break;

      default:
      s = "Unknown " + attributeId + "\n";
      break;
      }
      return s;
   }
   
   public long size () {
	   // Counts a 4-byte length, the 2-byte id and the payload, so size() is always 6 plus the
	   // length toByteBuffer declares. The exception is album art, where the array's own length
	   // prefix takes the place of the declared length.
	   long s;
	   switch (attributeId) {
			case OBJECT_ATTRIBUTE_REPEAT_MODE:
			case OBJECT_ATTRIBUTE_SHUFFLE_MODE:
			case OBJECT_ATTRIBUTE_PLAYER_STATUS:
			case OBJECT_ATTRIBUTE_PLAY_PAUSE_BUTTON:
			case OBJECT_ATTRIBUTE_SHUFFLE_BUTTON:
			case OBJECT_ATTRIBUTE_REPEAT_BUTTON:
			case OBJECT_ATTRIBUTE_PREVIOUS_BUTTON:
			case OBJECT_ATTRIBUTE_NEXT_BUTTON:
			case OBJECT_ATTRIBUTE_MEDIA_LIBRARY_BUTTON:
			case OBJECT_ATTRIBUTE_MEDIA_LIST_TYPE:
			 s = 4+2+2;
            break;
            
            case OBJECT_ATTRIBUTE_SONG_TITLE:
            case OBJECT_ATTRIBUTE_ARTIST_NAME:
            case OBJECT_ATTRIBUTE_ALBUM_NAME:
            case OBJECT_ATTRIBUTE_LIBRARY_NAME:
             // The payload is the string's own 4-byte length plus two bytes per char, so "Hi"
             // gives 4+2+4+4 = 14.
             s = 4+2+4+(string16.length()*2);
            break;

            case OBJECT_ATTRIBUTE_ALBUM_ART:
            // The array's 4-byte length prefix, the 2-byte id, then the bytes.
            s = 4+2+string8.length;
            break;

            case OBJECT_ATTRIBUTE_SONG_TIME_ELAPSED:
            case OBJECT_ATTRIBUTE_SONG_TIME_TOTAL:
            case OBJECT_ATTRIBUTE_VOLUME:
			case OBJECT_ATTRIBUTE_VOLUME_SLIDER:
			 // A 4-byte float after the length and id.
			 s = 4+2+4;
            break;
         
            case OBJECT_ATTRIBUTE_LIBRARY_COUNT:
            s = 4+2+4;
            break;

            case OBJECT_ATTRIBUTE_MEDIA_ITEM_ID:
            case OBJECT_ATTRIBUTE_PARENT_ITEM_ID:
            s = 4+2+8;
            break;
            
            case OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON:
			// These will only come up as the result of a performed action
            s = 4+2+8+2+8+1;
            break;

			default:
			// An unknown id writes only its id and a zero length.
			s = 4+2;
			break;
		}
		return s;
   }
   
   public void toByteBuffer(MyByteBuffer bytes) {
	    // The id is written first, then the payload length, so a reader that does not know the id
	    // can skip its value.
	    bytes.writeShort(attributeId);
		switch (attributeId) {
			case OBJECT_ATTRIBUTE_REPEAT_MODE:
			case OBJECT_ATTRIBUTE_SHUFFLE_MODE:
			case OBJECT_ATTRIBUTE_PLAYER_STATUS:
			case OBJECT_ATTRIBUTE_PLAY_PAUSE_BUTTON:
			case OBJECT_ATTRIBUTE_SHUFFLE_BUTTON:
			case OBJECT_ATTRIBUTE_REPEAT_BUTTON:
			case OBJECT_ATTRIBUTE_PREVIOUS_BUTTON:
			case OBJECT_ATTRIBUTE_NEXT_BUTTON:
			case OBJECT_ATTRIBUTE_MEDIA_LIBRARY_BUTTON:
			case OBJECT_ATTRIBUTE_MEDIA_LIST_TYPE:
			bytes.writeLong(2);
            bytes.writeShort(uint16);
            break;
            
            case OBJECT_ATTRIBUTE_SONG_TITLE:
            case OBJECT_ATTRIBUTE_ARTIST_NAME:
            case OBJECT_ATTRIBUTE_ALBUM_NAME:
            case OBJECT_ATTRIBUTE_LIBRARY_NAME:
			// The declared length covers the string's own 4-byte prefix plus two bytes per char,
			// so "Rock" declares 12.
			bytes.writeLong(4+string16.length()*2);
            bytes.writeString(string16);
            break;

            case OBJECT_ATTRIBUTE_ALBUM_ART:
            bytes.writeByteArrayWithLength(string8);
            break;

            case OBJECT_ATTRIBUTE_SONG_TIME_ELAPSED:
            case OBJECT_ATTRIBUTE_SONG_TIME_TOTAL:
            case OBJECT_ATTRIBUTE_VOLUME:
			case OBJECT_ATTRIBUTE_VOLUME_SLIDER:
			bytes.writeLong(4);
            bytes.writeFloat(float32);
            break;
         
            case OBJECT_ATTRIBUTE_LIBRARY_COUNT:
            bytes.writeLong(4);
            bytes.writeLong(uint32);
            break;

            case OBJECT_ATTRIBUTE_MEDIA_ITEM_ID:
            case OBJECT_ATTRIBUTE_PARENT_ITEM_ID:
            bytes.writeLong(8);
            bytes.writeLong64(uint32);
            break;

            case OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON:
            // 19 bytes: item id 8, item type 2, parent id 8, status 1.
            bytes.writeLong(8+2+8+1);
            bytes.writeLong64(uint32);
            bytes.writeShort(uint16);
            bytes.writeLong64(parentId);
            bytes.writeByte(actionStatus);
            break;
            
			default:
			// A zero length lets fromByteBuffer's default case skip nothing after the id.
			bytes.writeLong(0);
			break;
		}
   }   
}
