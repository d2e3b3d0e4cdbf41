package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Builds one page per layout id in resourceIds, fills that layout's images, wires its close and
 * dontShow buttons to the shared listener and appends a page indicator.
 */
public class MyPagerAdapter extends PagerAdapter {

	Context ssContext;
	int[] resourceIds;
	View.OnClickListener listener;
	
	MyPagerAdapter(Context c, int ids[], View.OnClickListener clickListener)
	{
		ssContext = c;
		resourceIds = ids;
		Logger.LogMessage(1, "Got resources "+ids);
		listener = clickListener;
	}

	@Override
	public int getCount() {
		return resourceIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key object and the view are the
		// same instance.
		return view == object;
	}

	/**
	 * The asset name is obbName, then "s" for screen size 1, then ".png". For example "help/main1"
	 * becomes "help/main1s.png" or "help/main1.png". The bitmap is also stored as the view tag so
	 * destroyItem can recycle it.
	 */
	private void configureImageSpecial(View base,int id, String obbName)
	{
		ImageView im = (ImageView)base.findViewById(id);
		if(im == null)
			Logger.LogMessage(1, "Image "+id+" not found ");
		else {
			
			int size = ZenvodorApp.getScreenDefinedSize();
			// size 1 uses the small-screen variant of the asset
			if(size == 1)
				obbName += "s";
			obbName += ".png";
			Bitmap b = BitmapLoader.getBitmapFromAssetSpecial(obbName);
			Logger.LogMessage(1, "Setting image "+id+" to "+obbName);
			im.setImageBitmap(b);
			im.setTag(b);
		}
	}
	/**
	 * A null bitmap only skips the log line; the view still receives null as both image and tag.
	 */
	private void configureImage(View base,int id, String assetName)
	{
		ImageView im = (ImageView)base.findViewById(id);
		if(im == null)
			Logger.LogMessage(1, "Image "+id+" not found ");
		else {
			Bitmap b = BitmapLoader.getBitmapFromAsset(assetName);
			if(b != null)
				Logger.LogMessage(1, "Setting image "+id+" to "+b.getWidth());
			im.setImageBitmap(b);
			im.setTag(b);
		}
	}
	
	private void configureImage(View base, int id, Bitmap b)
	{
		ImageView im = (ImageView)base.findViewById(id);
		if(im != null)
			im.setImageBitmap(b);
	}
	
	/**
	 * A null iconBitmaps array or an index past its end leaves the image as the layout set it,
	 * rather than throwing.
	 */
	private void configureMainIcon(View base,int id, int index)
	{
		ImageView im = (ImageView)base.findViewById(id);
		if(im != null)
			if(ZenvodorScreen.iconBitmaps != null &&
					index < ZenvodorScreen.iconBitmaps.length)
			{
				Bitmap b = ZenvodorScreen.iconBitmaps[index];
				im.setImageBitmap(b);
			}
	}
	
	private void configureResourceIcon(View base, int id, int iconRes)
	{
		ImageView im = (ImageView)base.findViewById(id);
		if(im != null)
			im.setImageResource(iconRes);
	}

	/**
	 * id is a layout resource id, not a view id. Layouts not listed here keep the images from
	 * their XML.
	 */
	private void configurePage(View base,int id)
	{
		Logger.LogMessage(1, "Configure page "+id);
		switch(id)
		{
		case R.layout.help_main2:
			configureImage(base, R.id.upload, "icons/searchbar/uploadbutton_icon_off.png");
			configureImage(base, R.id.notifications, "icons/searchbar/notificationsbutton_icon_off.png");
			configureImage(base, R.id.share, "icons/searchbar/sharebutton_icon_off.png");
			configureImage(base, R.id.connect, "icons/searchbar/connectbutton_icon_off.png");
			break;
		case R.layout.help_files2:
			// This needs ourBMIDListN to have at least four entries.
			configureImage(base, R.id.imageView1, "icons/"+MediaBrowserView.ourBMIDListN[0]+".png");
			configureImage(base, R.id.imageView2, "icons/"+MediaBrowserView.ourBMIDListN[1]+".png");
			configureImage(base, R.id.imageView3, "icons/"+MediaBrowserView.ourBMIDListN[2]+".png");
			configureImage(base, R.id.imageView4, "icons/"+MediaBrowserView.ourBMIDListN[3]+".png");
			break;
		case R.layout.help_gallery2:
			configureResourceIcon(base,R.id.imageView1, R.drawable.ico_sort_date);
			configureResourceIcon(base,R.id.imageView2, R.drawable.ico_sort_name);
			break;
		case R.layout.help_main3:
			configureMainIcon(base, R.id.imageView1,0);
			configureMainIcon(base, R.id.imageView2,1);
			configureMainIcon(base, R.id.imageView3,2);
			configureMainIcon(base, R.id.imageView4,3);
			configureMainIcon(base, R.id.imageView5,4);
			break;
		case R.layout.help_main4:
			configureMainIcon(base, R.id.imageView1,5);
			configureMainIcon(base, R.id.imageView2,6);
			configureMainIcon(base, R.id.imageView3,7);
			configureMainIcon(base, R.id.imageView4,8);
			break;
		case R.layout.help_contacts2:
			configureImage(base, R.id.local, ZenvodorScreen.phoneUser);
			configureImage(base, R.id.cloud, ZenvodorScreen.cloudUser);
			break;
			
		case R.layout.help_main_cos1:
			configureImageSpecial(base,R.id.imageMem,"help/main1");
			configureImage(base, R.id.dontShow, "help/button.png");
			break;
		case R.layout.help_main_cos2:
			configureImageSpecial(base, R.id.imageMem,"help/main2");
			configureImage(base, R.id.dontShow, "help/button.png");
			break;
		case R.layout.help_service_cos:
			configureImageSpecial(base,R.id.imageMem,"help/services");
			configureImage(base, R.id.dontShow, "help/button.png");
			break;
		case R.layout.help_login_cos:
			configureImageSpecial(base,R.id.imageMem,"help/login");
			configureImage(base, R.id.dontShow, "help/button.png");
			break;
		}
	}
	@Override
	public Object instantiateItem(ViewGroup ssContainer, int ssPosition) {
		// The position indexes resourceIds directly. The layout is inflated without a parent and
		// is added to the container only after its images and indicator are set.
		View v = ZenvodorApp.getViewFromResource(resourceIds[ssPosition], null);
		configurePage(v,resourceIds[ssPosition]);
		View closeButton = v.findViewById(R.id.close);
		if(closeButton != null)
			closeButton.setOnClickListener(listener);
		// close and dontShow get the same listener, so the listener must tell them apart by view
		// if they need different handling.
		closeButton = v.findViewById(R.id.dontShow);
		if(closeButton != null)
			closeButton.setOnClickListener(listener);
		addPageIndicator(ssPosition, v);
		ssContainer.addView(v);
		return v;
	}
	
	/**
	 * Returns one character per page, with the filled marker at the active index. For example,
	 * active 1 of total 3 gives hollow, filled, hollow. An active value outside 0..total-1 gives
	 * all hollow markers.
	 */
	private String makePageString(int active, int total)
	{
		StringBuffer s = new StringBuffer();
		for(int i = 0;i<total;++i)
		{
			if(i == active)
				s.append('\u25CF');
			else
				s.append('\u25CB');
		}
		return s.toString();
	}
	
	private void addPageIndicator(int active, View base)
	{
		// Only LinearLayout roots get an indicator. An existing bottomRel is reused; otherwise a
		// weight-1 RelativeLayout is appended to take the remaining space.
		if(base instanceof android.widget.LinearLayout && resourceIds.length > 0)
		{
			LinearLayout l = (LinearLayout)base;
			
			RelativeLayout r = (RelativeLayout)l.findViewById(R.id.bottomRel);
			if(r == null)
			{
				r = new RelativeLayout(l.getContext());
				LinearLayout.LayoutParams lpMid = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				lpMid.weight = 1;
				l.addView(r, lpMid);
			}
			
			TextView t = new TextView(l.getContext());
			t.setText(makePageString(active,resourceIds.length));
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			t.setTypeface(Typeface.DEFAULT_BOLD);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.WRAP_CONTENT, 
		            RelativeLayout.LayoutParams.WRAP_CONTENT);            
		    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		    lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		    r.addView(t, lp);
		}
	}

	@Override
	public void destroyItem(ViewGroup ssContainer, int ssPosition, Object ssObject) {
		// This cast assumes every page root is a LinearLayout and runs outside the try.
		LinearLayout e = (LinearLayout)ssObject;
		try{
		
			if(e != null) {
				// Only the bitmap tagged on imageMem is recycled, which is the one
				// configureImageSpecial sets.
				ImageView im = (ImageView)e.findViewById(R.id.imageMem);
				if(im != null)
				{
					Bitmap b = (Bitmap)im.getTag();
					if(b != null)
					{
						Logger.LogMessage(1, "Recycling "+b);
						b.recycle();
					} else
						Logger.LogMessage(1, "No bitmap ");
				}
			}
		
			
		}
		catch(Exception thisIsBad)
		{
			Logger.LogMessage(1,"destroyItem in PageAdapter threw "+thisIsBad);
		}
		// The view is removed even if recycling threw.
		Logger.LogMessage(1, "Destroy "+ssObject+" from "+ssContainer);
		((ViewPager) ssContainer).removeView(e);
	}

}
