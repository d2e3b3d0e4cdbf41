/*
 * A cam entry with a name, position, owner uuid, device id and a list of name/value properties,
 * encoded to and decoded from MyByteBuffer. Likes, type and URL are looked up in the property list
 * by byte-wise name through getCamValue, and getCamInt turns a text value into an int. fromPublic
 * is not part of the encoding; CamList sets it after decoding.
 */
package com.Zenvodor;

public class Cam {

    public String camName;

    public double lon;
    public double lat;

    public short camStatus;

    public byte[] userUuid;
    public long deviceId;

    public CamJamNameValue[] nv;

    public boolean fromPublic;

    public static final short CJ_CAM_MODE_STOPPED = 0;
    public static final short CJ_CAM_MODE_RUNNING = 1;

    private Cam() {
    }

    public Cam(String name, byte[] uuid, long device) {
        this.camName = name;
        this.userUuid = uuid;
        this.deviceId = device;
        this.camStatus = CJ_CAM_MODE_RUNNING;
        this.nv = new CamJamNameValue[0];
    }

    /**
     * Builds a cam that holds only a cam_type property; userUuid stays null, and size allows this
     * by counting no uuid bytes.
     */
    public Cam(String name, int camtype) {
        this.camName = name;
        this.nv = new CamJamNameValue[1];
        this.nv[0] = CamJamNameValue.addCamType(camtype);
    }

    public static Cam fromByteBuffer(MyByteBuffer byteb) {
        Cam n = new Cam();
        n.camStatus = byteb.readByte();
        n.camName = byteb.readString();
        n.lon = byteb.readDouble();
        n.lat = byteb.readDouble();
        n.userUuid = byteb.readArray();
        n.deviceId = byteb.readLong();
        int len = (int) byteb.readLong();
        n.nv = new CamJamNameValue[len];
        if (n.nv != null) {
            for (int i = 0; i < len; i++) {
                n.nv[i] = CamJamNameValue.fromByteBuffer(byteb);
            }
        }
        return n;
    }

    public long size() {
        // Counts the status as 1 byte, the name as 4 plus two per char, lon and lat as 8 each, the
        // uuid with its 4-byte length, then 4 for deviceId and 4 for the property count.
        long sze = 1 + 4 + camName.length() * 2 + 8 + 8 + 4 + (userUuid == null ? 0 : userUuid.length) + 4
                + 4;
        for (int i = 0; i < nv.length; i++)
            sze += nv[i].size();
        return sze;
    }

    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeByte(camStatus);
        byteb.writeString(camName);
        byteb.writeDouble(lon);
        byteb.writeDouble(lat);
        byteb.writeByteArrayWithLength(userUuid);
        byteb.writeLong(deviceId);
        byteb.writeLong(nv.length);
        for (int i = 0; i < nv.length; i++)
            nv[i].toByteBuffer(byteb);
    }

    @Override
    public String toString() {
        // When no LIKE value parses, getCamLikes gives -1 and only the name is shown; with LIKE
        // "12" the text is the name, a space, a heart and 12.
        int v = getCamLikes();
        if (v == -1)
            return camName;
        return camName + " \u2665" + v;
    }

    public String verboseString() {
        int v = getCamLikes();
        if (v == -1)
            return camName;
        return camName + " \u2665" + v;
    }

    /**
     * test if the cam is the same publisher
     *
     * @param c
     */
    public boolean isUS(Cam c) {
        if (c == null)
            return false;
        // Null gives false; otherwise the owner uuid, the device id and the name must all match.
        return Utils.compareUUID(userUuid, c.userUuid) &&
                deviceId == c.deviceId &&
                camName.equals(c.camName);
    }

    /**
     * The cam_type value, or a 0 - 5 number taken from the device Id when none
     * is set
     */
    public int camType() {
        int value = getCamInt(CamJamNameValue.CAM_TYPE.getBytes());
        if (value == -1) {
            // Without a parsable cam_type, the device id picks the type; for example, deviceId 14
            // gives 14 % 6 = 2.
            value = (int) (deviceId % 6);

        }
        return value;
    }

    public int getCamLikes() {
        return getCamInt(CamJamNameValue.CAM_LIKE.getBytes());
    }

    public String camURL() {
        byte[] b1 = getCamValue(CamJamNameValue.CAM_URL.getBytes());
        if (b1 != null) {
            return new String(b1);
        }
        return null;
    }

    byte[] getCamValue(byte[] name) {
        if (nv != null) {
            for (int i = 0; i < nv.length; i++) {
                // The first entry whose name matches wins, so a later duplicate name is never
                // returned.
                if (Utils.compareArray(name, nv[i].name)) {
                    return nv[i].value;
                }
            }
        }
        return null;
    }

    int getCamInt(byte[] name) {
        byte[] t = getCamValue(name);
        if (t != null) {
            try {
                // Decoded with the platform default charset; a missing value or text that is not
                // an int gives -1, so a stored "-1" looks the same as no value.
                String val = new String(t);
                return Integer.parseInt(val);
            } catch (Exception e) {
            }
        }
        return -1;
    }
}
