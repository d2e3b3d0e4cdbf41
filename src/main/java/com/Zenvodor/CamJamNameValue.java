/*
 * A single name/value property of a cam, with both parts held as raw bytes. Factory methods turn
 * common cam settings into text values, and helpers encode one entry or a whole array to
 * MyByteBuffer. Each entry is encoded as the name with its length, then the value with its length,
 * and size mirrors that layout. registerBlock assembles a property list, and Cam reads such lists
 * back by name.
 */
package com.Zenvodor;

// A name/value property of a cam.
public class CamJamNameValue {

    public final static String PROPERTY16 = "_string16";

    public static final String CAM_LAT = "cam_lat";
    public static final String CAM_LON = "cam_long";
    public static final String CAM_NAME = "cam_name";
    public static final String CAM_URL = "url";
    public static final String CAM_PUBLIC = "cam_public";
    public static final String CAM_TYPE = "cam_type";
    public static final String CAM_LIKE = "LIKE";

    public byte[] name; // the key
    public byte[] value; // the value for the key.

    private CamJamNameValue() {
    }

    private CamJamNameValue(byte[] name, byte[] value) {
        this.name = name;
        this.value = value;
    }

    private CamJamNameValue(String name, String value) {
        // Names and values become bytes through the platform default charset, which Cam also uses
        // when turning values back into text.
        this.name = name.getBytes();
        this.value = value.getBytes();
    }

    public static CamJamNameValue fromByteBuffer(MyByteBuffer byteb) {
        CamJamNameValue n = new CamJamNameValue();
        n.name = byteb.readArray();
        // For names that is16BitString accepts, a 4-byte field sits between name and value: the
        // reader skips it, size adds 4, and toByteBuffer writes the value length + 4 there.
        if (is16BitString(n.name)) {
            byteb.readLong();
        }
        n.value = byteb.readArray();
        return n;
    }

    public long size() {
        long sze = 4 + name.length + 4 + value.length;
        if (is16BitString(name)) {
            sze += 4;
        }
        return sze;
    }

    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeByteArrayWithLength(name);
        if (is16BitString(name)) {
            byteb.writeLong(value.length + 4);
        }
        byteb.writeByteArrayWithLength(value);
    }

    public static boolean is16BitString(byte[] property_name) {
        // Returns false for every name, so the extra field is not read, counted or written.
        return false;
    }

    public static void toByteBuffer(CamJamNameValue[] array, MyByteBuffer bytes) {
        if (array != null) {
            // A null array writes nothing, not even a count.
            bytes.writeLong(array.length);
            for (int i = 0; i < array.length; i++) {
                array[i].toByteBuffer(bytes);
            }
        }
    }

    public static long size(CamJamNameValue[] array) {
        // The 4 bytes are the array count; each entry adds 8 plus its name and value lengths.
        long sz = 4;
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                sz += array[i].size();
            }
            return sz;
        }
        return sz;
    }

    @Override
    public String toString() {
        String s;
        try {
            s = "n:" + new String(name) + " v:" + new String(value);
        } catch (Exception e) {
            // If building the text throws, the name and value are shown as hex through UtilsHex.
            s = "n:" + UtilsHex.toHexString(name) + " v:" + UtilsHex.toHexString(value);
        }
        return s;
    }

    public static CamJamNameValue addName(String name) {
        return new CamJamNameValue(CAM_NAME, name);
    }

    public static CamJamNameValue addURL(String name) {
        return new CamJamNameValue(CAM_URL, name);
    }

    public static CamJamNameValue addPublic(boolean pub) {
        return (pub) ? (new CamJamNameValue(CAM_PUBLIC, "1")) : (new CamJamNameValue(CAM_PUBLIC, "0"));
    }

    public static CamJamNameValue addCamType(int val) {
        return new CamJamNameValue(CAM_TYPE, Integer.toString(val));
    }

    public static CamJamNameValue addDouble(String key, double d) {
        String str;
        // Double.toString gives the text; for example, 51.5 becomes "51.5".
        str = Double.toString(d);
        return new CamJamNameValue(key, str);
    }

    public static CamJamNameValue addLattitude(double lat) {
        return addDouble(CAM_LAT, lat);
    }

    public static CamJamNameValue addLongitude(double lon) {
        return addDouble(CAM_LON, lon);
    }

    // name, public, longitude, latitude, type and, if given, url
    public static CamJamNameValue[] registerBlock(String name, boolean publik, double longitude, double latitude, int camtype, String url) {
        CamJamNameValue[] nv;
        if (url == null) {
            // The array is sized before it is filled, so a null url leaves no empty slot; the
            // first five positions are the same in both cases.
            nv = new CamJamNameValue[5];
        } else {
            nv = new CamJamNameValue[6];

        }
        if (nv != null) {
            nv[0] = CamJamNameValue.addName(name);
            nv[1] = CamJamNameValue.addPublic(publik);
            nv[2] = CamJamNameValue.addLongitude(longitude);
            nv[3] = CamJamNameValue.addLattitude(latitude);
            nv[4] = CamJamNameValue.addCamType(camtype);
            if (url != null) {
                nv[5] = CamJamNameValue.addURL(url);
            }
        }
        return nv;
    }

}
