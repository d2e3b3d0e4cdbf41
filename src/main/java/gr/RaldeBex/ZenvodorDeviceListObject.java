/*
 * List and grid entry for one device. Connection state is asked from the engine each time it is
 * needed. It drives the alert colour, the status subtext, the status icon and the group: 0 when
 * connected, 1 when not. A connected entry whose id equals PNPPacket.getSrcDev() gets WHITE and a
 * trailing '*'. The picture comes from the image object named by the device's entity, else from a
 * class-name picture, and is cached in ourBitmap. Selecting the entry opens SingleEntityActivity
 * with the device id.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.MyFile;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.ZenvodorDevice;
import gr.RaldeBex.Media.BitmapLoader;

public class ZenvodorDeviceListObject extends ListObject
{
    private ZenvodorDevice         aDevice;

    /**
     * Filled on the first viewBitmap(boolean) call and then kept; a null result is retried on the
     * next call.
     */
    Bitmap ourBitmap      = null;

    public ZenvodorDeviceListObject(ZenvodorDevice dev)
    {
        aDevice       = dev;
    }

    private boolean connected()
    {
        // isDeviceConnected returns -1 for a device that is not connected.
        return ZenvodorApp.getEngine().isDeviceConnected(aDevice.zenvodor_device_id)!=-1;
    }

    public int getAlertColour(PeerEngine aEngine)
    {
        if( aEngine.isDeviceConnected(aDevice.zenvodor_device_id)!=-1 )
        {
            if( aDevice.zenvodor_device_id==PNPPacket.getSrcDev() )
                return ZenvodorAlert.ALERT_WHITE;
            else
                return ZenvodorAlert.ALERT_GREEN;
        }
        
        return ZenvodorAlert.ALERT_NONE;        
    }

    public ZenvodorDevice getDevice()
    {
        return aDevice;
    }
   
    public void setDevice(ZenvodorDevice d)
    {
        aDevice   = d;
    }
   
    public long deviceId()
    {
        return aDevice.zenvodor_device_id;
    }

    public String viewString(PeerEngine aEngine)
    {
        return aDevice.device_name;
    }

    public String toString()
    {
        return aDevice.device_name;
    }
    
    public String verboseString()
    {
        String output = aDevice.device_name;

        if( connected() )
        {
            String sub = ZenvodorApp.getResourceString(R.string.CONTACT_ONLINE);

            if( aDevice.zenvodor_device_id==PNPPacket.getSrcDev() )
                sub += "*";
            
            output    += sub;
        }
        
        return output;
    }
    
    public Bitmap viewBitmap(boolean small)        
    {
        if( ourBitmap==null)
            ourBitmap = viewBitmap(aDevice);

        return ourBitmap;
    }
    
    /**
     * Tries the picture object named from the entity's image UUID first, then the generic picture
     * for the device class name; drawBitmap handles a null result.
     */
    static public Bitmap viewBitmap(ZenvodorDevice aDevice)
    {
        String   local = MyFile.objectName(aDevice.cep.getImageUUID());
        Bitmap      b = BitmapLoader.getBitmapFromFile(local,0);
        
        if( b==null )
            b         = BitmapLoader.getDeviceBitmap(aDevice.device_class_name,0);

        return b;
    }
    
    /**
     * Draws the optional highlight underneath, then the framed picture or a placeholder centred in
     * the cell. Returns a Rect of the drawn size, with 6 added to the width as spacing. A width of
     * -1 turns off horizontal centring. Example: with width 200, height 150, a 120x100 frame and
     * an 80x80 picture, the frame lands at x+40, y+25 and the picture at x+60, y+35.
     */
    public Rect drawBitmap(PeerEngine aEngine, boolean small, Canvas c, Paint p, int x, int y, int width, int height, boolean highlight, boolean showSelection, boolean inGrid)
    {
        Bitmap b    = viewBitmap(small);
        int w;
        int h;

        if( highlight )
        {
            Bitmap b2 = BitmapLoader.getBitmapFromAsset("icons/thumbnail_selection_big.png",true);

            if( b2!=null )
            {
                int x2 = x + (width-b2.getWidth())/2;
                int y2 = y + (height-b2.getHeight())/2;

                c.drawBitmap(b2, x2, y2, p);
            }
        }

        if( b!=null )
        {
            Bitmap b2;
            
            if( showSelection && selected )
            {        
                b2    = BitmapLoader.getBitmapFromAsset("icons/thumbnail_frame_big_select.png",true);
            }
            else
            {
                b2    = BitmapLoader.getBitmapFromAsset("icons/thumbnail_frame_big.png",true);
            }

            w     = b2.getWidth()+6;
                    
            if( width!=-1 )
                x = x + ((width-b2.getWidth())/2);

            h     = b2.getHeight();

            int y2    = y + ((height-h)/2);
            
            // The frame is drawn only when the DEVICE_INCLUDE_FRAME bit is set, but its size still
            // decides the layout and the returned Rect.
            if( (ZenvodorScreen.includeFrames&ZenvodorScreen.DEVICE_INCLUDE_FRAME)!=0 )
                c.drawBitmap(b2, x, y2, p);

            int x2    = x + ((b2.getWidth()-b.getWidth())/2);
            int y3    = y + ((height-b.getHeight())/2);
            
            c.drawBitmap(b, x2, y3, p);

            // In a grid the alert mark is placed at the frame's right edge, level with its top.
            if( inGrid )    
                drawAlert(aEngine, c, x+b2.getWidth(), y2);
        }
        else
        {
            // Placeholder used when no picture is available; it has its own selected variant.
            if( showSelection && selected )
                b     = BitmapLoader.getBitmapFromAsset("icons/thumbnail_no_photo_select.png",true);
            else
                b     = BitmapLoader.getBitmapFromAsset("icons/thumbnail_no_photo.png",true);

            w     = b.getWidth()+6;

            if( width!=-1 )
                x     = x + ((width-b.getWidth())/2);


            h     = b.getHeight();
            y     = y + ((height-h)/2);

            c.drawBitmap(b, x, y, p);

            if( inGrid )            
                drawAlert(aEngine, c, x+b.getWidth(), y);
        }
        

        return new Rect(0,0,w,h);
    }
    
    /**
     * Opens the single-entity screen for this device, using the Context of the view that was
     * tapped.
     */
    public void performSeleciton(View lv)
    {
                        
            SingleEntityParcelable sep  = new ZenvodorDeviceIDParcelable(aDevice.zenvodor_device_id);
            
            if( sep!=null )
            {
                Context                       c = lv.getContext();
                Intent i                        = new Intent(c, SingleEntityActivity.class);
 
                 i.putExtra("com.Zenvodor.ENTITY_TYPE", sep);
                                 
                c.startActivity(i);
            }
    }
    
    public String subText()     
    {
        String sub;
    
        // In normal connection mode the subtext is the online or offline status; in any other mode
        // it is the device class name.
        if( ZenvodorScreen.deviceConnection==ZenvodorScreen.DEVICE_CONNECTION_NORMAL )
        {
            if( connected() )
            {
                sub    = ZenvodorApp.getResourceString(R.string.STATUS_ONLINE);

                if( aDevice.zenvodor_device_id==PNPPacket.getSrcDev() )
                    sub += "*";
            }
            else
                sub    = ZenvodorApp.getResourceString(R.string.STATUS_OFFLINE);
        } 
        else
        {
             sub   = aDevice.device_class_name;       
        }
        
        return sub;
    }
    
    public boolean hasSubText()
    {
        return true;
    }
    
    /**
     * Writes into the shared device record, so every holder of the same ZenvodorDevice sees the
     * new time.
     */
    public void setConnectedTime(JulianDateTime dt)
    {
        aDevice.cep.entity_last_updated = dt;
    }
    
    /**
     * Draws the connected or disconnected icon 6 pixels from the right edge, centred vertically.
     * Returns the x where the icon starts, so the caller can end text there. With width 300 and a
     * 24-pixel icon, the icon is drawn at 270 and 270 is returned. If there is no icon, the width
     * comes back unchanged.
     */
    public int drawExtras(Canvas c, Paint p, int width, int height, boolean inGrid)
    {
        Bitmap b;
                
        if( connected() )
            b       = ZenvodorScreen.connected;
        else
            b       = ZenvodorScreen.disconnected;
        
        if( b!=null )
        {
            width   = width-b.getWidth()-6;
            c.drawBitmap(b, width, ((height-b.getHeight())/2), p);
        }
        
        return width;
    }
    
    /**
     * Connected devices form group 0 and disconnected ones group 1.
     */
    public long getGroup()
    {
        return connected() ? 0 : 1;
    }

    public String debugDescription()
    {
        return aDevice.device_name+" "+aDevice.zenvodor_device_id;
    }
    
    /**
     * Used when the engine may have no record of the id. An unknown id gets the android picture if
     * it equals PNPPacket.srcDev, and otherwise the picture for an empty class name.
     */
    public static Bitmap getBitmapForDeviceID(long id)
    {
        Bitmap b;

        ZenvodorDevice dev = ZenvodorApp.getEngine().getDevice(id);
        
        if( dev!=null )
        {        
            b = viewBitmap(dev);
        }
        else
        {
            if (id==PNPPacket.srcDev)
                b = BitmapLoader.getDeviceBitmap("android", 0);
            else
                b = BitmapLoader.getDeviceBitmap("", 0);
        }
        
        return b;
    }
}
