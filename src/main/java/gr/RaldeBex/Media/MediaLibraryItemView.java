/*
 * Builds one row for a playable item: an optional 50 by 50 artwork image, a text column and, on
 * the right, a play button with an optional time label under it. Pressing the button reports the
 * row's objectIndex to the PlayListener. setInfo refills a reused row, including that index, so a
 * click reports the item currently shown. The play flag picks the drawable: true shows media_play,
 * false shows media_pause.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.RaldeBex.R;

public class MediaLibraryItemView extends LinearLayout implements View.OnClickListener {
    private static final int PAUSE_ICON = R.drawable.media_pause;
    private static final int PLAY_ICON = R.drawable.media_play;
    ImageView artwork;
    MyTextView text1, text2, text3;
    PlayListener listener;
    ImageButton play;
    TextView time;

    public int objectIndex;
    
    MediaLibraryItemView(Context ctx, Bitmap artworkSrc, String line1, String line2, String line3, PlayListener theListener, int action, boolean thePlay, String theTime) {
    	super(ctx);

    	setOrientation(LinearLayout.HORIZONTAL);


    	if (artworkSrc != null) {
    		LayoutParams lp = new LayoutParams(50, 50);
    		lp.gravity=Gravity.CENTER_VERTICAL;

    		artwork = new ImageView(ctx);
    		artwork.setImageBitmap(artworkSrc);
    		artwork.setScaleType(ScaleType.FIT_CENTER);
    		addView(artwork, lp);
    	}

    	LinearLayout textLayout=new LinearLayout(ctx);
    	textLayout.setOrientation(VERTICAL);

    	LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
    			LayoutParams.WRAP_CONTENT);
    	lp.weight = 1;
    	if (line1 != null) {
    		text1 = new MyTextView(getContext(), line1, MyTextView.SMALL_TEXT_SIZE);
    		textLayout.addView(text1, new LinearLayout.LayoutParams(
    				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	}
    	// The second line is created even when line2 is null, so setInfo can always update it; the
    	// first and third exist only when given.
    	text2 = new MyTextView(getContext(), line2, MyTextView.MEDIUM_TEXT_SIZE);
    	textLayout.addView(text2, new LinearLayout.LayoutParams(
    			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    	if (line3 != null) {
    		text3 = new MyTextView(getContext(), line3, MyTextView.SMALL_TEXT_SIZE, MediaPlayerApp.DIALOG_BLUE);
    		textLayout.addView(text3, new LinearLayout.LayoutParams(
    				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	}

    	addView(textLayout, lp);
    	listener=theListener;
    	play = new ImageButton(ctx);
    	if (thePlay==true)
    		play.setBackgroundResource(R.drawable.media_play);
    	else
    		play.setBackgroundResource(R.drawable.media_pause);
    	
    	play.setOnClickListener(this);
    	// Keeping the button unfocusable lets the surrounding list row still receive its own focus
    	// and clicks.
    	play.setFocusable(false);
    	
    	LinearLayout l1=new LinearLayout(ctx);
    	l1.setOrientation(LinearLayout.VERTICAL);

    	LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
    			LayoutParams.WRAP_CONTENT);
    	lp1.gravity = Gravity.CENTER_VERTICAL;
    	
    	LayoutParams l=new LayoutParams(LayoutParams.WRAP_CONTENT,
    			LayoutParams.WRAP_CONTENT);
    	l1.addView(play, l);
    	
    	// The time label exists only when theTime is given here; setInfo never adds it later.
    	if (theTime != null) {
        	time=new TextView(getContext());
        	time.setText(theTime);
    		l.gravity=Gravity.CENTER_HORIZONTAL;
        	l1.addView(time, l);
    	}
    	
    	addView(l1, lp1);
    	objectIndex=action;
    }

    /**
     * A null bitmap here clears artwork left from the row's previous use, so a reused row does not
     * show another item's image.
     */
    public void setInfo(Bitmap artworkSrc, String line1, String line2, String line3, int action, boolean thePlay, String theTime)
    {
    	if (artworkSrc != null) {
    		if (artwork == null) {
    			LayoutParams lp = new LayoutParams(50, 50);
    			lp.gravity=Gravity.CENTER_VERTICAL;
    			artwork = new ImageView(getContext());
    			artwork.setScaleType(ScaleType.FIT_CENTER);
    			addView(artwork, 0, lp);
    		}
    		artwork.setImageBitmap(artworkSrc);
    	}
    	else if (artwork != null)
    		artwork.setImageBitmap(null);
    	if (text1 != null)
    		text1.setText(line1);
    	if (text2 != null)
    		text2.setText(line2);
    	if (text3 != null)
    		text3.setText(line3);
    	if (time != null)
    		time.setText(theTime);
    	// Updating the index keeps onClick in step with the item now bound to this row.
    	objectIndex=action;
    	if (thePlay==true)
    		play.setBackgroundResource(R.drawable.media_play);
    	else
    		play.setBackgroundResource(R.drawable.media_pause);
    }
    public void onClick(View v) {
		listener.selected(objectIndex);
	}
    /**
     * selected is called with the row's objectIndex when the play button is pressed.
     */
    public interface PlayListener {
    	public boolean selected(int action);
    	public boolean getState(int action);

    }
	/**
	 * Uses the same rule of true for media_play; postInvalidate runs in either case, and it may be
	 * called from any thread.
	 */
	public void setPlay(boolean newState) {
		if (newState==true)
    		play.setBackgroundResource(R.drawable.media_play);
    	else
    		play.setBackgroundResource(R.drawable.media_pause);
			play.postInvalidate();
		}


}
