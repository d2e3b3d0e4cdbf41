/*
 * Draws one media-library row: up to three stacked text lines on the left take the spare width,
 * and a play/pause button with an optional time label sits on the right. Button clicks are
 * forwarded with the row's index to a PlayListener; the icon is media_play when the state is true
 * and media_pause when it is false.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaLibraryItemView extends LinearLayout  implements View.OnClickListener {
    /**
     * Callback for row buttons; selected receives the objectIndex of the clicked row, and its
     * return value is not used here.
     */
    public interface PlayListener {
	boolean getState(int index);
	boolean selected(int index);
    }
    
    MyTextView text1, text2, text3;
    TextView time;
    PlayListener listener;
    ImageButton play;

    private final static int PLAY_ICON = R.drawable.media_play;
    private final static int PAUSE_ICON = R.drawable.media_pause;

    public int objectIndex;

    MediaLibraryItemView(Context context, String t1, String t2, String t3, PlayListener l, int index, boolean state, String tm) {
	super(context);
	setOrientation(LinearLayout.HORIZONTAL);

	LinearLayout inside = new LinearLayout(context);
	inside.setOrientation(LinearLayout.VERTICAL);
	LinearLayout.LayoutParams insideP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	insideP.weight = 1;

	// text1 and text3 exist only if their strings were given at construction, so setInfo cannot
	// later add a missing line.
	if (t1 != null) {
	    text1 = new MyTextView(getContext(), t1, 12);
	    inside.addView(text1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	text2 = new MyTextView(getContext(), t2, 15);
	inside.addView(text2, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

	if (t3 != null) {
	    text3 = new MyTextView(getContext(), t3, 12);
	    inside.addView(text3, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	addView(inside, insideP);

	listener = l;
	play = new ImageButton(context);

	if (state)
	    play.setBackgroundResource(PLAY_ICON);
	else
	    play.setBackgroundResource(PAUSE_ICON);
	play.setOnClickListener(this);
	// Keeping the button unfocusable lets the surrounding list row still receive focus and item
	// clicks.
	play.setFocusable(false);
	
	LinearLayout insideInside = new LinearLayout(context);
	insideInside.setOrientation(LinearLayout.VERTICAL);
	LinearLayout.LayoutParams ycen = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	ycen.gravity = Gravity.CENTER_VERTICAL;
	LinearLayout.LayoutParams	mid = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	insideInside.addView(play, mid);

	if (tm != null) {
	    time = new TextView(getContext());
	    time.setText(tm);
	    // mid is shared by the button and the time label, so setting gravity here also centres the
	    // button horizontally whenever a time is shown.
	    mid.gravity = Gravity.CENTER_HORIZONTAL;
	    insideInside.addView(time, mid);
	}

	addView(insideInside, ycen);

	objectIndex = index;
    }

    /**
     * Refills a recycled row. Null views are skipped, so a row built without a time keeps none,
     * and the index is replaced so clicks report the new row.
     */
    public void setInfo(String t1, String t2, String t3, int index, boolean state, String tm) {
	if (text1 != null)
	    text1.setText(t1);
	if (text2 != null)
	    text2.setText(t2);
	if (text3 != null)
	    text3.setText(t3);
	if (time != null)
	    time.setText(tm);
	objectIndex = index;
	if (state)
	    play.setBackgroundResource(PLAY_ICON);
	else
	    play.setBackgroundResource(PAUSE_ICON);

    }


    public void onClick(View v) {
	listener.selected(objectIndex);
    }


    public void setPlay(boolean st) {
	if (st)
	    play.setBackgroundResource(PLAY_ICON);
	else
	    play.setBackgroundResource(PAUSE_ICON);

	// postInvalidate queues the redraw through the UI thread's message queue instead of redrawing
	// at once.
	play.postInvalidate();
    }
}
