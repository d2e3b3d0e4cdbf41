/*
 * Entry for a device in a remote browsing list. It shows the device name with its online status
 * and picture. Selecting it shows the browser's progress indicator and asks the engine to send a
 * get-drives request for that device.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.view.View;

import com.Zenvodor.MyFile;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.ZenvodorDevice;
import gr.RaldeBex.Media.BitmapLoader;

public class ZenvodorDeviceRemoteListObject extends RemoteListObject implements VerboseListObject
{
    private ZenvodorDevice         aDevice;

    Bitmap ourBitmap      = null;

    public ZenvodorDeviceRemoteListObject(ZenvodorDevice dev)
    {
        super(null, ZenvodorApp.NOTE_ARROW);
        
        aDevice      = dev;
    }

    public long deviceId()
    {
        return aDevice.zenvodor_device_id;
    }

    public String toString()
    {
        return aDevice.device_name;
    }
    
    /**
     * When the device is connected, appends the online label after a space, plus '*' when its id
     * equals PNPPacket.getSrcDev().
     */
    public String verboseString()
    {
        String output = aDevice.device_name;

        if( ZenvodorApp.getEngine().isDeviceConnected(aDevice.zenvodor_device_id)!=-1 )
        {
            String sub = ZenvodorApp.getResourceString(R.string.CONTACT_ONLINE);

            if( aDevice.zenvodor_device_id==PNPPacket.getSrcDev() )
                sub += "*";
            
            output    += (" "+sub);
        }
        
        return output;
    }
    
    /**
     * Loads the picture once: the entity's image object first, else the class-name picture. The
     * result is cached even when it comes from the fallback.
     */
    public Bitmap toBitmap()
    {
        if( ourBitmap==null )
        {
            String   local = MyFile.objectName(aDevice.cep.getImageUUID());
            Bitmap      b  = BitmapLoader.getBitmapFromFile(local,0);

            if( b!=null )
                ourBitmap  = b;
            else
            {
                b          = BitmapLoader.getDeviceBitmap(aDevice.device_class_name,0);
                
                ourBitmap = b;
            }
        }

        return ourBitmap;        
    }

    public void doSelect(View v, PeerEngine aEngine, ProgressShower aDiskBrowser)
    {
        aDiskBrowser.showProgress();
        aEngine.sendGetDrives(aDevice.zenvodor_device_id);
    }
    
    /**
     * Returns true whatever device or connection state is passed.
     */
    public boolean isAssociatedWithDevice(long dev, boolean connected)
    {
        return true;
    }    
}
