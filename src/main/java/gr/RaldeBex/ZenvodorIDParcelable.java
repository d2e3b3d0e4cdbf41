package gr.RaldeBex;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This parcel carries only the raw id bytes. The entity itself is rebuilt from the engine by
 * getEntity().
 */
public class ZenvodorIDParcelable extends SingleEntityParcelable {

private byte [] zenvodor;

ZenvodorIDParcelable(byte []id) 
{
	zenvodor = id;
}

@Override
public int describeContents() {
	return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
    // This must stay in step with createByteArray() in the Parcel constructor.
    out.writeByteArray(zenvodor); 
}

public static final Parcelable.Creator<ZenvodorIDParcelable> CREATOR =
	new Parcelable.Creator<ZenvodorIDParcelable>() {
		@Override
		public ZenvodorIDParcelable createFromParcel(Parcel in) {
		    return new ZenvodorIDParcelable(in);
		}
		
		@Override
		public ZenvodorIDParcelable[] newArray(int size) {
		    return new ZenvodorIDParcelable[size];
		}
};

private ZenvodorIDParcelable(Parcel in) 
{
	zenvodor = in.createByteArray();
}

@Override
public SingleEntity getEntity(SingleEntityScreen s) 
{
	// Get the Zenvodor from the Zenvodor engine.
	ZenvodorListObject aZenvodor = ZenvodorApp.getEngine().getZenvodor(zenvodor);
	// The entity is rebuilt from the engine's current record for this id.
	return new ZenvodorSingleEntity(aZenvodor.getZenvodor(),null,s);
}

@Override
/**
 * @return The identifier of the Zenvodor entity.
 * @see SingleEntityParcelable
 */
public int type() {
	// 0 marks this parcel as a Zenvodor entity.
	return 0;
}

}
