/*
 * Builds its layout in code: one constructor takes coloured lines of text, the other a single
 * title drawn on a title bar, and both then lay out the buttons. A click reports BUTTON1 to
 * BUTTON4 through the listener and dismisses. A back press or a system cancel reports
 * selectedCancel at most once through doCancel. The optional timer only dismisses, so on expiry
 * the listener hears neither an answer nor a cancel.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.Zenvodor.Logger;

import java.util.Vector;

/*
 *  Displays lines of text in a popup-window, with up to four buttons at the
 *  bottom.  Reports the selected button to the listener, and also reports
 *  a cancel.
 *  
 *  The first line of text is shown larger than the rest.
 *  
 *  Optionally dismissed by a timer.
 */

public class MyQuestionDialog extends  BaseDialog2 implements View.OnClickListener, OneShotCallback, DialogInterface.OnCancelListener {
/**
 * Set by doCancel so the back key and onCancel together report only one cancel.
 */
boolean canceled;

/**
 * Buttons that were not created stay null and so never match a clicked view in onClick.
 */
Button button1;
Button button2;
Button button3;
Button button4;

public static class TextAndColour {
	String text;
	int    colour;
	
	TextAndColour(String str, int c){
		text = str;
		colour = c;
	}
	
	TextAndColour(String str){
		text = str;
		// -1 means keep the text view's default colour, as checked in the constructor.
		colour = -1;
	}
}

MyDialogs.QuestionDialogListener qlistener;

/**
 * Null when the dialog was built with time 0.
 */
OneShotTimer timer;

	/**
	 * Each button goes in its own TableRow, so the buttons stack one per row.
	 */
	public Button addButton(Context c,  TableLayout tab, String str, TableLayout.LayoutParams lp){
		Button b = new Button(c);
		configureButton(b);
		b.setText(str);
		b.setOnClickListener(this);
		TableRow r = new TableRow(c);
		r.addView(b);
		tab.addView(r,lp);
		return b;
		
	}
	
	/**
	 * Buttons added here sit side by side in the given row.
	 */
	public Button addButton(Context c,  LinearLayout lay, String str, LinearLayout.LayoutParams lp){
		Button b = new Button(c);
		configureButton(b);
		b.setText(str);
		b.setOnClickListener(this);
		lay.addView(b,lp);
		return b;
		
	}
	
	MyQuestionDialog(Context c,  Vector<TextAndColour> info, 
                     String b1, 
                     String b2, 
                     String b3, 
                     String b4,
                     int    time,
                     MyDialogs.QuestionDialogListener lis)
	{
		super(c);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		canceled = false;
		int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		int lWidth  = LinearLayout.LayoutParams.WRAP_CONTENT;
		setOnCancelListener(this);
		qlistener   = lis;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth,lHeight);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lWidth,lHeight);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;

		LinearLayout 		 l = new LinearLayout(c);
		
		l.setOrientation(LinearLayout.VERTICAL );

		// An empty vector gives a dialog with buttons only.
		for (int i=0;i<info.size();i++) {
			DTextView t = new DTextView(c);
			TextAndColour item = info.elementAt(i);
			
			if (i == 0) {
				// getTextSize is in pixels, so setting the size with COMPLEX_UNIT_PX makes the
				// first line exactly 4 pixels larger; for example, 20 becomes 24.
				float size = t.getTextSize()+4;
				
				t.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			t.setText(item.text);
			if (item.colour != -1) t.setTextColor(item.colour);
			t.setPadding(4,0,0,0);
			l.addView(t,lp);
		}
		
		// A null b3 picks a single horizontal row for b1 and b2, each with weight 1 out of a sum
		// of 3; otherwise every button gets its own table row. b1 must not be null when b2 is
		// given, since its length is read.
		if (b3 == null){
    		LinearLayout l2 = new LinearLayout(c);
    		l2.setOrientation(LinearLayout.HORIZONTAL);
    	    l2.setGravity(Gravity.CENTER_HORIZONTAL);
    		lp2 = new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT,lHeight);
    	    l2.setLayoutParams(lp2);
    	    l2.setPadding(0, 8, 0, 0);
			l2.setWeightSum(3);

    		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(lWidth,lHeight);

    		configureSpacing(lp3);
    		if (b2 != null){
        		if (b1.length() > 6 || b2.length() > 6)
        			lp3.weight= 1;
        		else
        			lp3.weight= 1;
    		} else {
				lp3.weight = 1;
    		}
    		button1 = addButton(c, l2, b1, lp3);
    		if (b2 != null) {
				lp3.weight = 1;
    			button2 = addButton(c, l2, b2, lp3);
    		}
    		l.addView(l2,lp2);
    	} else {
    		TableLayout 		tab = new TableLayout(c);
    		tab.setGravity(Gravity.CENTER_HORIZONTAL);
    		tab.setLayoutParams(lp2);
    		TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(lWidth,
    				lHeight);

    		configureSpacing(tlp);
    		button1 = addButton(c, tab, b1, tlp);
    		if (b2 != null) button2 = addButton(c, tab, b2, tlp);
    		if (b3 != null) button3 = addButton(c, tab, b3, tlp);
    		if (b4 != null) button4 = addButton(c, tab, b4, tlp);
    		l.addView(tab,lp2);
    	}
		setContentView(l,lp);
		
		// A time of 0 means the dialog stays until it is answered or cancelled.
		if (time != 0)
			timer = new OneShotTimer(time, this);
		else
			timer = null;

	}
	
	MyQuestionDialog(Context c,  String title, 
            String b1, 
            String b2, 
            String b3, 
            String b4, 
            int    time,
            MyDialogs.QuestionDialogListener lis)
            
    {
		super(c);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		canceled = false;
		setOnCancelListener(this);
		int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		int lWidth  = LinearLayout.LayoutParams.WRAP_CONTENT;
		qlistener   = lis;
		LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,lHeight);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth,lHeight);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lWidth,lHeight);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;


		LinearLayout 		 l = new LinearLayout(c);
		l.setOrientation(LinearLayout.VERTICAL );


		DTextView t = new DTextView(c);
	
		float size = t.getTextSize()+4;
	
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		t.setText(title);
		t.setGravity(Gravity.CENTER_HORIZONTAL);
		t.setBackgroundDrawable(ZenvodorApp.DIALOG_TITLEBAR());
		t.setTextColor(ZenvodorApp.DIALOG_TITLE_TEXT);
		ZenvodorApp.getPixels(getContext(), 6);
		// The title spans the full width and is kept apart from the buttons by a scaled bottom
		// margin.
		lpt.bottomMargin = ZenvodorApp.getScaledValue(4);
		
		l.addView(t,lpt);
		
	
		
		if (b3 == null){
    		LinearLayout l2 = new LinearLayout(c);
    		l2.setOrientation(LinearLayout.HORIZONTAL);

    	    l2.setGravity(Gravity.CENTER_HORIZONTAL);


    		lp2 = new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.FILL_PARENT,lHeight);
    	    l2.setLayoutParams(lp2);
			l2.setWeightSum(3);

    		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(lWidth,lHeight);
    		configureSpacing(lp3);
    		if (b2 != null){
        		if (b1.length() > 6 || b2.length() > 6)
        			lp3.weight= 1;
        		else
        			lp3.weight= 1;
    		} else {
				lp3.weight = 1;
    		}
    		button1 = addButton(c, l2, b1, lp3);
    		if (b2 != null) {
				lp3.weight = 1;
    			button2 = addButton(c, l2, b2, lp3);
    		}
    		l.addView(l2,lp2);
    	} else {
    		TableLayout 		tab = new TableLayout(c);
    		tab.setGravity(Gravity.CENTER_HORIZONTAL);
    		tab.setLayoutParams(lp2);
    		TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(lWidth,
    				lHeight);

    		configureSpacing(tlp);
    		button1 = addButton(c, tab, b1, tlp);
    		if (b2 != null) button2 = addButton(c, tab, b2, tlp);
    		// Here an empty b3 still selects the table layout but adds no third button; for
    		// example, "Yes", "No", "", "Later" gives three rows: Yes, No and Later.
    		if (b3 != null && b3.length() != 0) button3 = addButton(c, tab, b3, tlp);
    		if (b4 != null) button4 = addButton(c, tab, b4, tlp);
    		l.addView(tab,lp2);
    	}

		setContentView(l,lp);

		int width = ZenvodorApp.getPixels(c, 200);
		
		// Keeps the dialog at least as wide as the pixel width getPixels returns for 200, however
		// short the title and buttons.
		l.setMinimumWidth(width);

		if (time != 0)
			timer = new OneShotTimer(time, this);
		else
			timer = null;

    }

	private void selectedAnswer(int answer){
		if (qlistener != null){
			qlistener.selectedAnswer(answer);
		}
	}
	
	public void onClick(View v)
	{
		// Views are compared by identity; a view matching none of the buttons still dismisses the
		// dialog with no answer.
		if (v == button1){
			selectedAnswer(MyDialogs.BUTTON1);
			
		} else if (v == button2){
			
			selectedAnswer(MyDialogs.BUTTON2);
			
		} else if (v == button3){
		
			selectedAnswer(MyDialogs.BUTTON3);
		} else if (v == button4){
			
			selectedAnswer(MyDialogs.BUTTON4);
		}
		
		// The timer is cancelled first so it cannot fire after the dialog is gone.
		stopTimerAndDismiss();
	}
	
	public boolean onKeyDown(int keycode, KeyEvent event){
		boolean retval;
		switch (event.getAction()){
		case KeyEvent.ACTION_DOWN:
			switch (keycode){
			case KeyEvent.KEYCODE_BACK:
				// The listener is told of the cancel before the dialog is dismissed; returning
				// true keeps the key from the default handling.
				doCancel();
				stopTimerAndDismiss();
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			
				// The centre key closes the dialog without reporting an answer or a cancel.
				stopTimerAndDismiss();
				
				return true;
			}

		// Other keys on key down fall out of the inner switch into this default and go to the base
		// class.
		default:
			retval = super.onKeyDown(keycode, event);
		return retval;
		}

	}

	/*
	 * Dismiss the dialog when the timer expires
	 */

	public void oneShotCallback(){
		// dismiss does not run the cancel listener, which is why nothing reaches the listener from
		// here.
		dismiss();
	}

	private void stopTimerAndDismiss(){
		if (timer != null)
			timer.cancel();
		dismiss();
	}

	@Override
	public void onCancel(DialogInterface d){
		Logger.LogMessage(1, "OnCancel");
		doCancel();
		
	}
	
	private void doCancel(){
		if (!canceled){
			canceled = true;
			if (qlistener != null)
			qlistener.selectedCancel();
		}

	}
}
