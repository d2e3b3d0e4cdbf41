package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Annotation;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.LiveObject;
import com.Zenvodor.Logger;

import java.util.Date;

import org.xml.sax.XMLReader;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * LiveBoardObjectView is responsible for drawing a LiveBoard object.
 * 
 * Since the live board is a collection of DIVs which can themselves contain HTML this
 * is a complicated process.
 * 
 * Immediately available are:
 *  
 * Updated by
 * Last Updated
 * Image title
 * Picture UUID
 *
 */
public class LiveBoardObjectView extends LinearLayout implements View.OnClickListener, Html.TagHandler {
	/**
	 * Colour of the updater's name in the header.
	 */
	private static final int HEADER_COLOUR = 0xff6060f0;
	private static final boolean USE_WEBVIEW = false;
	/** Coordinates an image which is or will be inserted into this view */
	public interface ImageDownloader {
		/**
		 * If an image is cached locally return the name
		 * @param objectUUID The object UUID
		 * @return the name if available or null
		 */
		public String lookupLocalCache(byte[] objectUUID);
		
		/**
		 * Starts downloading an image for this view
		 * 
		 * @param objectUUID The objectUUID to download
		 * @param view The view to update with the image
		 */
		public void downloadImage(byte[] objectUUID,LiveBoardObjectView view);
	}

	/** Interface for listening for clicks on this view */
	public interface ClickListener {
		/** The view was clicked */
		public void clicked(LiveObject o);
	}
	/** The id of the thumbnail image view */
	private static final int THUMB_ID = R.id.thumbImage;
	/**
	 * May be null, in which case pictures get neither a cache lookup nor a download.
	 */
	ImageDownloader downloader;
	
	/** The height of a single picture */
	private static final int IMAGE_HEIGHT = 80;
	/** The clicklistener */
	ClickListener listener;
	/** the object we're decoding */
	LiveObject object;
	
	/**
	 * Marker for an open style or script tag; getOpeningAnnotation matches this exact key and
	 * value.
	 */
	private static final String IGNORED_ANNOTATION_KEY ="PRIPLA_ANNOTATION";
	private static final String IGNORED_ANNOTATION_VALUE ="hiddenSpan";
	
	/**
	 * Creates a new view for this list object
	 * 
	 * @param context
	 * @param o
	 * @param l
	 * @param id
	 */
	LiveBoardObjectView(Context context,LiveObject o,ClickListener l,ImageDownloader id) {
		super(context);
		setOrientation(VERTICAL);
		listener = l;
		downloader = id;
		setOnClickListener(this);
		object = o;
		setBackgroundColor(Color.WHITE);
		buildView();
	}
	
	/**
	 * Called when this capsule view is clicked.
	 */
	public void onClick(View v) {
		// The listener must be non-null or a click throws.
		listener.clicked(object);
	}
	
	/**
	 * Adds a header containing the update information
	 */
	private void addHeader() {
		String updateby = object.getUpdatedBy();
		String time     = getTime(object.lastUpdated);
		LinearLayout l = new LinearLayout(getContext());
		l.setOrientation(HORIZONTAL);
		l.setBackgroundColor(Color.LTGRAY);
		addTextView(l,ZenvodorApp.getResourceString(R.string.FROM)+" ",LinearLayout.LayoutParams.WRAP_CONTENT,ZenvodorApp.TEXT_COLOUR,0.0f);
		// Weight 1 lets the name take the space between the label and the time.
		addTextView(l,updateby,LinearLayout.LayoutParams.FILL_PARENT,HEADER_COLOUR,1.0f);
		addTextView(l,time,LinearLayout.LayoutParams.WRAP_CONTENT,ZenvodorApp.TEXT_COLOUR,0.0f);
		LinearLayout.LayoutParams lp = 
			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(l,lp);
	}
	
	/**
	 * Adds a textview
	 * 
	 * @param l
	 * @param text
	 * @param width
	 * @param colour
	 * @param weight
	 */
	private void addTextView(LinearLayout l,String text,int width,int colour,float weight) {
		TextView t = new TextView(getContext());
		t.setTextColor(colour);
		t.setText(text);
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = weight;
		l.addView(t,lp);
	}
	
	/**
	 * Returns a time formatted for a string such as "2 minutes ago"
	 * 
	 * @param value
	 * @param res1 Resource used when the value is 1
	 * @param resmore Resource used for other values
	 */
	private String getString(long value,int res1,int resmore) {
		// Only 1 uses the singular resource, so 0 reads as "0 minutes".
		return (value==1)?ZenvodorApp.getResourceString(res1):ZenvodorApp.insertNumber(resmore,value);
	}

	/**
	 * Returns a time formatted for a string such as "2 minutes ago"
	 * 
	 * @param tm The JulianDateTime
	 */
	private String getTime(JulianDateTime tm) {
		String result = "";
		Date dt = new Date();
		// Example: 90 minutes old gives 5,400,000 ms, which divides to 1 hour. Anything under a
		// minute, or a future time, shows 0 or fewer minutes; seven days or more shows the date.
		long dif = dt.getTime()-tm.getDateAsMs();
		if(dif<JulianDateTime.MS_PER_HOUR) {
			result = getString(dif/JulianDateTime.MS_PER_MINUTE,R.string.ONE_MINUTE,R.string.MINUTES);
		}
		else if(dif<JulianDateTime.MS_PER_DAY) {
			result = getString(dif/JulianDateTime.MS_PER_HOUR,R.string.ONE_HOUR,R.string.HOURS);
		}
		else if(dif<JulianDateTime.MS_PER_DAY*7) {
			result = getString(dif/JulianDateTime.MS_PER_DAY,R.string.ONE_DAY,R.string.DAYS);
		}
		else {
			result = tm.dateToString();
		}
		return result;
	}
	
	/**
	 * Builds the view
	 */
	private void buildView() {
		String type = object.getFunction();
		// Functions other than NOTE and PICTURE give an empty view; a null function throws.
		if(type.equalsIgnoreCase("NOTE")) {
			String title = object.getNoteTitle();
			String text  = object.getNoteText();
			addHeader();
			addTextView(this,title,LinearLayout.LayoutParams.FILL_PARENT,Color.BLACK,0.0f);
			TextView t = new TextView(getContext());		
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			t.setTextColor(Color.BLACK);
			
			/* filter any text between style tags using a TagHandler */
			Spanned ts = Html.fromHtml(text, null, this);
			t.setText(ts);
			addView(t,lp);
		}
		else if(type.equalsIgnoreCase("PICTURE")) {
			addHeader();

			String title = object.getPictureTitle();
			addTextView(this,title,LinearLayout.LayoutParams.FILL_PARENT,Color.BLACK,0.0f);
			/* add a blank view for all the images which will be here shortly */
			ImageView thumbView =new ImageView(getContext());
			// Fixed id so setImage can find this view later; one picture per object view.
			thumbView.setId(THUMB_ID);
			thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int thumbHeight = ZenvodorApp.getPixels(getContext(), IMAGE_HEIGHT);
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, thumbHeight);
			addView(thumbView,lp);
			String thumb = null;
			byte[] objectUUID = object.getPictureUUID();
			if(downloader!=null) {
				thumb = downloader.lookupLocalCache(objectUUID);			
			}
			if(thumb!=null) {
				/* we can populate immediately */
				int w = ZenvodorApp.screenWidth();
				Logger.LogMessage(1,"Using "+w+","+thumbHeight);
				// Decoded at screen width by thumbnail height to limit memory.
				Bitmap bitmap = BitmapLoader.getBitmapFromAbsoluteFile(thumb, w,thumbHeight);
				Logger.LogMessage(1,"Got local image "+thumb);
				thumbView.setImageBitmap(bitmap);
			}
			else if(downloader!=null) {
				/* start downloading a picture */
				downloader.downloadImage(objectUUID,this);
			}
		}
	}

	/**
	 * An image has arrived. Update the correct view
	 * 
	 * @param b
	 */
	public void setImage(Bitmap b) {
		// Images for non-picture objects are ignored.
		if(object.getFunction().equalsIgnoreCase("PICTURE")) {
			ImageView v = (ImageView) findViewById(THUMB_ID);
			if(v!=null) {
				v.setImageBitmap(b);
			}
			else {
				Logger.LogMessage(1,"No thumb in image");
			}
		}
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,XMLReader xmlReader) {
		if(tag.equalsIgnoreCase("style") || tag.equalsIgnoreCase("script")) {
			handleIgnoredTag(opening,output);
		}
	}
	
    private void handleIgnoredTag(boolean opening, Editable output) {
        int len = output.length();

        if (opening) {
            // A zero-length MARK_MARK span keeps its position while the tag's contents are
            // appended after it.
            output.setSpan(new Annotation(IGNORED_ANNOTATION_KEY, IGNORED_ANNOTATION_VALUE), len, len, android.text.Spannable.SPAN_MARK_MARK);
        }
        else {
            Object obj = getOpeningAnnotation(output);

            if (obj != null) {
                int where = output.getSpanStart(obj);

                output.removeSpan(obj);
                // Deletes everything from the opening mark to the current end. A closing tag with
                // no mark leaves the text alone.
                output.delete(where, len);
            }
        }
    }
    
    /** Searches for an opening annotation span */
    private Object getOpeningAnnotation(Editable text) {
    	Object[] objs = text.getSpans(0, text.length(), Annotation.class);
    	// Scans from the end so the most recent matching mark is used; other annotations are
    	// skipped.
    	for (int i = objs.length; i > 0; i--) {
    		Annotation span = (Annotation) objs[i-1];
    		if (text.getSpanFlags(objs[i-1]) == android.text.Spannable.SPAN_MARK_MARK
    				&& span.getKey().equals(IGNORED_ANNOTATION_KEY)
    				&& span.getValue().equals(IGNORED_ANNOTATION_VALUE)) {
    			return objs[i-1];
    		}
    	}
    	return null;
    }

}
