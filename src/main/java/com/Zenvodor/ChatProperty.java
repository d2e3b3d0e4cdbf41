/*
 * Stores one named chat attribute as raw name and value bytes, and offers static helpers that
 * read, build and change arrays of them. A message's kind, text, thumbnail, file names, UUIDs and
 * audio are all found by scanning an array for a property whose name bytes match one of the
 * constant names. Text and file-name values are UTF-16BE bytes. On the wire these names carry an
 * extra long before the value, which toByteBuffer writes and fromByteBuffer skips. Oversized or
 * unread values become an out_of_mem property with no data.
 */
package com.Zenvodor;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ChatProperty {
	public byte[] propertyName;
	public byte[] propertyValue;

	public static final byte TYPE_UNKNOWN = 0;
	public static final byte TYPE_TEXT = 1;
	public static final byte TYPE_AUDIO_UNKNOWN = 2;
	public static final byte TYPE_AUDIO_AMR = 3;
	public static final byte TYPE_AUDIO_MP3 = 4;
	public static final byte TYPE_AUDIO_AAC = 5;
	public static final byte TYPE_IMAGE_UNKNOWN = 6;
	public static final byte TYPE_IMAGE_JPG = 7;
	public static final byte TYPE_IMAGE_PNG = 8;
	public static final byte TYPE_IMAGE_THUMB = 9;
	public static final byte TYPE_FILE = 10;
	
	public static final byte TYPE_AUDIO_FIRST = TYPE_AUDIO_UNKNOWN;
	public static final byte TYPE_AUDIO_LAST = TYPE_AUDIO_AAC;

	public static final String BB_AUDIO_TYPE = "amr";

	public static final String OUT_OF_MEM_PROPERTY="out_of_mem"; // Server sent back an out of mem condition no data
	public static final String TEXT_PROPERTY = "text_string16"; // big endian UTF-16
	private static final String AUDIO_PROPERTY = "audio_data_string8";
	private static final String IMAGE_PROPERTY = "image_data_string8";
	private static final String IMAGE_THUMB_PROPERTY = "image_thumb_string8";
	private static final String IMAGE_FILENAME_PROPERTY = "image_filename_string16";
	private static final String IMAGE_UUID_PROPERTY = "image_string8";
	private static final String OBJECT_FILENAME_PROPERTY = "object_filename_string16";
	private static final String OBJECT_UUID_PROPERTY = "object_string8";

	private static final String AUDIO_TYPE_AMR = "amr";
	private static final String AUDIO_TYPE_MP3 = "mp3";
	private static final String AUDIO_TYPE_AAC = "aac";
	private static final String IMAGE_TYPE_JPG = "jpg";
	private static final String IMAGE_TYPE_PNG = "png";

	private static final String AUDIO_TYPE_TAG = "audio_type_string8";
	private static final String IMAGE_TYPE_TAG = "image_type_string8";

	private final static String AUDIO_SUBTYPE_TAG = "audio_subtype_string8";
	private final static String AUDIO_SUBTYPE_PTT = "PTT";

	// Anything past half a meg goes bust
	public static final int MAX_PROPERTY_SIZE = 512 * 1024;

	private ChatProperty() {
	}

	/**
	 * Name bytes come from the platform default charset; the value array is stored as given.
	 */
	private ChatProperty(String name, byte[] value) {
		propertyName = name.getBytes();
		propertyValue = value;
	}

	public static byte getChatType(ChatProperty[] props) {
		// Text, image and file names only set a candidate, so a later matching property overrides
		// an earlier one, while an audio type tag returns at once. For example, [text, image
		// thumb] yields TYPE_IMAGE_THUMB (9), while [audio type "mp3", text] yields TYPE_AUDIO_MP3
		// (4).
		byte val = TYPE_UNKNOWN;
		for (int i = 0; i < props.length; i++) {
			ChatProperty prop = props[i];
			if (Arrays.equals(prop.propertyName, TEXT_PROPERTY.getBytes())) {
				val = TYPE_TEXT;
			} else if (Arrays.equals(prop.propertyName, AUDIO_TYPE_TAG.getBytes())) {
				if (Arrays.equals(prop.propertyValue, AUDIO_TYPE_AMR.getBytes())) {
					return TYPE_AUDIO_AMR;
				} else if (Arrays.equals(prop.propertyValue, AUDIO_TYPE_AAC.getBytes())) {
					return TYPE_AUDIO_AAC;
				} else if (Arrays.equals(prop.propertyValue, AUDIO_TYPE_MP3.getBytes())) {
					return TYPE_AUDIO_MP3;
				} else {
					return TYPE_AUDIO_UNKNOWN;
				}
			} else if (Arrays.equals(prop.propertyName, IMAGE_TYPE_TAG.getBytes())) {
				if (Arrays.equals(prop.propertyValue, IMAGE_TYPE_PNG.getBytes())) {
					// PNG and JPG are not told apart yet
					val = TYPE_IMAGE_UNKNOWN;
				} else if (Arrays.equals(prop.propertyValue, IMAGE_TYPE_JPG.getBytes())) {
					val = TYPE_IMAGE_UNKNOWN;
				} else {
					val = TYPE_IMAGE_UNKNOWN;
				}
			} else if (Arrays.equals(prop.propertyName, AUDIO_PROPERTY.getBytes())) {
				val = TYPE_AUDIO_UNKNOWN;
			} else if (Arrays.equals(prop.propertyName, IMAGE_PROPERTY.getBytes())) {
				val = TYPE_IMAGE_UNKNOWN;
			} else if (Arrays.equals(prop.propertyName, IMAGE_THUMB_PROPERTY.getBytes())) {
				val = TYPE_IMAGE_THUMB;
			} else if (Arrays.equals(prop.propertyName, OBJECT_UUID_PROPERTY.getBytes())) {
				val = TYPE_FILE;
			}
		}
		return val;
	}

	/**
	 * Returns the first text property decoded through Utils.unEncodeString, or an empty string
	 * when there is none.
	 */
	public static String getChatString(ChatProperty[] props) {
		for (int i = 0; i < props.length; i++) {
			if (Arrays.equals(props[i].propertyName, TEXT_PROPERTY.getBytes())) {
				String val = Utils.unEncodeString(props[i].propertyName, props[i].propertyValue);
				return val;
			}
		}
		return "";
	}

	/**
	 * Returns the first thumbnail value as stored, or null when absent.
	 */
	public static byte[] getChatThumbNailData(ChatProperty[] props) {
		for (int i = 0; i < props.length; i++) {
			if (Arrays.equals(props[i].propertyName, IMAGE_THUMB_PROPERTY.getBytes())) {
				return props[i].propertyValue;
			}
		}
		return null;
	}

	public static String getImageFileName(ChatProperty[] props) {
		return getFileName(props, IMAGE_FILENAME_PROPERTY);
	}

	public static byte[] getImageFileUUID(ChatProperty[] props) {
		return getFileUUID(props, IMAGE_UUID_PROPERTY);
	}

	public static String getObjectFileName(ChatProperty[] props) {
		return getFileName(props, OBJECT_FILENAME_PROPERTY);
	}

	public static byte[] getObjectFileUUID(ChatProperty[] props) {
		return getFileUUID(props, OBJECT_UUID_PROPERTY);
	}

	/**
	 * Shared lookup for the image and object file names. It decodes the first property named prop
	 * and, unlike getChatString, returns null when none matches.
	 */
	public static String getFileName(ChatProperty[] props, String prop) {
		for (int i = 0; i < props.length; i++) {
			if (Arrays.equals(props[i].propertyName, prop.getBytes())) {
				String val = Utils.unEncodeString(props[i].propertyName, props[i].propertyValue);
				return val;
			}
		}
		return null;

	}

	/**
	 * Returns the raw value of the first property named prop, or null.
	 */
	public static byte[] getFileUUID(ChatProperty[] props, String prop) {
		for (int i = 0; i < props.length; i++) {
			if (Arrays.equals(props[i].propertyName, prop.getBytes())) {
				return props[i].propertyValue;
			}
		}
		return null;
	}

	/**
	 * Builds a one-element array holding str as a UTF-16BE text property. If that charset is
	 * unavailable, the value is left empty and the error logged.
	 */
	public static ChatProperty[] fromString(String str) {
		ChatProperty[] tmp = new ChatProperty[1];
		tmp[0] = new ChatProperty();
		try {
			tmp[0].propertyName = TEXT_PROPERTY.getBytes();
			tmp[0].propertyValue = str.getBytes("UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			tmp[0].propertyValue = new byte[0];
			Logger.LogMessage(1, "Invalid encoding");

		}
		return tmp;
	}

	/**
	 * Builds text, image file name, thumbnail and image UUID properties in that order; the
	 * thumbnail and UUID arrays are stored as given.
	 */
	public static ChatProperty[] fromStringAndImage(String str, String imagename, byte[] uuid, byte[] thumb) {
		ChatProperty[] tmp = new ChatProperty[4];

		try {
			tmp[0] = new ChatProperty(TEXT_PROPERTY, str.getBytes("UTF-16BE"));
			tmp[1] = new ChatProperty(IMAGE_FILENAME_PROPERTY, imagename.getBytes("UTF-16BE"));
			tmp[2] = new ChatProperty(IMAGE_THUMB_PROPERTY, thumb);
			tmp[3] = new ChatProperty(IMAGE_UUID_PROPERTY, uuid);

		} catch (UnsupportedEncodingException e) {
			tmp[0].propertyValue = new byte[0];
			Logger.LogMessage(1, "Invalid encoding");

		}
		return tmp;
	}

	/**
	 * Same as fromStringAndImage without a thumbnail, using the object file name and UUID names,
	 * which getChatType maps to TYPE_FILE.
	 */
	public static ChatProperty[] fromStringAndFile(String str, String filename, byte[] uuid) {
		ChatProperty[] tmp = new ChatProperty[3];

		try {
			tmp[0] = new ChatProperty(TEXT_PROPERTY, str.getBytes("UTF-16BE"));
			tmp[1] = new ChatProperty(OBJECT_FILENAME_PROPERTY, filename.getBytes("UTF-16BE"));
			tmp[2] = new ChatProperty(OBJECT_UUID_PROPERTY, uuid);
		} catch (UnsupportedEncodingException e) {
			tmp[0].propertyValue = new byte[0];
			Logger.LogMessage(1, "Invalid encoding");

		}
		return tmp;
	}

	/**
	 * Only the first audio data property is returned, or null when none exists.
	 */
	public static byte[] getChatAudio(ChatProperty[] props) {
		byte[] data = null;
		for (int i = 0; i < props.length; i++) {
			if (Arrays.equals(props[i].propertyName, AUDIO_PROPERTY.getBytes())) {
				data = props[i].propertyValue;
				break;
			}
		}
		return data;
	}

	/**
	 * Overwrites every audio data property with value and resets every audio type tag to "amr", so
	 * getChatType then reports TYPE_AUDIO_AMR. No property is added when either is missing.
	 */
	public static void replaceAudio(ChatProperty[] props, byte[] value) {
		for (int i = 0; i < props.length; i++) {
			if (Arrays.equals(props[i].propertyName, AUDIO_PROPERTY.getBytes())) {
				props[i].propertyValue = value;
			} else if (Arrays.equals(props[i].propertyName, AUDIO_TYPE_TAG.getBytes())) {
				props[i].propertyValue = AUDIO_TYPE_AMR.getBytes();
			}
		}

	}

	/**
	 * Puts the audio type tag first so getChatType returns on it; type is encoded with the default
	 * charset.
	 */
	public static ChatProperty[] fromAudio(byte[] data, String type) {
		ChatProperty[] tmp = new ChatProperty[2];
		tmp[0] = new ChatProperty();
		tmp[0].propertyName = AUDIO_TYPE_TAG.getBytes();
		tmp[0].propertyValue = type.getBytes();

		tmp[1] = new ChatProperty();
		tmp[1].propertyName = AUDIO_PROPERTY.getBytes();
		tmp[1].propertyValue = data;

		return tmp;
	}
	
	/**
	 * Like fromAudio, plus a subtype property set to "PTT", which isPTTChat looks for.
	 */
	public static ChatProperty[] fromPTTAudio(byte[] data, String type) {
		ChatProperty[] tmp = new ChatProperty[3];
		tmp[0] = new ChatProperty();
		tmp[0].propertyName = AUDIO_TYPE_TAG.getBytes();
		tmp[0].propertyValue = type.getBytes();

		tmp[1] = new ChatProperty();
		tmp[1].propertyName = AUDIO_PROPERTY.getBytes();
		tmp[1].propertyValue = data;

		tmp[2] = new ChatProperty();
		tmp[2].propertyName = AUDIO_SUBTYPE_TAG.getBytes();
		tmp[2].propertyValue = AUDIO_SUBTYPE_PTT.getBytes();
		
		return tmp;
	}

	/**
	 * True only when some subtype property has exactly the value "PTT"; other subtypes, and audio
	 * without a subtype, give false.
	 */
	public static boolean isPTTChat(ChatProperty[] props) {
		for (int i = 0; i < props.length; i++) {
			ChatProperty prop = props[i];
			if (Arrays.equals(prop.propertyName, AUDIO_SUBTYPE_TAG.getBytes())) {
				if (Arrays.equals(prop.propertyValue, AUDIO_SUBTYPE_PTT.getBytes())) return true;
			}
		}
		return false;
	}

	public static ChatProperty fromByteBuffer(MyByteBuffer byteb) {
		ChatProperty val = new ChatProperty();
		val.propertyName = byteb.readArray();
		// These three names carry a long between name and value, matching what toByteBuffer writes
		// for them.
		if (Arrays.equals(val.propertyName, TEXT_PROPERTY.getBytes()) || Arrays.equals(val.propertyName, IMAGE_FILENAME_PROPERTY.getBytes())
						|| Arrays.equals(val.propertyName, OBJECT_FILENAME_PROPERTY.getBytes())) {
			byteb.readLong(); // length of the TEXT as Long, skipped
		}
		val.propertyValue = byteb.readArrayRestricted();
		// A null result from the restricted read turns the property into the out_of_mem marker, so
		// later lookups find no usable value under its real name.
		if (val.propertyValue == null){
			val.propertyName=OUT_OF_MEM_PROPERTY.getBytes();
		}
		return val;
	}

	public long size() {
		// Counts the name with its 4-byte prefix, 8 more bytes and the value length when present.
		// For example, a 13-byte name with a 10-byte value gives 13 + 12 + 10 = 35.
		long sze = propertyName.length + 4 + 4 + 4;
		if (propertyValue != null) {
			sze += propertyValue.length;
		}
		return sze;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeByteArrayWithLength(propertyName);
		if (Arrays.equals(propertyName, TEXT_PROPERTY.getBytes()) ||
						Arrays.equals(propertyName, IMAGE_FILENAME_PROPERTY.getBytes()) ||
						Arrays.equals(propertyName, OBJECT_FILENAME_PROPERTY.getBytes())) {
			// The long written is the value length plus 4, so 10 bytes of UTF-16BE text give 14.
			long sz = propertyValue.length + 4;
			byteb.writeLong(sz); // length of TEXT here as a long
		}
		byteb.writeByteArrayWithLength(propertyValue);
	}

	/**
	 * Replaces each property whose value exceeds MAX_PROPERTY_SIZE with the out_of_mem marker and
	 * a null value, and reports whether any changed. ChatMessage.toFile writes nothing when this
	 * returns false.
	 */
	public static boolean stripLarge(ChatProperty[] props) {
		boolean changed = false;
		for (int i = 0; i < props.length; i++) {
			ChatProperty prop = props[i];
			if (prop.propertyValue != null && prop.propertyValue.length > ChatProperty.MAX_PROPERTY_SIZE) {
				changed = true;
				prop.propertyName = OUT_OF_MEM_PROPERTY.getBytes();
				prop.propertyValue = null;
			}
		}
		return changed;
	}

	public String toString() {
		return "ChatProperty";
	}
}
