package com.Zenvodor;

import java.util.Vector;

/**
 *
 * Class for extended byte buffer This buffer can read data in different format.
 * I.e. You can read large endian ordered bytes acros mulitu byte as if they
 * were single units. This buffer method can be used to read and write networking
 * data, or to simple save data to disk if you want to use different sized
 * integers Auto-checks if bytes being read is within the data size, if not it
 * returns -1;
 */
public class MyByteBuffer {
    /**
     * Lowercase digits indexed by nibble value. readHexStringArray accepts both cases, but
     * writeHexStringArray only ever emits these.
     */
    static final byte[] hexChar = new byte[] { '0', '1', '2', '3', '4', '5', '6',
        '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private byte[] dataBuffer;
    private int size;
    /**
     * One position is shared by reads and writes, so call resetIndex() after writing before
     * reading the same data back.
     */
    private int index;
    static final String AB_TAG = "_$!<";

    public MyByteBuffer(int len) {
        this.dataBuffer = new byte[len];
        this.index = 0;
        this.size = len;
    }

    /**
     * Wraps the given array without copying, so writes through this buffer change the caller's
     * array.
     */
    public MyByteBuffer(byte[] array) {
        this.dataBuffer = array;
        this.index = 0;
        this.size = array.length;
    }

    /**
     * Returns 0..255, or -1 with the index unchanged when no byte is left.
     */
    public short readByte() {
        return ((this.index + 1) <= this.size) ? (short) (this.dataBuffer[index++] & 0xFF) : -1;
    }

    /**
	 * allows peeking ahead
	 */
    public short readAhead(int offset) {
        // The offset counts from the current index, and the index is not moved. Offset 0 peeks the
        // byte readByte would return.
        return ((this.index + 1 + offset) <= this.size) ? (short) (this.dataBuffer[index + offset] & 0xFF) : -1;
    }

    /**
     * Big-endian. A result of 0..65535 is data, and -1 means fewer than two bytes were left.
     */
    public int readShort() {
        return ((this.index + 2) <= this.size) ? ((this.dataBuffer[index++] & 0xff) << 8)
            | (this.dataBuffer[index++] & 0xff) : -1;
    }

    public char readChar() {
        // Unlike the other readers, a short buffer yields char 0, not -1.
        return ((this.index + 2) <= this.size) ? (char) (((char) (this.dataBuffer[index++] & 0xff) << 8) | (char) (this.dataBuffer[index++] & 0xff))
            : 0;
    }

    /**
	 * Reads a 32bit long and puts it into a 64 bit long to avoid problems of
	 * pointing to negative index
	 */
    public long readLong() {

        // Unsigned 32-bit big-endian, 0..0xFFFFFFFF, so the -1L for a short buffer never collides
        // with data. Bytes 12 34 56 78 give 0x12345678.
        return ((this.index + 4) <= this.size) ? (((long) (this.dataBuffer[index++] & 0xff)) << 24)
            | (((long) (this.dataBuffer[index++] & 0xff)) << 16)
            | (((long) (this.dataBuffer[index++]) & 0xff) << 8) | (this.dataBuffer[index++] & 0xff) : -1L;
    }

    public long readLong(int offsetIndex) {

        // Reads at an absolute position and leaves the index where it is.
        return ((offsetIndex + 4) <= this.size) ? (((long) (dataBuffer[offsetIndex] & 0xff)) << 24)
            | (((long) (dataBuffer[offsetIndex + 1] & 0xff)) << 16)
            | (((long) dataBuffer[offsetIndex + 2] & 0xff) << 8) | (dataBuffer[offsetIndex + 3] & 0xff) : -1L;
    }

    /**
	 * Reads a 64bit long. Returns -1 if there are not enough bytes left
	 */
    public long readLong64() throws ArithmeticException {
        return ((this.index + 8) <= this.size) ?
        // combine 8 bytes to get long
            ((((long) (dataBuffer[index++] & 0xff)) << 56)
                | (((long) (dataBuffer[index++] & 0xff)) << 48)
                | (((long) (dataBuffer[index++] & 0xff)) << 40)
                | (((long) (dataBuffer[index++] & 0xff)) << 32)
                | (((long) (dataBuffer[index++] & 0xff)) << 24)
                | (((long) (dataBuffer[index++] & 0xff)) << 16)
                | (((long) (dataBuffer[index++] & 0xff)) << 8) | (dataBuffer[index++] & 0xff)) : -1L;
    }

    public double readDouble() {
        long v = 0;
        // On a short buffer v stays 0, so 0.0 is returned and the index does not move.
        if ((this.index + 8) <= this.size) {
            v = (((long) (dataBuffer[index++] & 0xff)) << 56)
                | (((long) (dataBuffer[index++] & 0xff)) << 48)
                | (((long) (dataBuffer[index++] & 0xff)) << 40)
                | (((long) (dataBuffer[index++] & 0xff)) << 32)
                | (((long) (dataBuffer[index++] & 0xff)) << 24)
                | (((long) (dataBuffer[index++] & 0xff)) << 16)
                | (((long) (dataBuffer[index++] & 0xff)) << 8) | (dataBuffer[index++] & 0xff);
        }

        return Double.longBitsToDouble(v);
    }

    public float readFloat() {
       // On a short buffer readLong() gives -1, whose int bits read as a float NaN.
       return Float.intBitsToFloat((int) readLong());
    }

    /**
	 * reads a array. It assumes the array is same size as byte buffer length.
	 * 
	 * @param array
	 * @return 0 if the array was read, -1 if there is not enough data left
	 */
    public int readArray(byte[] array) {
        // All or nothing: either the whole array is filled or the index stays put.
        if ((this.index + array.length) <= this.size) {
            for (int i = 0; i < array.length; i++)
                array[i] = this.dataBuffer[index++];
        } else
            return -1;
        return 0;
    }

    public byte[] readArray() {
        byte[] array;
        long arrayLen = readLong();
        // The 4-byte prefix is consumed in every case. 0xFFFFFFFF, a short prefix (-1) or a length
        // larger than what is left all give an empty array.
        if (arrayLen == 0xFFFFFFFFL || arrayLen < 0 || arrayLen > dataLeft())
            array = new byte[0];
        else {
            array = new byte[(int) arrayLen];
            readArray(array);
        }
        return array;
    }

    public byte[] readArray16() {
        byte[] array;
        long arrayLen = readLong();
        // The length counts 4 leading bytes that are skipped, so a prefix of 10 skips 4 and
        // returns 6 bytes. Lengths under 4 give an empty array.
        if (arrayLen == 0xFFFFFFFFL || arrayLen < 4 || arrayLen > dataLeft())
            array = new byte[0];
        else {
            array = new byte[(int) arrayLen - 4];
            advanceIndex(4);
            readArray(array);
        }
        return array;
    }

    private static final int MAX_ALLOWED_SIZE_BYTES = 1024 * 1024;

    public byte[] readArrayRestricted() {
        byte[] array = null;

        long arrayLen = readLong();
        // Lengths over 1 MiB yield null rather than an empty array and are logged.
        if (arrayLen == 0xFFFFFFFFL || arrayLen < 0)
            array = new byte[0];
        else if (arrayLen > MAX_ALLOWED_SIZE_BYTES) {
            if (arrayLen <= dataLeft())
                advanceIndex((int) arrayLen);
            Logger.LogMessage(1, "Restricted " + arrayLen + " byte allocation");
        } else  {
            // If fewer bytes remain than arrayLen, readArray refuses, the array comes back
            // zero-filled and the index stays just after the prefix.
            array = new byte[(int) arrayLen];
            readArray(array);
        }
        return array;
    }

    /*
	 * Read short array with length being 4 bytes
	 */
    public short[] readShortArray() {
        short[] array;
        long arrayLen = readLong();
        // The count is in elements of 2 bytes each. The sum is computed as a long, so a huge count
        // cannot wrap.
        if (arrayLen == 0xFFFFFFFFL || arrayLen < 0 || (this.index + (arrayLen * 2)) > this.size)
            array = new short[0];
        else {
            array = new short[(int) arrayLen];
            if ((this.index + (arrayLen * 2)) <= this.size) {
                for (long i = 0; i < arrayLen; i++) {
                    array[(int) i] = (short) ((short) (this.dataBuffer[index++] & 0xff) << 8);
                    array[(int) i] |= (short) (this.dataBuffer[index++] & 0xff);
                }
            }
        }
        return array;
    }

    public void writeShortArray(short[] sa) {
        // Nothing is written unless the 4-byte count and all elements fit, so a reader never sees
        // a count without its data.
        if ((index + sa.length * 2 + 4) <= size) {
            writeLong(sa.length);
            for (int i = 0; i < sa.length; i++) {
                short s = sa[i];
                dataBuffer[index++] = (byte) ((s >> 8) & 0xff);
                dataBuffer[index++] = (byte) (s & 0xff);
            }
        }
    }

    /**
	 * Reads a length-prefixed hex ASCII string and converts it back into bytes
	 */
    public byte[] readHexStringArray() {
    	byte[] array;
        long arrayLen = readLong();
        if (arrayLen == 0xFFFFFFFFL || arrayLen < 0)
            array = new byte[0];
        else {
            // The prefix counts hex characters and is clamped to what is left.
            if (arrayLen > dataLeft())
                arrayLen = dataLeft();
            // Odd counts round up: "a3f" becomes {0xa3, 0xf0}, with the last byte holding only a
            // high nibble.
            array = new byte[(int) ((arrayLen + 1) / 2)];
            for (int i = 0; i < arrayLen; i++) {
                short c = readByte();
                // Decoding stops at a non-hex character. Bytes not yet filled stay 0, and the bad
                // character has already been consumed.
                if (c == -1)
                    return array;
                else if (c >= '0' && c <= '9')
                    c -= '0';
                else if (c >= 'a' && c <= 'f')
                    c = (short) (c - 'a' + 10);
                else if (c >= 'A' && c <= 'F')
                    c = (short) (c - 'A' + 10);
                else
                    return array;

                // Even positions give the high nibble, odd positions the low one.
                if ((i & 1) == 0)
                    array[i / 2] = (byte) (c << 4);
                else
                    array[i / 2] |= (byte) c;
            }
        }
        return array;
    }

    public void writeStringArray(Vector<String> array) {
        writeLong(array.size());
        for (int i=0;i<array.size();i++){
        	String s = array.elementAt(i);
        	writeString(s);
        }
    }

    public Vector<String> readStringArray() {
        long alen = readLong();
        Vector<String> ret = new Vector<String>();
        if (alen != 0xFFFFFFFFL) {
            // Every string needs at least its 4-byte prefix, so the loop stops once fewer than 4
            // bytes remain, even if the count says more. A short count (-1) reads no strings.
            for (long i = 0; i < alen && dataLeft() >= 4; ++i)
                ret.addElement(readString());
        } 
        return ret;
    }

    /**
	 * Reads a length-prefixed string of 16-bit chars
	 * 
	 * @return The string that was read
	 */
    public String readString() {
        long slen = readLong();
        StringBuffer s;

        if (slen == 0xFFFFFFFFL) // 0xFFFFFFFF marks an empty string
            s = new StringBuffer();
        else {
            // The prefix counts bytes. An odd length drops its last byte, and the -1 from a short
            // prefix becomes 0, giving "".
            slen /= 2;
            // Capacity is capped by the remaining data, so a huge prefix cannot force a large
            // allocation.
            s = new StringBuffer((int) Math.max(0, Math.min(slen, dataLeft() / 2)));
            for (long i = 0; i < slen && dataLeft() >= 2; i++)
                s.append(readChar());
        }
        return s.toString();
    }

    /**
	 * Reads a length-prefixed string of 16-bit chars and cuts it off at the AB tag
	 * 
	 * @return The string that was read, without the AB tag and what follows it
	 */
    public String readStringWithABTag() {
        long slen = readLong();
        StringBuffer s;

        if (slen == 0xFFFFFFFFL) // 0xFFFFFFFF marks an empty string
            s = new StringBuffer();
        else {
            slen /= 2;
            s = new StringBuffer((int) Math.max(0, Math.min(slen, dataLeft() / 2)));
            for (long i = 0; i < slen && dataLeft() >= 2; i++)
                s.append(readChar());
        }
        // Create a string without the AB tag 
        // Find and remove "_$!<"
        int index = s.indexOf(AB_TAG);
        // Cuts at the first occurrence of AB_TAG, and a string without it is returned whole. The
        // local index here hides the field.
        if (index != -1) {
        	s = new StringBuffer(s.substring(0, index));
        }
        return s.toString();
    }
    
    
    // -----------------------------------------------------------------------------
    // Write Functions
    // -----------------------------------------------------------------------------
    public void writeByte(short b) {
        // Every writer silently writes nothing when the value does not fit, leaving the index
        // unchanged.
        if ((index + 1) <= size)
            dataBuffer[index++] = (byte) b;
    }

    public void writeShort(int s) {
        if ((index + 2) <= size) {
            dataBuffer[index++] = (byte) ((s >> 8) & 0xff);
            dataBuffer[index++] = (byte) (s & 0xff);
        }
    }

    public void writeLong(long l) {
        // Only the low 32 bits of l are stored, big-endian.
        if ((index + 4) <= size) {
            dataBuffer[index++] = (byte) ((l >> 24) & 0xFF);
            dataBuffer[index++] = (byte) ((l >> 16) & 0xFF);
            dataBuffer[index++] = (byte) ((l >> 8) & 0xFF);
            dataBuffer[index++] = (byte) (l & 0xFF);
        }
    }

    public void writeLong64(long l) {
        if ((index + 8) <= size) {
            dataBuffer[index++] = (byte) ((l >> 56) & 0xFF);
            dataBuffer[index++] = (byte) ((l >> 48) & 0xFF);
            dataBuffer[index++] = (byte) ((l >> 40) & 0xFF);
            dataBuffer[index++] = (byte) ((l >> 32) & 0xFF);
            dataBuffer[index++] = (byte) ((l >> 24) & 0xFF);
            dataBuffer[index++] = (byte) ((l >> 16) & 0xFF);
            dataBuffer[index++] = (byte) ((l >> 8) & 0xFF);
            dataBuffer[index++] = (byte) (l & 0xFF);
        }
    }

    public void writeDouble(double value) {
        writeLong64(Double.doubleToLongBits(value));
    }
    
    public void writeFloat(float value) {
        // Stores the raw float bits in 4 bytes, the layout readFloat() decodes.
        writeLong(Float.floatToIntBits(value));
    }

    /**
	 * Writes an entire array of length byte[] to the buffer Assume that array has
	 * same size as array to write in file
	 */
    public void writeByteArray(byte[] array) {
        if ((index + array.length) <= size) {
            for (int i = 0; i < array.length; i++)
                dataBuffer[index++] = array[i];
        }
    }

    /**
	 * Writes the length of the array followed by the entire array to the buffer
	 */
    public void writeByteArrayWithLength(byte[] array) {
        if (array != null) {
            // The prefix is written even if the body then does not fit. A null array is written as
            // length 0 and reads back as an empty array, not null.
            writeLong(array.length);
            if ((index + array.length) <= size) {
                for (int i = 0; i < array.length; i++)
                    dataBuffer[index++] = array[i];
            }
        } else
            writeLong(0);
    }

    /**
	 * Will convert the byte into a 2 Byte array in hex ASCII format
	 * 
	 * @param array
	 */
    public void writeHexStringArray(byte[] array) {
        // Two lowercase hex characters per byte, and the prefix counts characters: {0xA3} is
        // written as 00 00 00 02 'a' '3'.
        writeLong(array.length * 2);
        if ((this.index + array.length * 2) <= this.size) {
            for (int i = 0; i < array.length; i++) {
                dataBuffer[index++] = hexChar[(array[i] >> 4) & 0x0f];
                dataBuffer[index++] = hexChar[array[i] & 0x0f];
            }
        }
    }

    /**
	 * Writes a string as an array of 16-bit chars
	 * 
	 * @param s
	 */
    public void writeString(String s) {
        if (s != null) {
            // The prefix is the length in bytes, two per char. Null writes 0, which readString
            // returns as "", the same as an empty string.
            writeLong(s.length() * 2);
            if ((index + s.length() * 2) <= size) {
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    dataBuffer[index++] = (byte) ((c >> 8) & 0xFF);
                    dataBuffer[index++] = (byte) (c & 0xFF);
                }
            }
        } else
            writeLong(0);
    }

    /**
	 * Returns the size of the byte array
	 */
    public int size() {
        // This is the capacity, not how much has been written.
        return this.size;
    }

    /**
	 * Returns how much unread data is left
	 */
    public int dataLeft() {
        return this.size - this.index;
    }

    public int startOfUnreadData() {
        return this.index;
    }

    public int whereToWrite() {
        return this.index;
    }

    /**
	 * Advances the buffer forwards
	 * 
	 * @param nextIndex
	 * @return true if the index was moved
	 */
    public boolean advanceIndex(int nextIndex) {
        if ((this.index + nextIndex) <= this.size) {
            this.index += nextIndex;
            return true;
        } else
            return false;
    }

    /**
	 * extracts the array for reading
	 */
    public byte[] array() {
        return this.dataBuffer;
    }

    /**
	 * Returns the remaining buffer left for reading
	 */
    public byte[] remaining() {
        // At index 0 the backing array itself is returned and the index is not moved. Otherwise a
        // copy of the rest is returned and the index moves to the end.
        if (this.index == 0)
            return this.dataBuffer;
        else {
            byte[] newarray = new byte[size - index];
            readArray(newarray);
            return newarray;
        }
    }

    /**
	 * Returns up to n bytes until the end of the arrary
	 */
    public byte[] remainingSome(int n) {
        // n is clamped to the bytes left, and the index advances by that amount.
        int size = n > this.size - this.index ? this.size - this.index : n;
        byte[] newarray = new byte[size];
        readArray(newarray);
        return newarray;
    }

    /**
	 * reset index back to start of array
	 */
    public void resetIndex() {
        this.index = 0;
    }

    public void setIndex(int i) {
        // No bounds check here; each reader tests index against size on its next call.
        this.index = i;
    }

    static public byte[] writeStringToBuffer(String s) {
        byte[] out = null;
        if (s != null) {
            // Same layout as writeString, a 4-byte byte count then two bytes per char, so "ab"
            // becomes 00 00 00 04 00 61 00 62. Null returns null.
            out = new byte[s.length() * 2 + 4];
            writeLong(out, s.length() * 2);
            int index = 4;
            if ((index + s.length() * 2) <= out.length) {
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    out[index++] = (byte) ((c >> 8) & 0xFF);
                    out[index++] = (byte) (c & 0xFF);
                }
            }
        }
        return out;
    }

    static public void writeLong(byte[] data, long l) {
        // Always writes positions 0..3, and arrays shorter than 4 are left untouched.
        if (data != null && data.length >= 4) {
            data[0] = (byte) ((l >> 24) & 0xFF);
            data[1] = (byte) ((l >> 16) & 0xFF);
            data[2] = (byte) ((l >> 8) & 0xFF);
            data[3] = (byte) (l & 0xFF);
        }
    }
}
