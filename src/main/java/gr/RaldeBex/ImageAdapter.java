package gr.RaldeBex;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Gallery adapter over a list of picture resources; a size other than -1 makes each cell that
 * many pixels square.
 */
public class ImageAdapter extends BaseAdapter
{
	int mGalleryItemBackground;
	private Context mContext;
	private int[] pictures;
	private int size;

	public ImageAdapter(Context c, int[] pics)
	{
		this(c, pics, -1);
	}

	public ImageAdapter(Context c, int[] pics, int aSize)
	{
		mContext = c;
		pictures = pics;
		size = aSize;
		TypedArray typedArray = c.obtainStyledAttributes(R.styleable.MyGallery);
		mGalleryItemBackground = typedArray.getResourceId(0, 0);
		typedArray.recycle();
	}

	public int getCount() {
		return pictures.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		imageView.setImageBitmap(BitmapLoader.getBitmapFromResource(pictures[position]));
		if (size == -1)
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
		else
			imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundResource(mGalleryItemBackground);
		return imageView;
	}
}
