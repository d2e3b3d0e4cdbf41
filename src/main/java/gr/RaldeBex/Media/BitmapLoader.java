/*
 * Static helpers that decode bitmaps from app resources, assets, relative or absolute files, byte
 * arrays and streams. They size the results to explicit pixels, to icon sizes times the display
 * scale, or to the screen density. Several loaders share one Hashtable cache through
 * createHashTable, which each of them calls first and which also refreshes the resource and asset
 * handles. A cached bitmap is handed to every later caller as the same object. Many loaders return
 * null when the source is missing or decoding fails, and the scaling helpers pass a null source
 * through unchanged.
 */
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

public class BitmapLoader 
{
    private static final int ANDROID_INDEX = 0;
    private static final int IPOD_INDEX = 16;
    /**
     * Cache shared by the name-keyed loaders; it stays null until createHashTable runs.
     */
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
     * Sizes for ICON_SMALL..ICON_XLARGE only; ICON_FULL (4) means unscaled, and the file loaders
     * test for it before indexing, e.g. ICON_MEDIUM at display scale 2.0 gives 108x108.
     */
    public static final int [] iconWidths  = new int[] { 100, 54, 80, 500 };
    public static final int [] iconHeights = new int[] { 100, 54, 80, 500 };
    /**
     * Returns null, after logging at level 4, when the class cannot be found or loaded.
     */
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
     * Must run before loadedBitmaps is touched; it creates the table once but reassigns myResource
     * and myAssets on every call.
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
     * Linear, case-insensitive search of mappings; returns -1 when nothing matches, and a null
     * name throws.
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
    public static Bitmap getBitmapFromResource(String name)
    {
        createHashTable();
        Bitmap b = (Bitmap) loadedBitmaps.get(name);
        // Only successful decodes are cached, so a missing or undecodable name is looked up again
        // on every call.
        if (b == null)
        {
           int resource = getResourceFromName(name);
           if (resource != -1)
           {
              BitmapFactory.Options o = new BitmapFactory.Options();             
              // inScaled false keeps the resource at its stored pixel size whatever the screen
              // density.
              o.inScaled = false;
              b = BitmapFactory.decodeResource(myResource, resource, o);
           }
           if (b != null) loadedBitmaps.put(name, b);
        }
        return(b);
    }
  
  /**
   * Decoded with density scaling from getOptions2 and not cached; any Exception or Error, such as
   * OutOfMemoryError, yields null, and the finally block closes the stream on every path.
   */
  public static Bitmap getBitmapFromAsset(String name)
  {
    Bitmap b;
	  InputStream is = null;
	  try {
		  is = UIConfig.getInputStream(name);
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
	  } finally
	  {
		  try { if (is != null) is.close(); } catch (Exception ex) { ; }
	  }
	return(b);
	}
    /**
     * Unlike the name-based overload, this neither reads nor fills the cache.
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

    public static Bitmap getScaledBitmapFromResource(int resource, int w, int h)
    {           
        Bitmap temp = BitmapLoader.getBitmapFromResource(resource);
        Bitmap b = null;
        if (temp != null)
        {
           // -1 for a side keeps the source's size for it; filtering is off, so scaling uses
           // nearest-neighbour sampling.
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
        // width is 0, so the test always picks the suffixed name; "logo" decodes the file
        // "logo2.png".
        int width = 0;
        String s = width <= 360 ? name+"2" : name;
        return BitmapFactory.decodeFile(s+".png");
    }
    
    public static Bitmap getBitmapFromFile(String name, int scale)
    {
        Bitmap b;
        if (name == null)
        {
        	b = null;
        }
        else
        {
        	// The cache key is built before scale is clamped, so scale 7 is cached under name+"7"
        	// but loaded as ICON_FULL, that is unscaled.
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
        				  // The whole file is read in one call; a size of 0 or a short read leaves
        				  // b null, and the file is closed either way.
        				  byte [] array = new byte[(int)size];
        				  if (array != null && size != 0)
        				  {
        					  int rd = file.read(array, 0, (int)size);
        					  file.close();
        					  if (rd == size)
        					  {
        						  Logger.LogMessage(1, "Loaded bitmap "+name);
        						  b = BitmapFactory.decodeByteArray(array, 0, (int)size);
        						  float s = ZenvodorApp.getDisplayScale();
        						  // ICON_FULL keeps the decoded size; other scales are forced to
        						  // the square icon size times the display scale, ignoring the
        						  // aspect ratio.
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
    	// data must not be null.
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
    public static InputStream getInputStream(String filename)
    {
		InputStream is = null;
    	if (is == null)
    	{
    		// A leading slash makes Class.getResourceAsStream resolve from the classpath root, not
    		// from the class's package; an empty name throws StringIndexOutOfBoundsException, and
    		// a null clazz yields null.
    		if (filename.charAt(0) != '/')
    			filename = "/"+filename;
    		if (clazz != null)
    			is = clazz.getResourceAsStream(filename);
    	}
    	return is;    	
    }
    public static Bitmap getBitmapFromFileMutable(String name, int scale)
    {
    	
        Bitmap b;
        if (name == null)
        {
        	b = null;
        }
        else
        {
        	// Same key format and cache as getBitmapFromFile, so for a given name and scale both
        	// methods return whichever bitmap was stored first.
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
    public static Bitmap getScaledMutableBitmapFromData(byte [] data, int scale)
    {
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);;
        // ICON_FULL returns the decode as is; an OutOfMemoryError is caught only while scaling,
        // not while decoding.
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
    public static byte []  getScaledBitmapFromStream(InputStream data, int w, int h)
    {

       byte [] output = (byte[])null;
       if (data != null)
       {
          Bitmap b = BitmapFactory.decodeStream(data);
          if (b != null)
          {               
        	 int w2 = b.getWidth();
        	 // Keeps the aspect ratio from width w with integer math: 400x300 at w 100 gives
        	 // height 300*100/400 = 75.
        	 int i  = b.getHeight()*w/w2;
             Logger.LogMessage(1, "Getting bitmap "+w+"x"+i);
             b = Bitmap.createScaledBitmap(b, w, i, false);
          	 ByteArrayOutputStream o = new ByteArrayOutputStream();
          	 // PNG is lossless, so the quality argument 0 has no effect; the result is PNG bytes,
          	 // or null when the stream is null or not decodable.
          	 b.compress(Bitmap.CompressFormat.PNG, 0, o);
          	 output = o.toByteArray();
          	 try { o.close(); } catch (Exception ex) { ; }
          }
       }
       return output;                
    }
    static BitmapFactory.Options getOptions2()
    {
    	BitmapFactory.Options o = new BitmapFactory.Options();
    	DisplayMetrics m = ZenvodorApp.getDisplayMetrics();
	    // With inDensity at DENSITY_DEFAULT (160) and the target at the device's dpi, the decoder
	    // scales by densityDpi/160; a 50x50 asset decodes as 100x100 at 320 dpi.
	    o.inScreenDensity = m.densityDpi;
	    o.inTargetDensity = m.densityDpi;
	    o.inDensity = DisplayMetrics.DENSITY_DEFAULT;
	    return(o);
    }
    /** A scaled bitmap with the width of its source, for callers that scale offsets the same way. */
    public static class ScaledBitmap
    {
        public Bitmap bm;
        /**
         * Stays 0 when the source bitmap was null.
         */
        public int realWidth;
    }
    /**
     * Decoded at the asset's own pixel size, with no density scaling.
     */
    public static Bitmap getBitmapFromAsset2(String name)
    {
        Bitmap b;
        InputStream is = null;
        try {
            is = UIConfig.getInputStream(name);
            b = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (Exception e) { b = null; }
        catch (Error f) { b = null; }
        finally { try { if (is != null) is.close(); } catch (Exception ex) { ; } }
        return(b);
    }
    /**
     * Scaled to exactly w x h pixels; a scale other than 0 multiplies them by the display scale.
     */
    public static Bitmap getBitmapFromAsset2(String name, int scale, int w, int h)
    {
        // Scale 0 means exact pixels; at display scale 1.5, w 40 and h 20 become 60x30, truncated
        // to int.
        float s = scale == 0 ? 1 : ZenvodorApp.getDisplayScale();
        return getScaledBitmapFromBitmap(getBitmapFromAsset2(name), (int)(w*s), (int)(h*s));
    }
    /** Banner images that the caller fits to the screen itself: decoded at their own size. */
    public static Bitmap getBitmapFromAssetSpecial(String name)
    {
        return getBitmapFromAsset2(name);
    }
    /** Decoded for the screen density and never cached. */
    public static Bitmap getBitmapFromAssetNoStore(String name)
    {
        return getBitmapFromAsset(name, false);
    }
    /**
     * With store, the bitmap is cached under its name and later calls share it.
     */
    public static Bitmap getBitmapFromAsset(String name, boolean store)
    {
        createHashTable();
        // Without store the cache is neither read nor written.
        Bitmap b = store ? (Bitmap) loadedBitmaps.get(name) : null;
        if (b == null)
        {
            b = getBitmapFromAsset(name);
            if (b != null && store) loadedBitmaps.put(name, b);
        }
        return(b);
    }
    /** Both sides multiplied by scale. */
    public static Bitmap getBitmapFromAsset(String name, float scale)
    {
        return getScaledBitmapFromBitmap(getBitmapFromAsset(name), scale);
    }
    /**
     * Scaled to a width of defSize*scale pixels, keeping the aspect ratio.
     */
    public static Bitmap getBitmapFromAsset(String name, float scale, int defSize)
    {
        // A defSize of 100 and a scale of 1.5 give a width of 150.
        return getBitmapWithWidth(getBitmapFromAsset(name), (int)(defSize*scale));
    }
    /** Scaled to a width of width pixels, keeping the aspect ratio. */
    public static Bitmap getBitmapFromAsset(String name, int width)
    {
        return getBitmapWithWidth(getBitmapFromAsset(name), width);
    }
    static Bitmap getBitmapWithWidth(Bitmap b, int width)
    {
        if (b == null || width <= 0) return(b);
        // Height is height*width/width with integer math and at least 1, so 200x50 scaled to width
        // 30 gives 30x7; filtering is on here.
        return Bitmap.createScaledBitmap(b, width, Math.max(1, b.getHeight()*width/b.getWidth()), true);
    }
    public static Bitmap getScaledBitmapFromBitmap(Bitmap b, float scale)
    {
        // A scale of 1 or a scale at or below 0 returns the source object itself, not a copy.
        if (b == null || scale == 1.0f || scale <= 0) return(b);
        return Bitmap.createScaledBitmap(b, Math.max(1, (int)(b.getWidth()*scale)), Math.max(1, (int)(b.getHeight()*scale)), true);
    }
    public static Bitmap getBitmapFromResource(String name, float scale)
    {
        return getScaledBitmapFromBitmap(getBitmapFromResource(name), scale);
    }
    public static Bitmap getBitmapFromData(byte [] data, int scale)
    {
        return data == null ? null : getScaledMutableBitmapFromData(data, scale);
    }
    /** -1 for w or h keeps that side of the source; realWidth is the source width. */
    public static ScaledBitmap getScaledBitmapFromAssetWithInfo(String name, int w, int h)
    {
        return withInfo(getBitmapFromAsset(name), w, h);
    }
    public static ScaledBitmap getScaledBitmapFromResourceWithInfo(int resource, int w, int h)
    {
        return withInfo(getBitmapFromResource(resource), w, h);
    }
    static ScaledBitmap withInfo(Bitmap temp, int w, int h)
    {
        ScaledBitmap s = new ScaledBitmap();
        s.bm = getScaledBitmapFromBitmap(temp, w, h);
        // The unscaled width is kept so callers can convert offsets from source pixels to scaled
        // pixels.
        if (temp != null) s.realWidth = temp.getWidth();
        return s;
    }
    public static Bitmap get_ninepatch(int resource, int w, int h)
    {
        return get_ninepatch(getBitmapFromResource(resource), w, h);
    }
    /**
     * Stretches a nine-patch to w x h (-1 keeps that side); a plain bitmap is scaled.
     */
    public static Bitmap get_ninepatch(Bitmap b, int w, int h)
    {
        if (b == null) return(null);
        byte [] chunk = b.getNinePatchChunk();
        // A bitmap without a valid nine-patch chunk is scaled plainly instead of stretched.
        if (chunk == null || !android.graphics.NinePatch.isNinePatchChunk(chunk))
            return getScaledBitmapFromBitmap(b, w, h);
        if (w == -1) w = b.getWidth();
        if (h == -1) h = b.getHeight();
        // Drawing the patch into a new ARGB bitmap stretches only the patch's stretchable regions.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new android.graphics.NinePatch(b, chunk, null).draw(new android.graphics.Canvas(out), new android.graphics.Rect(0, 0, w, h));
        return out;
    }
    /** A copy of b drawn with the given alpha (0-255). */
    public static Bitmap setAlpha(Bitmap b, byte alpha)
    {
        if (b == null) return(null);
        Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Paint p = new android.graphics.Paint();
        // Masking turns a signed byte back into 0..255, so (byte)0x80, which is -128, becomes 128.
        p.setAlpha(alpha & 0xff);
        new android.graphics.Canvas(out).drawBitmap(b, 0, 0, p);
        return out;
    }
    public static boolean testBitmapFromFile(String name, int scale)
    {
        // A successful test also leaves the bitmap in the cache.
        return getBitmapFromFile(name, scale) != null;
    }
    /**
     * The stock picture of a device class (its name's prefix), at icon size scale.
     */
    public static Bitmap getDeviceBitmap(String className, int scale)
    {
        // The name is lower-cased before the prefix checks, so case does not matter; a null or
        // unmatched name keeps the android_5px picture, and the result is not cached.
        String n = className == null ? "" : className.toLowerCase();
        int res = gr.RaldeBex.R.raw.android_5px;
        if (n.startsWith("iphone")) res = gr.RaldeBex.R.raw.apple_iphone4_5px;
        else if (n.startsWith("ipad") || n.startsWith("ipod")) res = gr.RaldeBex.R.raw.apple_ipad_5px;
        else if (n.startsWith("blackberry")) res = gr.RaldeBex.R.raw.blackberry_5px;
        float s = ZenvodorApp.getDisplayScale();
        return getScaledBitmapFromResource(res, (int)(iconWidths[scale]*s), (int)(iconHeights[scale]*s));
    }
    /**
     * A file by absolute path, decoded with sampling so that it is about w x h, then scaled to fit
     * inside w x h keeping its aspect ratio.
     */
    public static Bitmap getBitmapFromAbsoluteFile(String path, int w, int h)
    {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A first pass reads only the dimensions, so an unreadable file returns null without
        // allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return(null);
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (w > 0 && h > 0 && o.outWidth/(o.inSampleSize*2) >= w && o.outHeight/(o.inSampleSize*2) >= h) o.inSampleSize *= 2;
        Bitmap b;
        try { b = BitmapFactory.decodeFile(path, o); }
        catch (OutOfMemoryError e) { Logger.LogMessage(1, "Out of memory in bitmap load"); return(null); }
        if (b == null) return(null);
        // The fit factor is only ever used to shrink; 1000x750 into 500x500 gives 0.5 and 500x375,
        // and a w or h of 0 or below gives a factor that returns the decode unscaled.
        float f = Math.min((float)w/b.getWidth(), (float)h/b.getHeight());
        return f < 1 ? getScaledBitmapFromBitmap(b, f) : b;
    }
    /** A square of side size. */
    public static Bitmap getBitmapFromAbsoluteFile(String path, int size)
    {
        return getBitmapFromAbsoluteFile(path, size, size);
    }
    /** At icon size scale (ICON_SMALL..ICON_XLARGE, times the display scale). */
    public static Bitmap getBitmapFromAbsoluteFile2(String path, int scale)
    {
        if (path == null) return(null);
        float s = ZenvodorApp.getDisplayScale();
        return getBitmapFromAbsoluteFile(path, (int)(iconWidths[scale]*s), (int)(iconHeights[scale]*s));
    }
    /**
     * A JPEG thumbnail of an image file, at most size pixels on each side (0: ICON_SMALL).
     */
    public static byte [] getThumbData(String path, int size)
    {
        // A size of 0 or below falls back to 100 pixels; the thumbnail is JPEG at quality 85, or
        // null when the file cannot be decoded.
        if (size <= 0) size = iconWidths[ICON_SMALL];
        Bitmap b = getBitmapFromAbsoluteFile(path, size, size);
        if (b == null) return(null);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 85, o);
        return o.toByteArray();
    }
}
