package gr.RaldeBex;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.Zenvodor.Logger;

/*
 * Dialog used to enter Text
 */

public class TextEditDialog extends BaseDialog2 implements View.OnClickListener, View.OnFocusChangeListener
{
   /**
    * Any flag value other than TYPE_PASSWORD leaves the field with the default EditText input
    * type.
    */
   public static final byte TYPE_NORMAL = 0;
   public static final byte TYPE_PASSWORD = 1;
   
   MyDialogs.TextEditListener tlistener;
   MyDialogs.TextEditButtonListener blistener;
   
   EditText[] textEdits;
   
   //Copy the original strings
   String[] keeptext;
   
   Button save;
   Button other;
   
   /**
    * Builds one labelled edit field per legend. initial and flags may be null or shorter than
    * legends, and the fields past their ends start empty with normal input. btext null means no
    * extra button. okFirst puts save before cancel.
    */
   TextEditDialog(Context c, String titles, String[] legends, String[] initial, byte[] flags, MyDialogs.TextEditListener listener, boolean cancelAble, MyDialogs.TextEditButtonListener bl, String btext, int okRes, boolean okFirst)
   {
      super(c);
  
      requestWindowFeature(Window.FEATURE_NO_TITLE);

      setCanceledOnTouchOutside(cancelAble);
      
      int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
      int lWidth = LinearLayout.LayoutParams.FILL_PARENT;
      //These parameters are used several times
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth, lHeight);
      
      tlistener = listener;
      blistener = bl;
      
      LinearLayout l = new LinearLayout(c);
      l.setLayoutParams(lp);
      l.setOrientation(LinearLayout.VERTICAL);

      //Make the title
      DTextView title = new DTextView(c);
      title.setText(titles);
      title.setPadding(4, 4, 4, 2);
      title.setBackgroundDrawable(ZenvodorApp.DIALOG_TITLEBAR());
      title.setTextColor(ZenvodorApp.DIALOG_TITLE_TEXT);
      
      LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      lpt.bottomMargin = ZenvodorApp.getScaledValue(4);
      l.addView(title, lpt);
      
      textEdits = new EditText[legends.length];
      // keeptext stays null when there is no initial text, and onFocusChange then does nothing.
      if (initial != null)
         keeptext = new String[legends.length];
      else
         keeptext = null;
      
      TableLayout table = new TableLayout(c);

      // Column 1 holds the edit fields, so they take up or give back the spare width while the
      // legends in column 0 keep their size.
      table.setColumnStretchable(1, true);
      table.setColumnShrinkable(1, true);
      l.addView(table);
      
      //Set up edit fields
      for(int i = 0; i < legends.length; i++)
      {
         TableRow row = new TableRow(c);
        
         DTextView t = new DTextView(c);
         t.setText(legends[i]);
         row.addView(t);
      
         textEdits[i] = new EditText(c);
         textEdits[i].setGravity(Gravity.FILL_HORIZONTAL);
      
         //Make us a selector drawable
         textEdits[i].setBackgroundResource(R.drawable.edit_selector);
         
         //Password?
         if (flags != null)
         {
            if (i < flags.length)
            {
               byte type = flags[i];
               Logger.LogMessage(1, "Text edit "+i+" is type "+type);
               if (type == TYPE_PASSWORD)
                  textEdits[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
         }
         textEdits[i].setOnFocusChangeListener(this);
         
         row.addView(textEdits[i]);
         table.addView(row);
      }
      
      //Fill in initial text
      for(int i = 0; i < textEdits.length; i++)
      {
         // Fields are filled in index order, so a '#' reference to a later field reads that field
         // before its own text is set.
         if (initial != null && i < initial.length)
         {
            keeptext[i] = initial[i];
            //Complete the text
            String str = completeText(initial[i], -1);
            if (str != null)
               textEdits[i].setText(str);
            else
               textEdits[i].setText(initial[i]);
         }
         else
            textEdits[i].setText("");
      }
      
      if (btext != null)
      {
         other = new Button(c);
         other.setText(btext);
         other.setOnClickListener(this);
         configureButton(other);
         l.addView(other, lp);
      }
      
      //Make the save and cancel
      //These need to be spaced out properly
      LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lWidth, lHeight);
      lp2.weight = 1;
      configureSpacing(lp2);
      
      LinearLayout l2 = new LinearLayout(c);
      l2.setOrientation(LinearLayout.HORIZONTAL);
      
      save = new Button(c);
      save.setText(okRes);
      save.setOnClickListener(this);
      configureButton(save);
      
      Button cancel = new Button(c);
      cancel.setText(R.string.Cancel);
      cancel.setOnClickListener(this);
      configureButton(cancel);
      
      if (okFirst)
      {
         l2.addView(save, lp2);
         l2.addView(cancel, lp2);
      }
      else
      {
         l2.addView(cancel, lp2);
         l2.addView(save, lp2);
      }
      
      l.addView(l2, lp);
      
      LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      setContentView(l, lp1);
   }
   
   private String[] getTexts()
   {
      String[] texts = new String[textEdits.length];
      for(int i = 0; i < textEdits.length; i++)
         texts[i] = textEdits[i].getText().toString();
      return texts;
   }
   
   public void onClick(View v)
   {
      if (v == save)
      {
         //This just takes the focus from the current selected view
         boolean ret = save.requestFocus();
         if (!ret)
            //Fall back to taking the focus in touch mode
            ret = save.requestFocusFromTouch();
            
         if (ret)
            Logger.LogMessage(1, "Focus changed");
            
         String[] texts = getTexts();
         
         // The texts are passed in legend order.
         tlistener.setText(texts);
      }
      else if (v == other)
      {
         // The extra button only notifies blistener. Neither setText nor cancelText is called, but
         // the dialog is still dismissed.
         if (blistener != null)
            blistener.buttonPressed();
      }
      else
         tlistener.cancelText();
      // Every button closes the dialog once its listener has run.
      dismiss();
   }
   
   public boolean onKeyDown(int keycode, KeyEvent event)
   {
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
         switch(keycode)
         {
         // Back is handled as cancel, the same as the cancel button.
         case KeyEvent.KEYCODE_BACK:
            tlistener.cancelText();
            dismiss();
            return true;
         }
      }
      return super.onKeyDown(keycode, event);
   }
   
   //The text is the fixed text, then '#' followed by the digit of an edit
   //field, then the rest of the fixed text. For instance
   //the text could be User created group #0\n\nPlease enter the group name
   //The current text of that edit field is inserted in place of '#' and the digit
   //If -1 is passed as the second parameter any field is completed
   //Otherwise null is returned unless the field matches the one passed
   private String completeText(String temp, int widget)
   {
      String s; 
      if (temp == null)
         return null;
      
      //Get the beginning of the text
      int index = temp.indexOf('#');
      if (index == -1)
         return null;
      
      String str = temp.substring(0, index);
      // Only the first '#' is used, and only one digit after it, so fields 0 to 9 can be named.
      // The character after '#' is read unconditionally, so a '#' must not end the string.
      int rtext = temp.charAt(index + 1) - '0';
      if (rtext < 0 || rtext >= textEdits.length)
         return null;
      
      //Complete only if this was what the caller wanted
      if (widget != rtext && widget != -1)
         return null;
      
      //Add the current text
      String str2 = textEdits[rtext].getText().toString();
      
      //Add the next text
      String s1 = temp.substring(index + 2);
      
      // For example, "Group #0 created" with field 0 holding "Friends" gives "Group Friends
      // created".
      s = str + str2 + s1;
      return s;
   }
   
   //focus change
   public void onFocusChange(View v, boolean status)
   {
      //Ignore this if we are focussed elsewhere
      if (status || keeptext == null)
         return;
      for(int i = 0; i < textEdits.length; i++)
      {
         if (v == textEdits[i])
         {
            //Empty the thing we have left
            keeptext[i] = "";
            // Every field whose template names field i is rewritten with field i's current text.
            for(int k = 0; k < textEdits.length; k++)
            {
               //See if we should complete the text
               String str = completeText(keeptext[k], i);
               if (str != null)
                  textEdits[k].setText(str);
            }
            return;
         }
      }
   }
   
   public void onCreate(Bundle b)
   {
      super.onCreate(b);
      //Full width of the containing dialog we have created
      Window w = getWindow();
      // Widening the window here, after super.onCreate, makes the dialog span the full width.
      // getAttributes returns WindowManager.LayoutParams, so the cast holds.
      ViewGroup.LayoutParams params = w.getAttributes();
      params.width = LinearLayout.LayoutParams.FILL_PARENT;
      w.setAttributes((WindowManager.LayoutParams) params);
   }
}
