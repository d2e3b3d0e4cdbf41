/*
 * Builds a title bar with three parts. It shows text or a bitmap, either centred or held between
 * the buttons, with an optional small progress spinner beside the text. Up to two buttons sit on
 * top, with a thin separator below. Each constructor feeds init its defaults. The left button
 * reports BUTTON0 and the right one BUTTON1 to the PlusListener, and later calls find buttons by
 * id to change their text, visibility or image.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;

public class ServiceListTitle extends LinearLayout implements View.OnClickListener
{

  ProgressBar prog;
  RelativeLayout container;
  PlusListener listener;
  TextView text1;

  /**
   * Single-button form: the right button is ZenvodorApp.ADD, and the text sits between the buttons
   * instead of being centred.
   */
  ServiceListTitle(Context c, String t1, int b2, PlusListener li)
  {

    super(c);
    init(c, t1, null, ZenvodorApp.ADD, b2, li, false,false);

  }

  /**
   * b1 is the right button and b2 the left one; passing 0 leaves that button out.
   */
  ServiceListTitle(Context c, String t1, int b1, int b2, PlusListener li)
  {
    super(c);

    init(c,t1,null,b1,b2,li,false,true);
  }


  ServiceListTitle(Context c, String t1, int b1, int b2, PlusListener li, boolean incP,boolean centre)
  {
    super(c);

    init(c,t1,null,b1,b2,li,incP,centre);
  }



  ServiceListTitle(Context c, String t1, int b1, int b2, PlusListener li, boolean includeProg)
  {
    super(c);

    init(c, t1, null, b1, b2, li, includeProg,true);
  }


  ServiceListTitle(Context c, Bitmap bm, int b1, int b2, PlusListener li, boolean includeProg)
  {
    super(c);

    init(c, null, bm, b1, b2, li, includeProg,true);
  }

  /**
   * Every child goes into the RelativeLayout container; its rules name sibling ids that are set
   * further down, which works because RelativeLayout resolves rules by id at layout time, not by
   * the order of adding.
   */
  private void init(Context c, String t1, Bitmap bm, int but1, int but2, PlusListener li, boolean incProg, boolean centre)
  {
    this.setOrientation(VERTICAL);

    container = new RelativeLayout(c);

    container.setBackgroundColor(0x0);
    addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());

    if (bm != null)
    {
      ImageView i = new ImageView(getContext());
      i.setImageBitmap(bm);
      i.setScaleType(ImageView.ScaleType.FIT_CENTER);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

      lp.addRule(RelativeLayout.CENTER_IN_PARENT);
      container.addView(i, lp);
    }
    else
    {

      text1 = new TextView(getContext());
      text1.setText(t1);
      text1.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
      MyTextView.configureTitleText(text1);
      text1.setId(R.id.Text);

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

      // Not centred: the text is bounded by both buttons and is ellipsized in the middle when it
      // doesn't fit.
      if (centre)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
      else
      {
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.button1);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.button2);
        int pad = ZenvodorApp.getPixels(getContext(), 4);
        text1.setPadding(pad, 0, pad, 0);
        text1.setGravity(Gravity.CENTER_HORIZONTAL);
        text1.setEllipsize(TextUtils.TruncateAt.MIDDLE);
      }

      container.addView(text1, lp);
    }

    // The spinner is placed right of R.id.Text, which exists only in text mode, and stays
    // invisible until startProgress.
    if (incProg)
    {
      prog = new ProgressBar(c, null, android.R.attr.progressBarStyleSmall);

      ZenvodorApp.getPixels(c, 30);
      prog.setVisibility(INVISIBLE);
      // A zero RGB multiply drops the drawable's own colour and the add term paints it in
      // TITLEBAR_TEXT.
      prog.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xff000000, ZenvodorApp.TITLEBAR_TEXT));
      prog.setPadding(5, 0, 0, 0);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.RIGHT_OF, R.id.Text);
      lp.addRule(RelativeLayout.CENTER_VERTICAL);

      container.addView(prog, lp);
    }

    // but2 becomes the left button with id button1; with no horizontal rule it sits at the
    // container's left, and a click on it reports BUTTON0.
    if (but2 != 0)
    {

      View b = makeButton(c, but2);
      b.setFocusable(false);
      b.setId(R.id.button1);
      b.setOnClickListener(this);
      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      container.addView(b, lp);
    }

    listener = li;

    // but1 becomes the right button with id button2, aligned to the parent's right edge; a click
    // on it reports BUTTON1.
    if (but1 != 0)
    {
      View b = makeButton(c, but1);
      b.setId(R.id.button2);
      b.setOnClickListener(this);
      b.setFocusable(false);
      RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
      container.addView(b, lp2);
    }


    // A strip 2 units high under the container divides the title from the content below.
    View seperator = new View(c);
    seperator.setBackgroundResource(R.drawable.background_light);
    int h = ZenvodorApp.getPixels(c, 2);
    seperator.setPadding(0, 0, 0, h);
    addView(seperator, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, h));

  }

  View makeButton(Context c, int res)
  {
    View view;
    // CHANGE_VIEW becomes a text Button over that resource; any other resource becomes a plain
    // ImageView, so setButtonText changes only CHANGE_VIEW buttons and setButtonResource only the
    // others.
    if (res == ZenvodorApp.CHANGE_VIEW)
    {
      Button button = new Button(c);
      view = button;
      button.setTextSize(10);
      button.setPadding(0, 0, 0, 4);
      button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
      button.setText(R.string.CHANGE_VIEW);
      button.setBackgroundResource(res);
    }
    else
    {
      ImageView view1 = new ImageView(c);
      view = view1;
      view1.setImageResource(res);
    }
    return view;
  }


  final static public int BUTTON0 = 0;
  final static public int BUTTON1 = 1;

  public interface PlusListener
  {
    public void pressed(int button);
  }

  public void onClick(View v)
  {
    // Any view other than the right button, the left one included, reports BUTTON0.
    int button = BUTTON0;

    if (v.getId() == R.id.button2)
    {
      button = BUTTON1;
    }
    listener.pressed(button);
  }


  public void onDraw(Canvas c)
  {
    // Redraws the background stretched to the current clip rectangle before the normal drawing.
    Rect r = c.getClipBounds();
    Drawable d = getBackground();
    d.setBounds(r);
    d.draw(c);
    super.onDraw(c);
  }

  /**
   * No effect unless the title was built with the progress option.
   */
  public void startProgress()
  {
    if (prog != null)
      prog.setVisibility(VISIBLE);
  }

  public void stopProgress()
  {
    if (prog != null)
      prog.setVisibility(INVISIBLE);
  }

  public void setText(String text)
  {
    // text1 is null for a title built from a bitmap, so this only works on text titles.
    text1.setText(text);

  }

  public void setButton1Text(String text)
  {
    setButtonText(R.id.button1, text);
  }

  public void setButton2Text(String text)
  {
    setButtonText(R.id.button2, text);

  }

  public void setButtonText(int id, String text)
  {
    View v = container.findViewById(id);

    try
    {
      // Only a Button's text changes; ImageView buttons and ids not found are ignored, and any
      // exception is just logged.
      if (v instanceof Button)
      {
        Button b = (Button) v;
        b.setText(text);
      }
    }
    catch (Exception e)
    {
      Logger.LogMessage(1, "SLT:setButtonText threw " + e.toString());
    }
  }

  public void doRefresh()
  {
    Logger.LogMessage(1, "Doing slt refresh");
    this.postInvalidate();
  }

  public void setButtonVisible(boolean b1, boolean state)
  {
    // true targets the left button (id button1), false the right one; INVISIBLE keeps its space so
    // the text doesn't shift.
    int id = b1 ? R.id.button1 : R.id.button2;
    View v = container.findViewById(id);
    if (v != null)
    {
      Logger.LogMessage(1, "Setting button " + v + " " + state);
      v.setVisibility(state ? VISIBLE : INVISIBLE);
    }
  }

  public void setButtonResource(boolean b1, int resource)
  {
    int id = b1 ? R.id.button1 : R.id.button2;

    try
    {
      // For the CHANGE_VIEW Button this cast throws, the exception is swallowed, and the button
      // stays unchanged.
      ImageView v = (ImageView) container.findViewById(id);

      if (v != null)
        v.setImageResource(resource);
    }
    catch (Exception e)
    {

    }
  }
}
