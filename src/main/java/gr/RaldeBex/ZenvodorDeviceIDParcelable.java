/*
 * Passes a device to SingleEntityActivity through an Intent by parcelling only its long id.
 * getEntity looks the device up in the engine when the screen builds the entity, so it uses the
 * engine's device record as it is at that moment.
 */
package gr.RaldeBex;

import android.os.Parcel;
import android.os.Parcelable;

import com.Zenvodor.ZenvodorDevice;

public class ZenvodorDeviceIDParcelable extends SingleEntityParcelable
{
    private long deviceID;

    ZenvodorDeviceIDParcelable(long id)
    {
        super();
        
        deviceID = id;
    }

    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the single long that the private Parcel constructor reads back; the two must stay in
     * step.
     */
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeLong(deviceID);
    }

    public static final Parcelable.Creator<ZenvodorDeviceIDParcelable> CREATOR = new Parcelable.Creator<ZenvodorDeviceIDParcelable>()
    {
        public ZenvodorDeviceIDParcelable createFromParcel(Parcel in)
        {
            return new ZenvodorDeviceIDParcelable(in);
        }

        public ZenvodorDeviceIDParcelable[] newArray(int size)
        {
            return new ZenvodorDeviceIDParcelable[size];
        }
    };


    private ZenvodorDeviceIDParcelable(Parcel in)
    {
        deviceID     = in.readLong();
    }

    @Override
    public SingleEntity getEntity(SingleEntityScreen s)
    {
        ZenvodorDevice aDevice = ZenvodorApp.getEngine().getDevice(deviceID);
        
        return new ZenvodorDeviceSingleEntity(aDevice, s);
    }

    @Override
    public int type()
    {
        return 1;
    }
}
