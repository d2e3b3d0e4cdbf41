/*
 * Carries an object's name, three byte-array identifiers and a published flag across Android
 * Parcels. writeToParcel writes the three arrays, each as a length followed by its bytes, then the
 * name, then the flag as one byte. The Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two must change together. A null array and an empty array are
 * both written as length 0, and both come back as null.
 */
package gr.RaldeBex;

//--------------------------------------------------------
public class ObjectParcelable implements android.os.Parcelable
{
	private String 	name;
	private byte []	uuid, object_uuid, owner_uuid;
	/**
	 * Package-private so the info dialog object can read it directly.
	 */
	boolean isPublished;
	
	//--------------------------------------------------------
	public byte[] getUUID()
	{
		// Returns the stored array itself, not a copy, as the other array getters do.
		return uuid;
	}

	//--------------------------------------------------------
	public void setName(String name)
	{
		this.name = name;
	}
	
	//--------------------------------------------------------
	public String getName()
	{
		return name;
	}	
	//--------------------------------------------------------
	public byte[] getObjectUUID()
	{
		return object_uuid;
	}
	//--------------------------------------------------------
	public byte[] getOwnerUUID()
	{
		return owner_uuid;
	}
	//--------------------------------------------------------
	public static final android.os.Parcelable.Creator<ObjectParcelable> CREATOR = new android.os.Parcelable.Creator<ObjectParcelable>() 
	{
		//--------------------------------------------------------
		public ObjectParcelable createFromParcel(android.os.Parcel in)
		{
			return new ObjectParcelable(in);
		}
		//--------------------------------------------------------
		public ObjectParcelable[] newArray(int size)
		{
			return new ObjectParcelable[size];
		}
	};
	
	//--------------------------------------------------------
	public int describeContents()
	{
		return 0;
	}
	//--------------------------------------------------------
	private void writeToParcel(android.os.Parcel out, byte[] uuid)
	{
		// A 16-byte array writes the int 16 and then 16 single bytes; null writes only the 0.
		if(uuid != null)
		{
			out.writeInt(uuid.length);
			
			for(int i = 0; i < uuid.length; i++)
				out.writeByte(uuid[i]);
		}
		else
			out.writeInt(0);
	}

	//--------------------------------------------------------
	public void writeToParcel(android.os.Parcel out, int flags)
	{
		writeToParcel(out, uuid);
		writeToParcel(out, object_uuid);		
		writeToParcel(out, owner_uuid);
		out.writeString(name);
		// Stored as one byte because the reader compares it with 1; any other byte reads back as
		// false.
		byte b = isPublished ? (byte)1 : (byte)0;
		out.writeByte(b);
	}

	//--------------------------------------------------------
	private byte[] getByteArray(android.os.Parcel in)
	{
		byte [] uuid = null;
		int len = in.readInt();
		// Length 0 yields null, so an empty array that was written out reads back as null.
		if(len != 0)
		{
			uuid = new byte[len];

			for(int i = 0; i < len; i++)
				uuid[i] = in.readByte();
		}
		
		return uuid;
	}

	//--------------------------------------------------------
	private ObjectParcelable(android.os.Parcel in)
	{
		uuid = getByteArray(in);
		object_uuid = getByteArray(in);
		owner_uuid = getByteArray(in);
		name = in.readString();
		byte b = in.readByte();
		isPublished = (b == (byte)1) ? true : false;
	}

	//--------------------------------------------------------
	ObjectParcelable(byte []  u, byte [] o_u, byte [] own, String n, boolean published)
	{
		// Keeps the given arrays and name as references; nothing is checked or copied.
		uuid = u;
		name = n;
		object_uuid = o_u;
		owner_uuid = own;
		isPublished = published;
	}

};
//--------------------------------------------------------
