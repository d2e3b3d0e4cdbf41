/*
 * Lets the user pick a phone number from a Vector, type a message, then sends it as an SMS and
 * closes. The spinner shows each element's toString. On send, the selected spinner position
 * indexes back into that same Vector, and the element found there is cast to String.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Zenvodor.Logger;

import java.util.Vector;

public class SendSMSDialog extends BaseDialog implements View.OnClickListener
{

  Spinner number;
  Vector pnumbers;
  EditText message;
  Button send;

  SendSMSDialog(Context c, Vector pnos)
  {

    super(c);

    android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    DTextView t = new DTextView(c);
    t.setText(R.string.SELECT_PHONE_NUMBER);
    lay.addView(t);
    number = new Spinner(c);
    // Labels are copied in Vector order, so spinner position i matches pnos element i; an empty
    // Vector gives an empty spinner.
    String content[] = new String[pnos.size()];
    for(int i = 0; i < pnos.size(); i++)
    {
      content[i] = pnos.elementAt(i).toString();
    }

    pnumbers = pnos;
    ArrayAdapter fAdapter = new ArrayAdapter(c, android.R.layout.simple_spinner_item, content);
    fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    number.setAdapter(fAdapter);
    lay.addView(number);

    android.widget.LinearLayout l2 = new android.widget.LinearLayout(c);
    l2.setOrientation(LinearLayout.HORIZONTAL);

    DTextView t1 = new DTextView(c);
    t1.setText(R.string.MESSAGE);
    l2.addView(t1);
    message = new EditText(c);
    message.setText("");
    message.setGravity(Gravity.FILL_HORIZONTAL);
    message.setBackgroundResource(R.drawable.edit_selector);
    message.setLines(4);
    l2.addView(message, lp);
    lay.addView(l2, lp);
    send = new Button(c);
    configureButton(send);
    send.setText(R.string.SEND_SMS);
    send.setOnClickListener(this);
    // Four units, converted to pixels by getPixels, pad the dialog's left and right edges only.
    int w = ZenvodorApp.getPixels(getContext(), 4);

    lay.setPadding(w, 0, w, 0);
    android.widget.LinearLayout.LayoutParams blp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    configureSpacing(blp);
    lay.addView(send, blp);
    lp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    setContentView(lay, lp);
  }

  public void onClick(View v)
  {
    if(v == send)
    {
      int stat = number.getSelectedItemPosition();
      // The position indexes pnumbers directly, so elements must be Strings for the cast; with an
      // empty list the position is -1, which elementAt rejects with an exception.
      String pno = (String)pnumbers.elementAt(stat);
      String msg = message.getText().toString();
      Logger.LogMessage(1, (new StringBuilder()).append("Sending  ").append(msg).append(" to ").append(pno).toString());
      MyPhoneUtils.sendSMS(pno, msg);
      dismiss();
    }
  }

  public boolean onKeyDown(int keycode, KeyEvent event)
  {
    if(event.getAction() == KeyEvent.ACTION_DOWN)
    {
      switch(keycode)
      {
        // The centre D-pad key closes the dialog without sending; other keys go to the base
        // handling.
        case KeyEvent.KEYCODE_DPAD_CENTER:
          dismiss();
          return true;
      }
    }
    return super.onKeyDown(keycode, event);
  }
}
