/*
 * Describes the fixed routing header that goes in front of a payload: version, protocol, lifetime,
 * total length, source and destination ids, community id, session id and service ids. A header can
 * be encoded three ways: a big-endian 88-byte stream through writeToStream, read back by
 * readFromStream or readFromArray; a MyByteBuffer form through storeHeader and unpackHeader; and
 * an Android Parcel form. readFromStream and readFromArray fill the three id arrays in place and
 * take their sizes from them, so the arrays must already be allocated. length counts header plus
 * payload, and payloadLength subtracts the header back out.
 */
package com.Zenvodor;

import android.os.Parcel;
import android.os.Parcelable;

public class PNPHeader implements Parcelable 
{
	/**
	 * Only the low 8 bits reach a stream, and both stream readers load it back as a signed byte.
	 */
	public short	version;
	public short	dataProtocol;
	public int	lifetime;
	/**
	 * Total message size in bytes, header plus payload; the stream form keeps only its low 32
	 * bits.
	 */
	public long	length;
	public byte[]	srcZenvodorId;
	public long	srcDeviceId;
	public byte[]	dstZenvodorId;
	public long	dstDeviceId;
	public byte[]	communityId;
	public long	sessionId;
	public long	srcServiceId;
	public long	dstServiceId;	
	
	/**
	 * Size of each of the three id arrays; three of them plus the fixed fields make up the 88
	 * header bytes.
	 */
	private static final int PNP_SERVER_LENGTH = 20;

	public static final int PNPVERSION = 1;
	public static final int PNPPROTOCOL = 2;
	/**
	 * Stream header size: 1+1+2+4 for version, protocol, lifetime and length, then three 20-byte
	 * ids each followed by a 4-byte field, then two 4-byte service ids, so 8 + 3*24 + 8 = 88.
	 */
	public static final int PNPHEADERLEN = 88;
	/**
	 * Stream offset of srcDeviceId: 8 fixed bytes plus the 20-byte source id.
	 */
	public static final int PNPDEVID_OFF = 28;
	/**
	 * Stream offset of sessionId: 8 + 24 + 24 + 20 = 76, just after the community id.
	 */
	private static final int SESSION_OFFSET = 76;
	
	/**
	 * Leaves lifetime, length and the numeric ids at zero, and allocates zeroed 20-byte arrays so
	 * the read methods have arrays to fill.
	 */
	public PNPHeader()
	{
		version = 0;
		dataProtocol = 0;
		srcZenvodorId = new byte[PNP_SERVER_LENGTH];
		dstZenvodorId = new byte[PNP_SERVER_LENGTH];
		communityId = new byte[PNP_SERVER_LENGTH];
		srcServiceId = 0; 
		dstServiceId = 0;
	}
	
	/**
	 * Builds a header for a payload of len bytes and stamps the current version and protocol;
	 * length becomes 88 + len, so len 100 gives 188. The source and destination id arrays are
	 * stored as given, with no length check.
	 */
	public PNPHeader(int lt, long len, byte[] srcPId, long srcDev, byte[] dstPId, long dstDev, byte[] cid, long sid, long srcSvId, long dstSvId)
	{
		version = PNPVERSION;
		dataProtocol = PNPPROTOCOL;
		lifetime = lt;
		length = PNPHEADERLEN + len;
		srcZenvodorId = srcPId;
		srcDeviceId = srcDev;
		dstZenvodorId = dstPId;
		dstDeviceId = dstDev;
		// A missing or wrongly sized community id is replaced by 20 zero bytes, so the header
		// keeps its fixed size.
		if (cid == null || cid.length != PNP_SERVER_LENGTH)
		{
			communityId = new byte[PNP_SERVER_LENGTH];
			for (int i = 0; i < PNP_SERVER_LENGTH; i++)
				communityId[i] = 0;
		}
		else
			communityId = cid;
		sessionId = sid;
		srcServiceId = srcSvId; 
		dstServiceId = dstSvId;
	}
	
	/**
	 * Writes the 88-byte big-endian layout. Shorts are cut to their low byte, lifetime to 16 bits
	 * and every long to its low 32 bits, so larger values lose their high bits.
	 */
	public void writeToStream(java.io.DataOutputStream out, int lt) throws java.io.IOException 
	{ 
		out.writeByte(version);
		out.writeByte(dataProtocol);
		out.writeShort(lifetime);
		out.writeInt((int)length);
		out.write(srcZenvodorId);
		out.writeInt((int)srcDeviceId);
		out.write(dstZenvodorId);
		out.writeInt((int)dstDeviceId);
		out.write(communityId);
		out.writeInt((int)sessionId);
		out.writeInt((int)srcServiceId); 
		out.writeInt((int)dstServiceId);
	}
	
	/**
	 * Reads in writeToStream order using signed reads: a lifetime of 0xFFFF becomes -1 and a
	 * 32-bit field of 0xFFFFFFFF becomes -1, where readFromArray gives 65535 and 4294967295.
	 * readFully throws EOFException if the stream ends early.
	 */
	public void readFromStream(java.io.DataInputStream in) throws java.io.IOException 
	{
		version = in.readByte(); 
		dataProtocol = in.readByte(); 
		lifetime = in.readShort();
		length = in.readInt();
		in.readFully(srcZenvodorId);
		srcDeviceId = in.readInt();
		in.readFully(dstZenvodorId);
		dstDeviceId = in.readInt();
		in.readFully(communityId);		
		sessionId = in.readInt();
		srcServiceId = in.readInt(); 
		dstServiceId = in.readInt();
	}
	
	/**
	 * Decodes four bytes at offset as an unsigned big-endian value, so 00 00 01 58 gives 344. The
	 * local offset increments do not reach the caller, so callers advance their own offset by 4.
	 */
	private long readInt(byte[] dataBuffer, int offset)
	{
		long val;
		val = dataBuffer[offset] & 0xFF;
		offset++;
		val <<= 8;
		val |= (dataBuffer[offset] & 0xFF);
		offset++;		
		val <<= 8;
		val |= (dataBuffer[offset] & 0xFF);
		offset++;		
		val <<= 8;
		val |= (dataBuffer[offset] & 0xFF);
		offset++;		
		
		return val;
	}
	
	/**
	 * Decodes two bytes at offset as an unsigned big-endian value in the range 0 to 65535; callers
	 * advance their offset by 2.
	 */
	public int readShort(byte[] dataBuffer, int offset)
	{
		int val;
		val = dataBuffer[offset] & 0xFF;
		offset++;
		val <<= 8;
		val |= (dataBuffer[offset] & 0xFF);
		offset++;
		
		return val;
	}
	
	/**
	 * Copies dest.length bytes starting at offset into dest and returns the offset just past them,
	 * which lets readFromArray chain its reads.
	 */
	public int readInto(byte[] dest, byte[] dataBuffer, int offset)
	{
		for (int i = 0; i < dest.length; i++)
		{
			dest[i] = dataBuffer[offset];
			offset++;
		}
		return offset;
	}
	
	/**
	 * Parses the writeToStream layout from an array, tracking the offset by hand. With 20-byte id
	 * arrays the buffer needs at least 88 bytes, or an ArrayIndexOutOfBoundsException is thrown.
	 * version and dataProtocol stay signed because each comes straight from one byte.
	 */
	public void readFromArray(byte[] dataBuffer)
	{
		int offset = 0;
		
		version = dataBuffer[offset];
		offset++;
		
		dataProtocol = dataBuffer[offset];
		offset++;
		
		lifetime = readShort(dataBuffer, offset);
		offset+=2;
		
		length = readInt(dataBuffer, offset);
		offset+=4;

		offset = readInto(srcZenvodorId, dataBuffer, offset);

		srcDeviceId = readInt(dataBuffer, offset);
		offset+=4;

		offset = readInto(dstZenvodorId, dataBuffer, offset);
		
		dstDeviceId = readInt(dataBuffer, offset);
		offset+=4;

		offset = readInto(communityId, dataBuffer, offset);

		sessionId = readInt(dataBuffer, offset);
		offset+=4;

		srcServiceId = readInt(dataBuffer, offset);
		offset+=4;
		
		dstServiceId = readInt(dataBuffer, offset);
		offset+=4;
	}
	
	/**
	 * Payload size taken from the total: a length of 188 gives 100. A length below 88 gives a
	 * negative result.
	 */
	public long payloadLength()
	{
		return length - PNPHEADERLEN;
	}
	
	/**
	 * Writes the fields in the stream layout order, but through MyByteBuffer and its long writers;
	 * unpackHeader must read them back in exactly this order.
	 */
	public void storeHeader(MyByteBuffer bytes)
	{
	    bytes.writeByte(version);
	    bytes.writeByte(dataProtocol);
        bytes.writeShort(lifetime);
        bytes.writeLong(length);
        bytes.writeByteArray(srcZenvodorId);
        bytes.writeLong(srcDeviceId);
        bytes.writeByteArray(dstZenvodorId);
        bytes.writeLong(dstDeviceId);
        bytes.writeByteArray(communityId);
        bytes.writeLong(sessionId);
        bytes.writeLong(srcServiceId);
        bytes.writeLong(dstServiceId);	    
	}
	/**
	 * Allocates a buffer sized by length, which the payload-length constructor sets to header plus
	 * payload, writes the header, then appends data after it.
	 */
	public MyByteBuffer packHeaderAndData(byte[] data)
	{
	    MyByteBuffer bytes = new MyByteBuffer((int)length);
	    storeHeader(bytes);
	    bytes.writeByteArray(data);
	    return bytes;
	}
	/**
	 * Uses the same sizing as packHeaderAndData but writes only the header.
	 */
	public MyByteBuffer packHeader()
	{
	    MyByteBuffer bytes = new MyByteBuffer((int)length);
	    storeHeader(bytes);
	    return bytes;
	}
	/**
	 * Wraps the bytes, overwrites every field in storeHeader order, and returns that buffer for
	 * further reads.
	 */
	public MyByteBuffer unpackHeader(byte[] bytea)
	{
	    MyByteBuffer bytes = new MyByteBuffer(bytea);
	    version = bytes.readByte();
	    dataProtocol = bytes.readByte();
	    lifetime = bytes.readShort();
	    length = bytes.readLong();
	    bytes.readArray(srcZenvodorId);
	    srcDeviceId = bytes.readLong();
	    bytes.readArray(dstZenvodorId);
	    dstDeviceId = bytes.readLong();
	    bytes.readArray(communityId);
	    sessionId = bytes.readLong();
	    srcServiceId = bytes.readLong();
	    dstServiceId = bytes.readLong();
	    return bytes;
	}
	/**
	 * Returns a new 20-byte id with every byte zero.
	 */
	public static byte[] zeroUUID()
	{
	    byte[] uuid = new byte[PNP_SERVER_LENGTH];
	    for (int i = 0; i < PNP_SERVER_LENGTH; i++)
	        uuid[i] = 0;
	    return uuid;
	}
	/**
	 * Returns a new 20-byte id with every byte set to val.
	 */
	public static byte[] fillUUID(byte val)
	{
	    byte[] uuid = new byte[PNP_SERVER_LENGTH];
	    for (int i = 0; i < PNP_SERVER_LENGTH; i++)
	        uuid[i] = val;
	    return uuid;
	}	
	/**
	 * True only for a 20-byte array whose bytes are all zero; any other length gives false, and a
	 * null argument throws NullPointerException.
	 */
	public static boolean isZeroUUID(byte[] data)
	{
	    boolean is = false;
	    if (data.length == PNP_SERVER_LENGTH)
	    {
	        is = true;
	        for (int i = 0; i < PNP_SERVER_LENGTH; i++)
	        {
	            if (data[i] != 0)
	            {
	                is = false;
	                break;
	            }
	        }
	    }
	    return is;
	}
	/**
	 * Reads the session id without decoding the rest of the header; 76 is the offset of sessionId
	 * in the writeToStream layout.
	 */
	public static long getSessionFromBuffer(MyByteBuffer buf)
	{
	    return buf.readLong(SESSION_OFFSET);
	}
	// Parcelable interface -----------------------------------------------------------------//
	public PNPHeader(Parcel in)
	{
		// CREATOR calls this to rebuild a header that writeToParcel wrote.
		readFromParcel(in);
	}
    /**
     * Writes every field, widening the shorts to ints and putting a length before each id array;
     * readFromParcel must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeInt(version);
        out.writeInt(dataProtocol);
        out.writeInt(lifetime);
        out.writeLong(length); 
        writeArray(srcZenvodorId, out);
        out.writeLong(srcDeviceId);
        writeArray(dstZenvodorId, out);        
        out.writeLong(dstDeviceId);
        writeArray(communityId, out);
        out.writeLong(sessionId);
        out.writeLong(srcServiceId);
        out.writeLong(dstServiceId);
    }
    /**
     * Writes the length, then each byte. A null array is written as length 0, so readArray returns
     * it as an empty array rather than null.
     */
    public void writeArray(byte[] data, Parcel out)
    {
        if (data != null)
        {
            out.writeInt(data.length);
            for (int i = 0; i < data.length; i++)
                out.writeByte(data[i]); 
        }
        else
        {
            out.writeInt(0);
        }
    }
    public byte[] readArray(Parcel in)
    {
        // Clamps the stored length to between 0 and the bytes left in the parcel, so a claimed 50
        // with 30 bytes left allocates 30. The allocation never exceeds what remains.
        int len = Math.max(0, Math.min(in.readInt(), in.dataAvail()));
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++)
            data[i] = in.readByte();
        return data;
    }
    /**
     * Reads back in writeToParcel order; the id arrays take whatever length was written, so they
     * need not be 20 bytes.
     */
    public void readFromParcel(Parcel in)
    {
        
        version =           (short)in.readInt();
        dataProtocol =      (short)in.readInt();
        lifetime =          in.readInt();
        length =            in.readLong();
        srcZenvodorId =     readArray(in);
        srcDeviceId =       in.readLong();
        dstZenvodorId =     readArray(in);
        dstDeviceId =       in.readLong();
        communityId =       readArray(in);
        sessionId =         in.readLong();
        srcServiceId =      in.readLong();
        dstServiceId =      in.readLong();
        
    }
    @Override
    public int describeContents() 
    {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
    /**
     * Android uses this static creator to rebuild PNPHeader objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<PNPHeader> CREATOR = new Parcelable.Creator<PNPHeader>() 
    {
        @Override
        public PNPHeader createFromParcel(Parcel in) 
        {
            return new PNPHeader(in);
        }
        
        @Override
        public PNPHeader[] newArray(int size) 
        {
            return new PNPHeader[size];
        }       
    };		
    /**
     * Builds a multi-line debug string with each numeric field in hex and each id array as hex
     * digits.
     */
    public String toString()
    {
        String output =
        "v:"+Integer.toHexString(version)+
        " pr:"+Integer.toHexString(dataProtocol)+
        " lf:"+Integer.toHexString(lifetime)+
        " l:"+Long.toHexString(length)+
        "\nsp:"+toHexString(srcZenvodorId)+
        " sd:"+Long.toHexString(srcDeviceId)+
        "\ndp:"+toHexString(dstZenvodorId)+
        " dd:"+Long.toHexString(dstDeviceId)+
        "\ncm:"+toHexString(communityId)+
        "\nid:"+Long.toHexString(sessionId)+
        " ss:"+Long.toHexString(srcServiceId)+
        " ds:"+Long.toHexString(dstServiceId);
        return output;
    }
    final static char hexChar[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
    /**
     * Emits two lowercase hex digits per byte, high nibble first. The masks stop sign extension,
     * so byte -1 becomes ff and 0x0A becomes 0a. null gives an empty string.
     */
    public static String toHexString(byte[] b) 
    {
        if (b != null)
        {
            StringBuffer sb = new StringBuffer( b.length * 2);
            for( int i = 0; i < b.length; i++ )
            {
                sb.append( hexChar[ ( b[i] & 0xf0 ) >>> 4] );
                sb.append( hexChar[ b[i] & 0x0f ] );
            }
            return sb.toString();
        }
        else
            return "";
    }    
}
