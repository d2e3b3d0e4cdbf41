package gr.RaldeBex.Media;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;

import gr.RaldeBex.ZenvodorApp;
import gr.RaldeBex.UIConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Static bitmap helpers. loadedBitmaps caches by name for resources and by name+scale for files.
 */
public class BitmapLoader 
{
    private static final int ANDROID_INDEX = 0;
    private static final int IPOD_INDEX = 16;
    private static Hashtable loadedBitmaps = null;
    private static Class clazz = null;
    public static AssetManager myAssets;
    public static Resources myResource;
    public static final int ICON_SMALL = 0;
    public static final int ICON_MEDIUM = 1;
    public static final int ICON_LARGE = 2;
    public static final int ICON_XLARGE = 3;
    public static final int ICON_FULL = 4;
    public static final int ICON_MAX = 4;
    /**
     * Indexed by ICON_SMALL..ICON_XLARGE and multiplied by the display scale, e.g. ICON_MEDIUM at
     * scale 2.0 gives 108x108. ICON_FULL (4) has no entry and means unscaled.
     */
    public static final int [] iconWidths  = new int[] { 100, 54, 80, 500 };
    public static final int [] iconHeights = new int[] { 100, 54, 80, 500 };
    public static Class getClassName(String name)
    {
        Class c;
        try { c = Class.forName(name); }
        catch(Exception ex) 
        {
            Logger.LogMessage(4, "GetClassName: "+ex.toString());
            c = null;
        }
        return(c);
    }
    public static class BRMapping
    {
        public int resource;
        public String name;
        BRMapping(int r, String n)
        {
            resource = r;
            name = n;
        }             
    }
    /**
     * Also refreshes myResource and myAssets on every call, which is why each loader calls it
     * before decoding.
     */
    private static void createHashTable()
    {
      if (loadedBitmaps == null)
      {
          loadedBitmaps = new Hashtable();
      }
      myResource = MediaPlayerApp.getResourceHandle();
      myAssets = MediaPlayerApp.getAssetManagerHandle();
    }
    private static BRMapping [] mappings = new BRMapping[] {
    };
    /**
     * Case-insensitive match; returns -1 when no name matches.
     */
    public static int getResourceFromName(String name)
    {
        for (int i=0; i<mappings.length; i++)
        {
            if (name.equalsIgnoreCase(mappings[i].name))
            {
                return(mappings[i].resource);
            }
        }
        return(-1);
    }
    /**
     * Only successful decodes are cached, so a name that fails is retried on every call.
     */
    public static Bitmap getBitmapFromResource(String name)
    {
        createHashTable();
        Bitmap b = (Bitmap) loadedBitmaps.get(name);
        if (b == null)
        {
           int resource = getResourceFromName(name);
           if (resource != -1)
           {
              BitmapFactory.Options o = new BitmapFactory.Options();             
              // Decode at the resource's pixel size with no density scaling.
              o.inScaled = false;
              b = BitmapFactory.decodeResource(myResource, resource, o);
           }
           if (b != null) loadedBitmaps.put(name, b);
        }
        return(b);
    }
  
  /**
   * Any Exception or Error, including OutOfMemoryError, gives null.
   */
  public static Bitmap getBitmapFromAsset(String name)
  {
    Bitmap b;
	  try {
		  InputStream is = UIConfig.getInputStream(name);
		  BitmapFactory.Options o = getOptions2();
		  b = BitmapFactory.decodeStream(is, null, o);
		  is.close();
	  }
	  catch (Exception e)
	  {
		  b = null;
	  } catch (Error f)
	  {
		  b = null;
	  }
	return(b);
	}
    /**
     * Unlike the name variant, this result is not cached.
     */
    public static Bitmap getBitmapFromResource(int resource)
    {
        createHashTable();
        Bitmap b = null;
        
        if (resource != -1)
        {
           BitmapFactory.Options o = new BitmapFactory.Options();
           o.inScaled = false;
           b = BitmapFactory.decodeResource(myResource, resource, o);
        }
        return(b);
    }

    /**
     * Passing -1 for w or h keeps that dimension of the source.
     */
    public static Bitmap getScaledBitmapFromResource(int resource, int w, int h)
    {           
        Bitmap temp = BitmapLoader.getBitmapFromResource(resource);
        Bitmap b = null;
        if (temp != null)
        {
           b = Bitmap.createScaledBitmap(temp, w == -1 ? temp.getWidth() : w,
                                               h == -1 ? temp.getHeight() : h, false);
        }
        return(b);
    }
    public static Bitmap getScaledBitmapFromBitmap(Bitmap temp, int w, int h)
    {
        Bitmap b = null;
        if (temp != null)
        {
           b = Bitmap.createScaledBitmap(temp, w == -1 ? temp.getWidth() : w,
                                               h == -1 ? temp.getHeight() : h, false);
        }
        return(b);
    }
    public static Bitmap selectBitmap(String name)
    {  
        int width = 0;
        String s = width <= 360 ? name+"2" : name;
        return BitmapFactory.decodeFile(s+".png");
    }
    
    /**
     * The cache key uses scale before clamping, so scale 7 and scale 4 are stored under different
     * keys. A scale above ICON_MAX loads unscaled.
     */
    public static Bitmap getBitmapFromFile(String name, int scale)
    {
        Bitmap b;
        if (name == null)
        {
        	b = null;
        }
        else
        {
        	String storename = name+scale;
        	createHashTable();
        	b = (Bitmap) loadedBitmaps.get(storename);
        	if (b == null)
        	{
        		if (scale > ICON_MAX)  scale = ICON_MAX;
        		MyFile file = MyFile.openRelative(name);
        		if (file != null)
        			  {
        				  long size = file.fileSize();
        				  // An empty file, or a read shorter than the file size, leaves b null and
        				  // nothing is cached.
        				  byte [] array = new byte[(int)size];
        				  if (array != null && size != 0)
        				  {
        					  int rd = file.read(array, 0, (int)size);
        					  file.close();
        					  if (rd == size)
        					  {
        						  Logger.LogMessage(1, "Loaded bitmap "+name);
        						  b = BitmapFactory.decodeByteArray(array, 0, (int)size);
        						  // Example: ICON_LARGE at display scale 1.5 gives 120x120.
        						  float s = ZenvodorApp.getDisplayScale();
        						  if (scale != ICON_FULL && b != null)
        						  {
        							  b = Bitmap.createScaledBitmap(b, 
  									           (int)(iconWidths[scale]*s), 
  											   (int)(iconHeights[scale]*s), false);
        						  }
        					  }
        				  } else file.close();
        			  }
        		if (b != null) loadedBitmaps.put(storename, b);
        	}
        }
        return(b);
    }
    public static Bitmap getBitmapFromData(byte [] data)
    {
    	Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
    	return b;
    }
    public static Bitmap getScaledBitmapFromData(byte [] data, int w, int h)
    {
    	Bitmap b = null;

    	if (data != null)
    	{
    		b = BitmapFactory.decodeByteArray(data, 0, data.length);
    		float s = ZenvodorApp.getDisplayScale();
    		if (b != null)
    			b = Bitmap.createScaledBitmap(b, 
    			                             (int)(w*s), (int)(h*s), false);
    	}
    	return b;
    }
    /**
     * filename must be non-empty. A leading '/' makes getResourceAsStream resolve from the
     * classpath root. Returns null when clazz is null.
     */
    public static InputStream getInputStream(String filename)
    {
		InputStream is = null;
    	if (is == null)
    	{
    		if (filename.charAt(0) != '/')
    			filename = "/"+filename;
    		if (clazz != null)
    			is = clazz.getResourceAsStream(filename);
    	}
    	return is;    	
    }
    /**
     * Uses the same name+scale cache key as getBitmapFromFile, so whichever of the two loads a
     * name first is what both return.
     */
    public static Bitmap getBitmapFromFileMutable(String name, int scale)
    {
    	
        Bitmap b;
        if (name == null)
        {
        	b = null;
        }
        else
        {
        	String storename = name+scale;
        	createHashTable();
        	b = (Bitmap) loadedBitmaps.get(storename);
        	if (b == null)
        	{
        		if (scale > ICON_MAX)  scale = ICON_MAX;
        		MyFile file = MyFile.openRelative(name);
        		if (file != null)
        			  {
        				  long size = file.fileSize();
        				  byte [] array = new byte[(int)size];
        				  if (array != null && size != 0)
        				  {
        					  int rd = file.read(array, 0, (int)size);
        					  file.close();
        					  if (rd == size)
        					  {
        						  Logger.LogMessage(1, "Loaded bitmap "+name);
        						  b = getScaledMutableBitmapFromData(array, scale);
        					  }
        				  } else file.close();
        			  }
        		if (b != null) loadedBitmaps.put(storename, b);
        	}        	
        }
        return(b);
    }
    /**
     * scale must be 0..4. An OutOfMemoryError while scaling yields null; the decode itself is not
     * guarded.
     */
    public static Bitmap getScaledMutableBitmapFromData(byte [] data, int scale)
    {
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);;
        if (scale != ICON_FULL)
        {
          float s = ZenvodorApp.getDisplayScale();
          if (b != null)
          try {
              b = Bitmap.createScaledBitmap(b, 
          			          (int)(iconWidths[scale]*s), 
          					  (int)(iconHeights[scale]*s), false);    
          } 
          catch (OutOfMemoryError e)
          {
           Logger.LogMessage(1, "Out of memory in bitmap load");
           b = null;
          }
        }
        return b;
    }
    /**
     * Scales to width w, keeping the aspect ratio with integer division: 400x300 with w=200 gives
     * 200x150. Returns the result as PNG bytes.
     */
    public static byte []  getScaledBitmapFromStream(InputStream data, int w, int h)
    {

       byte [] output = (byte[])null;
       if (data != null)
       {
          Bitmap b = BitmapFactory.decodeStream(data);
          if (b != null)
          {               
        	 int w2 = b.getWidth();
        	 int i  = b.getHeight()*w/w2;
             Logger.LogMessage(1, "Getting bitmap "+w+"x"+i);
             b = Bitmap.createScaledBitmap(b, w, i, false);
          	 ByteArrayOutputStream o = new ByteArrayOutputStream();
          	 // PNG is lossless, so the quality argument 0 does not reduce quality.
          	 b.compress(Bitmap.CompressFormat.PNG, 0, o);
          	 output = o.toByteArray();
          	 try { o.close(); } catch (Exception ex) { ; }
          }
       }
       return output;                
    }
    /**
     * Treats the source as 160 dpi (DENSITY_DEFAULT) and targets the screen density, e.g. a 100px
     * image at 320 dpi decodes to 200px.
     */
    static BitmapFactory.Options getOptions2()
    {
    	BitmapFactory.Options o = new BitmapFactory.Options();
    	DisplayMetrics m = ZenvodorApp.getDisplayMetrics();
	    o.inScreenDensity = m.densityDpi;
	    o.inTargetDensity = m.densityDpi;
	    o.inDensity = (int)DisplayMetrics.DENSITY_DEFAULT;
	    return(o);
    }
}
