/*
 * Carries a community's id bytes through an Intent as a Parcelable and, on the receiving side,
 * looks that id up in the engine to build the community's single-entity view.
 */
package gr.RaldeBex;

import android.os.Parcel;
import android.os.Parcelable;

import com.Zenvodor.CommunityRecord;

public class CommunityIDParcelable extends SingleEntityParcelable
{
	private byte[] community;
	
	CommunityIDParcelable(byte[] id)
	{
		community=id;
	}
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		out.writeByteArray(community);
	}
	public static final Parcelable.Creator<CommunityIDParcelable> CREATOR=new Parcelable.Creator<CommunityIDParcelable>()
	{
		public CommunityIDParcelable createFromParcel(Parcel in) 
		{
			return new CommunityIDParcelable(in);
		}

		public CommunityIDParcelable[] newArray(int size) 
		{
	       return new CommunityIDParcelable[size];
		}
	};
	/**
	 * Must read exactly what writeToParcel wrote, which is one byte array holding the community
	 * id.
	 */
	private CommunityIDParcelable(Parcel in)
	{
		community=in.createByteArray();
	}
	@Override
	public SingleEntity getEntity(SingleEntityScreen screen)
	{
		// The lookup is by the parcelled id bytes, so the view is rebuilt from the engine's
		// current record rather than from a copy carried in the Intent.
		CommunityRecord comm=ZenvodorApp.getEngine().findCommunity(community);
		return new CommunitySingleEntity(comm, screen);
	}
		
	public int type() 
	{
		return 3;
	}
}
