package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import gr.RaldeBex.R;

/**
 * This class provides an individual row in the media library list,
 * reduced to 2 rows of text and a time label with a progress bar.
 * The arrangement is presented as follows:
 *<br>	[icon] 	[text1] 
 *<br> 		[text2] 
 *<br> 		[time] [progress] .
 *
 */
public class AndroidMediaTLibraryItemView extends LinearLayout {
	/**
	 * Sizes go through MediaPlayerApp.getPixel once, when the class loads.
	 */
	private static final int BAR_WIDTH = MediaPlayerApp.getPixel(100);       // The width of the progress bar, in pixels
	private static final int BAR_HEIGHT = MediaPlayerApp.getPixel(10);        // The height of the progress bar, in pixels
	ImageView artwork;
	ProgressBar progress;
	MyTextView text1,text2,time;
	public int objectIndex;
	/**
	 * Constructor, pairs with AndroidMediaTLibraryItemListViewObject.convertToView().
	 * @param context the application context
	 * @param artwork an Bitmap containing the icon
	 * @param text1 the main text
	 * @param text2 the secondary text
	 * @param objectIndex the index of the entry in the list
	 * @param time the time text; if null, neither the time label nor the progress bar is shown
	 * @param progressValue the download completion percentage
	 * @param progressColored if true, the progress bar uses PPMediaPlayer.PROGRESS,
	 * otherwise R.drawable.progress4
	 */
	AndroidMediaTLibraryItemView(Context context,Bitmap artwork,String text1,String text2,
			int objectIndex,String time,int progressValue,boolean progressColored) {
		super(context);
		this.objectIndex = objectIndex;
		setOrientation(HORIZONTAL);
		// With null artwork no ImageView is made, and setInfo can never add one to this row later.
		if (artwork!=null) {
			LinearLayout.LayoutParams aParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			aParms.gravity = Gravity.CENTER_VERTICAL;
	
			this.artwork = new ImageView(context);
			this.artwork.setImageBitmap(artwork);
			this.artwork.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(this.artwork,aParms);
		}

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Fill width with weight 1 lets the text column take all the width left beside the icon.
		p1.weight = 1;

		this.text1 = new MyTextView(getContext(),text1,MyTextView.MEDIUM_TEXT_SIZE,false);
		ll.addView(this.text1,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		this.text2 = new MyTextView(getContext(),text2,MyTextView.SMALL_TEXT_SIZE,false);
		ll.addView(this.text2,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		// With null time neither the label nor the bar exists, and setInfo skips both on this row.
		if (time!=null) {
			// Create the progress bar with the time label on its left
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(HORIZONTAL);
			LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			p2.weight = 1;
			this.time = new MyTextView(getContext(),time,MyTextView.SMALL_TEXT_SIZE,MediaPlayerApp.DIALOG_BLUE,false);
			layout.addView(this.time,p2);

			LinearLayout.LayoutParams pbp = new LinearLayout.LayoutParams(BAR_WIDTH,BAR_HEIGHT);
			// The label and the bar both have weight 1, so they share spare width equally beyond
			// the bar's base width.
			pbp.weight = 1;
			pbp.rightMargin = 4;
			this.progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			int res = PPMediaPlayer.PROGRESS;
			if (!progressColored)
				res = R.drawable.progress4;
			Drawable dd = MediaPlayerApp.getResourceDrawable(res);
			this.progress.setProgressDrawable(dd);
			// A max of 100 makes the value a percentage; the song lists here pass 100 for a local
			// song and 0 otherwise.
			this.progress.setMax(100);
			// Only the primary progress is used, so the secondary one is held at 0.
			this.progress.setSecondaryProgress(0);
			this.progress.setProgress(progressValue);
			layout.addView(this.progress,pbp);
			ll.addView(layout,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		}
		addView(ll,p1);	
	}
	/**
	 * Update the view with the data of a new item.
	 * @param artwork an Bitmap containing the icon
	 * @param text1 the main text
	 * @param text2 the secondary text
	 * @param index the index of the entry in the list
	 * @param time the time text
	 * @param progress the completion percentage of the download for the item.  
	 */
	public void setInfo(Bitmap artwork,String text1,String text2,int index,String time,int progress) {
		// Only the parts the constructor built can be updated; a field that was never created is
		// skipped.
		objectIndex = index;
		// A null new artwork leaves the previous bitmap on a reused row.
		if (artwork!=null && this.artwork!=null)
			this.artwork.setImageBitmap(artwork);
		if (this.text1!=null)
			this.text1.setText(text1);
		if (this.text2!=null)
			this.text2.setText(text2);
		if (this.time!=null)
			this.time.setText(time);
		if (this.progress!=null)
			this.progress.setProgress(progress);
	}
}
