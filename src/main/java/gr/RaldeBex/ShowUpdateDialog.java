/*
 * Shows a yes/no question dialog whose first string is a coloured title and whose remaining
 * strings are body lines. It reports the answer to a shared listener as 1 for yes, 2 for no and -1
 * for cancel. The inputs and the showing instance are kept in static fields so that handlePause
 * can hide the dialog and handleResume can rebuild the same one on the current activity.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;

public class ShowUpdateDialog extends BaseDialog2 implements
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener
 {
	 
	  /**
	   * Points at the dialog on screen. The constructor sets it, and onDismiss and remove clear
	   * it, so handleResume rebuilds only while a dialog is still pending.
	   */
	  public static ShowUpdateDialog update = null;
	  LinearLayout lay;
	  Button yes, no;
	  public static String[] keepArray;
	  /**
	   * These static inputs outlive the instance, so handleResume can pass the same mode, strings
	   * and listener to a new dialog. Each new dialog overwrites the values of the one before.
	   */
	  public static MyDialogs.QuestionDialogListener listener;
	  public static int mode;
	 
	
	 ShowUpdateDialog(Context c,int m,String[] array,MyDialogs.QuestionDialogListener l)
	  {
	        super(c);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mode  = m;
			listener = l;
			keepArray = array;
			update = this;
			pressedEscape = false;
			lay = new LinearLayout(c);
			lay.setOrientation(LinearLayout.VERTICAL);
			DTextView title = new DTextView(c); 
			title.setText(array[0]);
			int w = 0;
			int i;
			for (i = 0;i < array.length;i++)
			{
				// Every line gets the same width: the widest measured string plus 12 pixels,
				// measured with the title's paint. For strings measuring 100 and 150 the width is
				// 162.
				int w2 = (int)(title.getPaint().measureText(array[i]) + 12);
				if (w2 > w)
					w  = w2;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT);
			title.setPadding(4,4,4,2);
			// Mode 1 gives a red title, mode 2 a blue one, and any other mode a green one.
			int color = Color.GREEN;
			if (m ==1)
				color = Color.RED;
			else if (m == 2)
				color = Color.BLUE;
			title.setBackgroundColor(color);
			lay.addView(title,new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.WRAP_CONTENT));		
			View seperator = new View(c);
			seperator.setBackgroundResource(R.drawable.background_light);
			int height = ZenvodorApp.getPixels(c,2);
			seperator.setPadding(0,0,0,height);
			lay.addView(seperator,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height));
			if (array != null)
			{
				// Body lines start at index 1 because index 0 is already the title.
				for (i = 1;i < array.length;i++)
				{
					DTextView t = new DTextView(c);
					t.setPadding(4,0,4,0);
					t.setText(array[i]);
					lay.addView(t,lp);
				}
			}
			LinearLayout h = new LinearLayout(c);
			h.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			configureSpacing(blp);
			yes = new Button(getContext());
			configureButton(yes);
			yes.setText(R.string.YES);
			yes.setOnClickListener(this);
		    h.addView(yes,blp);
			no = new Button(getContext());
			configureButton(no);
			no.setText(R.string.NO);
			no.setOnClickListener(this);
			h.addView(no,blp);
			
			lay.addView(h);
			setContentView(lay);
			// A cancel reports -1 in onCancel. Android follows a cancel with a dismiss, so
			// onDismiss then clears update.
			setOnDismissListener(this);
			setOnCancelListener(this);
	  }
	 
	  public void close()
	 {
	 }
	 
	  boolean pressedEscape;
	 
	public boolean onKeyDown(int keycode, KeyEvent e)
		   {
				   boolean done = false;
				   if (e.getAction() == KeyEvent.ACTION_DOWN)
				   {				   
						switch(keycode)
				        {
				        case KeyEvent.KEYCODE_BACK:	
					      // first press warns, second press goes to the home screen
					      if (!pressedEscape)
					      {
						      pressedEscape = true;
						      ErrorDialog.showMessageLong(ZenvodorApp.getResourceString(R.string.PRESS_BACK_SECURITY));
						      done = true;					    
					      }
					      else
					      {
						      ZenvodorApp.showHomeScreen();
						      pressedEscape = false;
							   done = true;						
					      }
				       break;
				      // The search key is consumed so it does nothing; other keys fall through to
				      // the default handling below.
				      case KeyEvent.KEYCODE_SEARCH:	
							done = true;						
				      break;
				   }
			   }
			   if (!done)
			      done = super.onKeyDown(keycode,e);
			   return done;
		   }
	  public void onClick(View v)
	  {
		  if (v == yes)
		  {
			  if (listener != null)
				  listener.selectedAnswer(1);
			  // remove clears update before dismissing, so handleResume will not rebuild a dialog
			  // that has been answered.
			  remove();
		  }
		  else if (v == no)
		  {
			  if (listener != null)
				  listener.selectedAnswer(2);
			  remove();
		  }
	  }
	 
	  public void onDismiss(DialogInterface d)
	 {
	        Logger.LogMessage(1,"Dismissed");
			update = null;
		    close();
	 }
	 
	  public void onCancel(DialogInterface d)
	 {
	         if (listener != null)
	             listener.selectedAnswer(-1);
			 close();
	 }
	 
	 private void remove()
	 {
		 update = null;
		 dismiss();
	 }
	 
	public static void handlePause()
	 {
		 if (update != null)
		 {
		        Logger.LogMessage(1,"Handling security pause");
		        // Removing the dismiss listener first keeps onDismiss from clearing update, which
		        // is how handleResume knows a dialog was open.
		        update.setOnDismissListener(null);
		        update.dismiss();
		 }
	 }
	 public static void handleResume()
	 {
		 if (update != null)
		 {
		        Logger.LogMessage(1,"Handling security resume");
		        // The constructor sets update to the new dialog, so a later pause hides this one
		        // in turn.
		        ShowUpdateDialog d = new ShowUpdateDialog(MyActivity.currentActivity,mode,keepArray,listener);
				d.show();
		 }	
	 }

}
