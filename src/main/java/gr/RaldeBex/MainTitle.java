/*
 * Builds a title bar as a vertical LinearLayout around a RelativeLayout. That inner layout holds a
 * centred title image, a left button, a right button and an optional menu button at the right
 * edge. The background comes from a title-bar asset when one loads; otherwise the given colour is
 * used and a 2 dp separator strip is added below. Every click is routed through onClick to
 * Listener.pressed as BUTTON1, BUTTON2 or MENU.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

// main title for ZenvodorApp, consists of three buttons and an image

public class MainTitle extends LinearLayout implements android.view.View.OnClickListener
{
    public static final int      BUTTON1 = 1;
    public static final int      BUTTON2 = 2;
    public static final int		 MENU    = 3;
    
    ImageView			     title;
    Button                   one;
    Button				     two;
    Button		 			 menu;
    
    RelativeLayout           container;
    Listener                 listener;
    
    /**
     * Set by the constructor before init. It decides whether the menu button exists and where the
     * right button sits.
     */
    private boolean INCLUDE_MENU = true;
    
    /**
     * The color applies only when no title-bar asset loads; t1 is the asset path of the title
     * image, and left and right are drawable resources for the two buttons.
     */
    MainTitle(Context c,int color,String t1,int left,int right, boolean menu, Listener li)
    {
        super(c);
        
        INCLUDE_MENU = menu;
        
        init(c,color,t1,left,right,li);
    }
    
    private void init(Context c,int color,String t1,int left,int right,Listener li)
    {
        setOrientation(LinearLayout.VERTICAL);
        
        container = new RelativeLayout(c);
        
        boolean hasback = false;
        
        Bitmap background = BitmapLoader.getBitmapFromAsset("icons/titlebar.png");
        if(background!=null)
        {
            Logger.LogMessage(1,">> Using title graphic");
            BitmapDrawable back = new BitmapDrawable(ZenvodorApp.getResourceHandle(),background);
            container.setBackgroundDrawable(back);
            hasback = true;
        }
        else
        {
            Logger.LogMessage(1,">> Title colour "+Integer.toHexString(color));
            
            container.setBackgroundColor(color);
        }
        
        Bitmap menuBitmap  = BitmapLoader.getBitmapFromResource(R.drawable.btn_menu1);
        Bitmap titleBitmap = BitmapLoader.getBitmapFromAssetNoStore(t1);
        
        if(titleBitmap==null)
            Logger.LogMessage(1,"No bitmap "+t1);

        int sideSpace = ZenvodorApp.screenWidth()-(menuBitmap.getWidth()*4)-8;
        // The title image may take at most half the screen width.
        int space = ZenvodorApp.screenWidth()/2;
        
        addView(container,new LinearLayout.LayoutParams(-1,-2));
        
        title = new ImageView(getContext());
        
       // if the title image is too big, then we need to scale it
       if(titleBitmap!=null)
       {
           // Only shrinks. For example, with 540 of space a 720-wide image gives 0.75 and is
           // scaled to 540, while a 400-wide image gives 1.35 and is left as it is.
           float scale = (float)space;
           scale /= (float)titleBitmap.getWidth();
           
           Logger.LogMessage(1,"Space is "+space+" scale="+scale);
           
           if(scale<1.0f)
           {
               titleBitmap = BitmapLoader.getScaledBitmapFromBitmap(titleBitmap,scale);
           }
           
           Logger.LogMessage(1,"Image is "+titleBitmap.getWidth());
       }
       
        if(titleBitmap!=null)
        {
            title.setImageBitmap(titleBitmap);
        }
        
        title.setId(R.id.button2);
        
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE here and in the other rules.
        p.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
        
        container.addView(title,p);
        
        one = makeButton(c,left);
        one.setFocusable(false);
        one.setId(R.id.button1);
        
        one.setOnClickListener(this);
        
        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With only vertical centring, the left button takes the container's default left edge.
        p.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        
        container.addView(one,p);

        // store listener for buttons
        listener = li;

        two = makeButton(c,right);
        two.setOnClickListener(this);
        two.setFocusable(false);
        two.setId(R.id.button3);
        
        // With the menu, it is pinned right and the second button is placed LEFT_OF it by id, so
        // the id must be set before that rule is used. Without the menu, the second button takes
        // the right edge itself.
        if (INCLUDE_MENU) {
	        menu = makeButton(c,R.drawable.btn_menu);
	        menu.setOnClickListener(this);
	        menu.setFocusable(false);
	        menu.setId(R.id.button11);
	        
	        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
	        p3.addRule(RelativeLayout.CENTER_VERTICAL,-1);
	        
	        container.addView(menu,p3);
	        
	        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        p.addRule(RelativeLayout.LEFT_OF,R.id.button11);
	        p.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        } else {
	        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
	        p.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        }
        
        container.addView(two,p);
        
        // The separator is added only when the solid colour is used; it is 2 dp tall, converted to
        // pixels.
        if(!hasback)
        {
            View seperator = new View(c);
            seperator.setBackgroundResource(R.drawable.background_light);
            int    separatorHeight = ZenvodorApp.getPixels(c,2);
            seperator.setPadding(0,0,0,separatorHeight);
            addView(seperator,new LinearLayout.LayoutParams(-1,separatorHeight));
        }
    }
    
    Button makeButton(Context c,int res)
    {
        Button button = new Button(c);
        
        button.setBackgroundResource(res);
        return(button);
    }
    
    /**
     * Any view that is neither side button is reported as MENU; listener must be non-null, as init
     * sets it.
     */
    public void onClick(View v)
    {
        int button = MENU;
        
        if(v==one)      button = BUTTON1;
        else if(v==two) button = BUTTON2;
        
        listener.pressed(button);
    }
    
    /**
     * Returns null when the bar was built without a menu.
     */
    Button getMenu() {
    	return(menu);
    }
    
    public interface Listener {
        void pressed(int button);
    }
}
