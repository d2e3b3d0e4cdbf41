/*
 * Gallery adapter that shows one cover image for each item held by PlanetBrowserSingleton. For
 * every call, getView creates an ImageView, looks up the item's image UUID and loads the matching
 * file through BitmapLoader. When there is no UUID or no loadable file, it falls back to a bundled
 * default cover. Any exception during the lookup leaves the image empty, but the view is still
 * sized and given the gallery background.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.UtilsHex;
import gr.RaldeBex.Media.BitmapLoader;

public class UUIDImageAdapter extends BaseAdapter
{
	private PlanetBrowserSingleton pSingleton;
    int mGalleryItemBackground;
    private Context mContext;


    public UUIDImageAdapter(Context c, PlanetBrowserSingleton ps) {
        mContext = c;
        pSingleton = ps;
        // Reads the item background resource from the theme's MyGallery attributes, falling back
        // to 0 when it is not set.
        TypedArray typedArray =
                c.obtainStyledAttributes(R.styleable.MyGallery);
        mGalleryItemBackground = typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    public int getCount() {
    	return pSingleton.getCount();
    }

    /**
     * Items are identified only by position, which serves as both the item and its id.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call allocates a new ImageView.
        ImageView imageView = new ImageView(mContext);
        try
        {
        	ObjectInfoExtended info = (ObjectInfoExtended)pSingleton.get(position);
        	byte []uuid = info.getImageUUID();
        	Bitmap bitmap = getBitmap(uuid);
        	if (bitmap != null)
        		imageView.setImageBitmap(bitmap);
        		
        }catch (Exception e) {
        	Logger.LogMessage(1, "getView threw " + e.toString());
        }
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundResource(mGalleryItemBackground);

        return imageView;
    }
    
    private Bitmap getBitmap(byte [] uuid)
    {
    	Bitmap bitmap = null;
    	if (uuid != null)
    	{
    		bitmap = BitmapLoader.getBitmapFromFile(MyFile.objectName(uuid), 5);
    		if (bitmap != null)
    		{
    			Logger.LogMessage(1, "Got " + UtilsHex.toHexString(uuid) + " " + bitmap.getWidth() + "," + bitmap.getHeight());
    		}
    	}
    	// Reached both for a null uuid and for a failed file load.
    	if (bitmap == null)
    	{
    		bitmap = BitmapLoader.getBitmapFromAsset("icons/player_default_cover.png");
    	}
    	return bitmap;
    }

}
