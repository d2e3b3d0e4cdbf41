/*
 * Builds a title bar as a vertical LinearLayout: a RelativeLayout row holds a title TextView, a
 * left button and an optional right button, and a thin strip sits below the row. The constructors
 * differ only in the defaults they pass to init, which decides for each button whether it is an
 * image or a text button. Each click on the title or a button goes to onClick, which turns the
 * view into a code and hands it to the TitleListener given at construction. The setters then
 * change the title, the button labels, images and visibility, or the row background.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

public class TitleBarAndTwoButtons extends LinearLayout implements View.OnClickListener
{
    /**
     * Row that holds all three children; the setters find the buttons in it by R.id.button1 and
     * R.id.button2.
     */
    RelativeLayout container;
    TextView text1;
    /**
     * Left button, kept as a View because it is either an ImageView or a Button.
     */
    View button1;
    /**
     * Set only when the right button is built as a text Button; it stays null for an image right
     * button or for no right button.
     */
    Button button2;

    TitleListener listener;
    /**
     * Codes passed to TitleListener.pressedButton: TEXT for the title, TEXT_BUTTON for the left
     * button, and 0, the value of IMAGE_BUTTON, for any other view, which is the right button.
     * IMAGE_BUTTON also serves in init as the button2 value that means no right button.
     */
    public static final int TEXT = -1;
    public static final int IMAGE_BUTTON = 0;
    public static final int TEXT_BUTTON = 1;

    /**
     * The right button uses ZenvodorApp.ADD and is shown as an image; the left button is a text
     * Button labelled with the button1 string resource.
     */
    TitleBarAndTwoButtons(Context context,String text,int button1,TitleListener listener)
    {
        super(context);
        init(context,text,button1,ZenvodorApp.ADD,listener,true,true,false);
    }
    TitleBarAndTwoButtons(Context context,String text,int button1,int button2,TitleListener listener)
    {
        super(context);
        init(context,text,button1,button2,listener,true,true,false);
    }
    TitleBarAndTwoButtons(Context context,String text,int button1,int button2,TitleListener listener,boolean centre)
    {
        super(context);
        init(context,text,button1,button2,listener,centre,true,false);
    }
    /**
     * Passes IMAGE_BUTTON as button2, so no right button is made, and shows button1 as an image.
     */
    TitleBarAndTwoButtons(Context context,String text,int button1,TitleListener listener,boolean centre)
    {
        super(context);
        init(context,text,button1,IMAGE_BUTTON,listener,centre,true,true);
    }
    TitleBarAndTwoButtons(Context context,String text,int button1,int button2,TitleListener listener,boolean centre,
            boolean doImage) {
        super(context);
        init(context,text,button1,button2,listener,centre,doImage,false);
    }
    /**
     * The two flags go to init in swapped order because init takes the right-button flag first, so
     * doImage1 still controls the left button and doImage2 the right one.
     */
    TitleBarAndTwoButtons(Context context,String text,int button1,int button2,TitleListener listener,boolean centre,
            boolean doImage1, boolean doImage2) {
        super(context);
        init(context, text, button1, button2, listener, centre, doImage2, doImage1);
    }
    /**
     * The right button is added before the title so that the width of its bitmap can set the
     * title's left margin; then come the title, the left button and finally the strip below the
     * row. button1 and button2 are resource ids: drawables for image buttons, strings for text
     * buttons.
     */
    private void init(Context context, String text, int button1, int button2, TitleListener listener, boolean centre,
            boolean doImage2, boolean doImage1)
    {
        // Vertical, so the strip added at the end sits under the title row.
        setOrientation(LinearLayout.VERTICAL);

        container = new RelativeLayout(context);
        container.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
        addView(container,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

        View child;
        RelativeLayout.LayoutParams lp;
        int bwidth=0;

        // A button2 of 0 (IMAGE_BUTTON) means no right button, which leaves bwidth at 0.
        if (button2!=IMAGE_BUTTON)
        {
            {
                if (doImage2)
                {
                    ImageButton b2=new ImageButton(context);
                    // The bitmap is decoded only to read its width; the button itself draws the
                    // resource as its background.
                    Bitmap bm=BitmapLoader.getBitmapFromResource(button2);
                    bwidth=bm.getWidth();
                    b2.setBackgroundResource(button2);
                    b2.setFocusable(false);
                    b2.setId(R.id.button2);
                    b2.setOnClickListener(this);
                    lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                    container.addView(b2,lp);
                }

                else
                {
                    Button b2=new Button(context);
                    this.button2=b2;
                    b2.setText(button2);
                    b2.setFocusable(false);
                    b2.setId(R.id.button2);
                    b2.setOnClickListener(this);
                    configureButton(b2);
                    lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                    container.addView(b2,lp);
                }
        }
        }
        text1=new TextView(getContext());
        text1.setText(text);
        text1.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
        MyTextView.configureTitleText(text1);
        text1.setOnClickListener(this);
        child=text1;
        lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        // A centred title ignores the buttons. Otherwise the title spans the gap between them
        // through id rules, which RelativeLayout resolves even though button1 is added later.
        if (centre)
        {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        }

        else
        {
            lp.addRule(RelativeLayout.RIGHT_OF,R.id.button1);
            lp.addRule(RelativeLayout.LEFT_OF,R.id.button2);
            int pad=ZenvodorApp.getPixels(getContext(),4);
            text1.setPadding(pad,0,pad,0);
            text1.setGravity(Gravity.CENTER_HORIZONTAL);
            // Long titles lose their middle characters, so both ends stay readable within the gap.
            text1.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }
        // Example: a right image 48 pixels wide gives leftMargin 52; with a text right button or
        // none, the margin is 4.
        lp.leftMargin=(bwidth+4);
        container.addView(child,lp);

        this.listener=listener;

        // Add button 1
        if (doImage1)
        {
            ImageView b1=new ImageView(context);
            b1.setOnClickListener(this);
            b1.setFocusable(false);
            b1.setId(R.id.button1);
            b1.setImageResource(button1);
            BitmapLoader.getBitmapFromResource(button1);
            child=b1;
        }
        else
        {
            Button b1=new Button(context);
            b1.setText(button1);
            b1.setTextColor(Color.BLACK);
            b1.setOnClickListener(this);
            b1.setFocusable(false);
            b1.setBackgroundResource(R.drawable.btn_nav_left);
            b1.setPadding(20,0,10,0);

            b1.setId(R.id.button1);
            child=b1;
        }
        this.button1=child;
        lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        container.addView(child,lp);

        // Strip under the row, as tall as getPixels returns for 2, with the same amount of bottom
        // padding.
        View v=new View(context);
        v.setBackgroundResource(R.drawable.background_light);
        int height=ZenvodorApp.getPixels(context,2);
        v.setPadding(0,0,0,height);
        addView(v,new LayoutParams(LayoutParams.FILL_PARENT,height));
     }
 
    /**
     * Colours only the title row; the outer layout and the strip keep their backgrounds.
     */
    public void setBackgroundColor(int rgb)
    {
        Drawable d=ZenvodorApp.colourDrawable(rgb);
        container.setBackgroundDrawable(d);
    }

    /**
     * Receives the codes described at the constants.
     */
    public interface TitleListener
    {
        void pressedButton(int buttonid);
    }

    @Override
    public void onClick(View v) {
        // Starting at 0 means a click on the right button, or on any other view using this
        // listener, reports 0.
        int button=0;
        if (v == text1)
        {
            button=TEXT;
        }
        else if (v==button1)
        {
            button=TEXT_BUTTON;
        }
        listener.pressedButton(button);
    }

    public void setText(String text){
        text1.setText(text);
    }
    public void setText(int text){
        text1.setText(text);
    }
    /**
     * Acts only when the left button was built as a text Button; an image left button is left
     * unchanged.
     */
    public void setButtonText(int text)
    {
        if (button1 instanceof Button)
        {
            ((Button)button1).setText(text);
        }
    }

    /**
     * Acts only when the right button was built as a text Button, the only case in which the field
     * is set.
     */
    public void setButton2Text(int text)
    {
        if (button2!=null) {

            button2.setText(text);
        }
    }
      /**
       * Paints the view's background stretched over the canvas clip rectangle, then lets
       * LinearLayout draw on top.
       */
      public void onDraw(Canvas canvas)
    {
        Rect r=canvas.getClipBounds();
        Drawable drawable=getBackground();
        drawable.setBounds(r);
        drawable.draw(canvas);
        super.onDraw(canvas);
    }

    /**
     * postInvalidate queues a redraw and may be called from a thread other than the UI thread.
     */
    public void doRefresh() {
        Logger.LogMessage(1, "Doing slt refresh");
        postInvalidate();
    }
    /**
     * INVISIBLE rather than GONE keeps the button's space, so the title's position and its
     * RIGHT_OF and LEFT_OF rules stay the same.
     */
    public void setButtonVisible(boolean left,boolean value)
    {
        View b = container.findViewById(left?R.id.button1:R.id.button2);
        if (b!=null)
        {
            b.setVisibility(value?View.VISIBLE:View.INVISIBLE);
        }
    }

    /**
     * The left image is set as the ImageView's content and the right one as the ImageButton's
     * background, matching how init draws each.
     */
    public void setButtonResource(boolean left,int resId) {
        try
        {
            if (left)
            {
                ImageView b=(ImageView)container.findViewById(R.id.button1);
                if (b!=null)
                {
                    b.setImageResource(resId);
                }
            }
            else
            {
                ImageButton b=(ImageButton)container.findViewById(R.id.button2);
                if (b!=null)
                {
                    b.setBackgroundResource(resId);
                }
            }
        }

        catch (Exception e)
        {
            // Ignored when the button is not an image view
        }
    }
    /**
     * BUTTON_CONFIG 1 selects the tm_button_back background with the BUTTON_TEXT colour; any other
     * value uses btn_generic, 10-pixel side padding and black text.
     */
    public void configureButton(Button b)
    {
        if (ZenvodorApp.BUTTON_CONFIG==1)
        {
            int buttonText=ZenvodorApp.getResourceColor(R.color.BUTTON_TEXT);
            b.setBackgroundResource(R.drawable.tm_button_back);
            b.setTextColor(buttonText);
        }
        else
        {
            b.setBackgroundResource(R.drawable.btn_generic);
            b.setPadding(10,0,10,0);
            b.setTextColor(Color.BLACK);

        }
    }
}
