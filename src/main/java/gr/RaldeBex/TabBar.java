/*
 * Horizontal bar of tabs, each an icon with a label below it and two counters beside it, that
 * highlights the chosen tab and reports clicks to a Listener as the tab's byte key. The arrays
 * buttons, texts, tabs and numbers are parallel and indexed by tab position, and keys maps each
 * position to its key. images[i][0] is the normal icon and images[i][1] the highlighted one.
 * replaceHome can swap one tab at a time for a home icon, saving its key, label and counters so
 * that restoreReplace can put them back.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

public class TabBar extends LinearLayout implements View.OnClickListener
{
	ImageView []buttons;
	TextView []texts;
	
	public interface Listener
	{
		public void tabPressed(byte type);
	}
	
	private static final String IMAGE_BASE="icons/tabbar/";
	private static final int IMAGE_HEIGHT=36;
	
	private static final int PADDING=8;
	int normalTextColor;
	int highTextColor;
	
	Listener listener;
	
	/**
	 * Position of the highlighted tab, or -1 before any tab has been selected.
	 */
	int selected;
	
	String[][] images;
	byte[] keys;
	
	/**
	 * Parent group recorded by registerAttached so removeFromAttached can take the bar out of it;
	 * null when none is recorded.
	 */
	ViewGroup attached=null;
	
	
	/**
	 * Position of the tab now showing the home icon, or -1 when no tab is swapped; replaceKey,
	 * replaceString and replaceNum hold that tab's original key, label and two counter texts.
	 */
	int replaceIndex;
	byte replaceKey;
	String replaceString;
	String [] replaceNum=new String[2];
	
	TabBar(Context context,
		   String images[][],
	       String textStrings[],
	       byte[] keys,
	       Listener listener,
	       int barColour,
	       int normalTextColor,
	       int highTextColor)
	{
		super(context);
		
		this.keys=keys;
		replaceIndex=-1;
		
		this.listener=listener;
		
		this.normalTextColor=normalTextColor;
		this.highTextColor=highTextColor;
		
		// A background image asset, when it loads, takes priority over barColour.
		Bitmap backBitmap=BitmapLoader.getBitmapFromAsset("icons/toolbar_background.png");
		
		if(backBitmap!=null)
		{
			Logger.LogMessage(1,"Using " +backBitmap+" for tbarbar");

			BitmapDrawable bd=ZenvodorApp.getDrawableFromBitmap(backBitmap);
			setBackgroundDrawable(bd);
		}
		else
		{
			setBackgroundColor(barColour);
		}
		
		
		setOrientation(LinearLayout.HORIZONTAL);
		
		// Every per-tab array is sized from textStrings, so images and keys need at least as many
		// entries as there are labels.
		tabs=new LinearLayout[textStrings.length];
		buttons=new ImageView[textStrings.length];
		texts=new TextView[textStrings.length];
		
		numbers=new TextView[textStrings.length][2]; 
		
		this.images=images;
		
		selected=-1;
		
		int ih=(int) (IMAGE_HEIGHT*ZenvodorActivity.getScale());
		int ih2=ZenvodorApp.getPixels(context,IMAGE_HEIGHT);
		
		
		Logger.LogMessage(1,"ih="+ih+" ih2="+ih2);
		
		
		// One params object shared by every icon: a fixed height of IMAGE_HEIGHT converted by
		// getPixels, centred horizontally.
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ih2);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		// Weight 1 on every tab makes the tabs split the bar width equally.
		LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.weight=1;
		
		int i;
		
		// One-pixel-wide, full-height params shared by all separators.
		LayoutParams lp3=new LayoutParams(1,LayoutParams.FILL_PARENT);

		for(i=0;i<textStrings.length;i++)
		{
			RelativeLayout.LayoutParams t=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			t.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			// Each icon gets id bar_item_main+i so that the label and counters in the same
			// RelativeLayout can be positioned relative to it.
			tabs[i]=addButton(context, i, IMAGE_BASE+images[i][0],textStrings[i],t,params2,R.id.bar_item_main+i);
			
			addView(tabs[i],params);
			
			// Thin separator between tabs
			if(i!=textStrings.length-1)
			{
				View view=new View(context);
				view.setBackgroundColor(Color.LTGRAY);
				addView(view,lp3);	
			}
		}
	}
	
	public void setListener(Listener l)
	{
		listener=l;
	}
	
	LinearLayout tabs[];
	TextView numbers[][];
	
	/**
	 * Variant used by addButtonOld that pins the counter to the parent's left or right edge, with
	 * 8 pixels of padding on its inner side.
	 */
	private TextView addNumber(Context context,RelativeLayout l,boolean primary)
	{
		

		TextView v=new TextView(context);
		
		if(primary)
		{
			v.setTextColor(highTextColor);
		}
		else
		{
			v.setTextColor(normalTextColor);	
		}
		
		v.setTextSize(12);
		v.setText("");
		
		v.setPadding(primary?8:0,0,primary?0:8,0);

		
		int side=primary?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT;
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(side, RelativeLayout.TRUE);
		
		l.addView(v,params);
		
		return v;
	}
	
	/**
	 * The primary counter sits left of the icon with the given id in highTextColor, the other
	 * right of it in normalTextColor; both start empty.
	 */
	private TextView addNumber(Context context,RelativeLayout l,boolean primary,int id)
	{
		TextView v=new TextView(context);
		
		if(primary)
		{
			v.setTextColor(highTextColor);
		}
		else
		{
			v.setTextColor(normalTextColor);	
		}
		
		v.setTextSize(12);
		v.setText("");
		
		int side=primary?RelativeLayout.LEFT_OF:RelativeLayout.RIGHT_OF;
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.addRule(side, id);
		
		l.addView(v,params);
		
		return v;
	}
	
	/**
	 * Builds one tab: a vertical LinearLayout holding a RelativeLayout with the icon, the label
	 * below it and the two counters, and stores them in slot i. The outer layout, not the icon,
	 * receives clicks, which is why onClick compares the clicked view against tabs[].
	 */
	public LinearLayout addButton(Context context, int i, String resource,
			String str,
			RelativeLayout.LayoutParams textParams,
			RelativeLayout.LayoutParams params,
			int id)
	{
		LinearLayout l=new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout bar=new RelativeLayout(context);
		
		ImageView v;
		
		v=new ImageView(context);
		
		Bitmap b=BitmapLoader.getBitmapFromAsset(resource,false);
		
		Logger.LogMessage(1,""+resource+" is "+b.getWidth());

		
		v.setImageBitmap(b);
		l.setOnClickListener(this);
		v.setFocusable(false);
		
		//TODO: Change this to parametic colour		
		v.setBackgroundColor(Color.TRANSPARENT);
		
		v.setId(id);
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		bar.addView(v,params);
		
		RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		int padding=ZenvodorApp.getPixels(context, PADDING);
		v.setPadding(0, padding, 0, 0);
		
		buttons[i]=v;
		
		TextView t=new TextView(context);
		t.setTextColor(normalTextColor);
		t.setTextSize(12);
		t.setText(str);
		
		// This changes the caller's params; the constructor passes a fresh object for each tab so
		// rules do not pile up across tabs.
		textParams.addRule(RelativeLayout.BELOW,id);
		
		bar.addView(t,textParams);
		
		texts[i]=t;
		
		
		// Counters either side of the icon
		numbers[i][0]=addNumber(context,bar,true,id);
		numbers[i][1]=addNumber(context,bar,false,id);

		t.setPadding(0, 0, 0, padding);

		l.addView(bar);

		return l;
		
	}
	
	/**
	 * Older tab layout in which the counters sit in a row above the icon, at the cell edges,
	 * instead of beside it.
	 */
	public LinearLayout addButtonOld(Context context, int i, String resource,
			String str,
			LinearLayout.LayoutParams params,
			LinearLayout.LayoutParams sc)
	{
		LinearLayout l=new LinearLayout(context);
		l.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout bar=new RelativeLayout(context);

		numbers[i][0]=addNumber(context,bar,true);
		numbers[i][1]=addNumber(context,bar,false);

		l.addView(bar);

		ImageView v;
		
		v=new ImageView(context);
		
		Bitmap b=BitmapLoader.getBitmapFromAsset(resource,false);
		
		Logger.LogMessage(1,""+resource+" is "+b.getWidth());

		
		v.setImageBitmap(b);
		l.setOnClickListener(this);
		v.setFocusable(false);
		
		//TODO: Change this to parametic colour		
		v.setBackgroundColor(Color.TRANSPARENT);
		
		
		v.setScaleType(ImageView.ScaleType.FIT_CENTER);
	
		l.addView(v,sc);
		
		buttons[i]=v;
		
		TextView t=new TextView(context);
		t.setTextColor(normalTextColor);
		t.setTextSize(12);
		t.setText(str);
		
		
		l.addView(t,params);
		
		texts[i]=t;
		
		return l;
		
	}
	
	/**
	 * We select a tab with the matching byte key
	 * @param keyCode The particular code for that tab
	 */
	public void selectTab(int keyCode)
	{
		if(keys==null)
		{
			return;
		}
		
		// Every matching key is processed, so with duplicate keys the last match ends up
		// highlighted; a key with no match leaves the selection unchanged.
		for(int i=0;i<keys.length;i++)
		{
			if(keys[i]==keyCode)
			{
				if(selected!=-1)
				{
					setImage(selected,0);
				}
				
				selected=i;
				setImage(selected,1);

			}
		}
		
	}
	
	/**
	 * Switches tab n to its normal (type 0) or highlighted (type 1) icon from images[n][type],
	 * with the matching label colour.
	 */
	private void setImage(int n,int type)
	{
	
		Bitmap b=BitmapLoader.getBitmapFromAsset(IMAGE_BASE+images[n][type],false);
		buttons[n].setImageBitmap(b);
		
		int color=type==0?normalTextColor:highTextColor;
		
		texts[n].setTextColor(color);
		
	}
	
	/**
	 * Side 0 is the left, primary counter and side 1 the right one. The text change is posted to
	 * the UI thread of MyActivity.currentActivity, so callers need not be on it.
	 */
	public void setValue(byte key,byte side,int value)
	{
		
		// key 0 with side 4 is handled as the left counter of key 1.
		if(key==0 && side==4)
		{
			key=1;
			side=0;
		}
		
		if(side==0 || side==1){
			
			for(int i=0;i<keys.length;i++)
			{
				if(keys[i]==key)
				{
					final String val=getValue(value);
					final int index=i;
					final int s=side==0?0:1;
					MyActivity.currentActivity.runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									numbers[index][s].setText(val);	
								}	
							});
					return;
				}
			}	
		}
		
		// Reached when no tab has this key, which includes the swapped tab because its entry in
		// keys now holds SELECT_HOME.
		Logger.LogMessage(1,"+++Checking "+key+" with "+replaceKey +"++");
		// Remember the value for the tab currently showing the home icon
		if(key==replaceKey)
		{
			// Any side other than 0 is stored as the right counter; for example, side 4 with a key
			// other than 0 lands in replaceNum[1].
			int s=side==0?0:1;
			replaceNum[s]=getValue(value);
		}
		
	}
	
	/**
	 * An input of 0 gives an empty string, so the counter shows nothing; any other value gives its
	 * decimal form, for example 12 gives "12".
	 */
	public static String getValue(int v)
	{
		String str="";
		
		if(v!=0)
		{
			str=Integer.toString(v);
		}
		
		return str;
	}

	@Override
	public void onClick(View v)
	{
		Logger.LogMessage(1,v+" clicked");
		
		// Matches the clicked outer layout, highlights that tab and reports the key stored for its
		// position, which is SELECT_HOME for a swapped tab.
		for(int i=0;i<tabs.length;i++)
		{
			if(v==tabs[i])
			{
				if(selected!=-1)
				{
					setImage(selected,0);
				}
				
				selected=i;
				setImage(selected,1);

				listener.tabPressed(keys[i]);
				
			}
		}
		
	}
	
	/**
	 * Calling again with the action already swapped does nothing, while a different action first
	 * restores the previous tab. If the action is not in keys, the previous swap is still undone
	 * and no tab stays swapped.
	 */
	public void replaceHome(byte action)
	{
		if(replaceIndex==-1 || replaceKey!=action)
		{
			restoreReplace();
			
			boolean found=false;
			
			for(int i=0;i<keys.length;i++)
			{
				if(action==keys[i])
				{
					found=true;
					Logger.LogMessage(1,"Replacing action "+i+":"+action);
					
					replaceIndex=i;
					replaceKey=action;
					
					// Overwriting the key makes clicks on this tab report SELECT_HOME and stops
					// selectTab and setValue from finding the original key here.
					keys[i]=ZenvodorScreen.SELECT_HOME;
					
					replaceImageWithHome(i);
					
					break;
				}
			}
			
			if(found==false)
			{
				Logger.LogMessage(1,"Action "+action+" not found");
			}
		}
	}
	
	/**
	 * Puts back the key, normal icon, label and counters saved by replaceImageWithHome; does
	 * nothing when no tab is swapped.
	 */
	public void restoreReplace()
	{
		if(replaceIndex!=-1)
		{
			Logger.LogMessage(1,"Restoring " + replaceIndex +" to "+replaceKey);
				
			keys[replaceIndex]=replaceKey;
			setImage(replaceIndex,0);
			texts[replaceIndex].setText(replaceString);
			numbers[replaceIndex][0].setVisibility(VISIBLE);
			numbers[replaceIndex][1].setVisibility(VISIBLE);
			numbers[replaceIndex][0].setText(replaceNum[0]);
			numbers[replaceIndex][1].setText(replaceNum[1]);

			
			replaceIndex=-1;
			replaceString=null;
		}
		
		
	}
	
	/**
	 * Saves the label and both counter texts before overwriting them, then hides the counters
	 * while the home icon shows.
	 */
	private void replaceImageWithHome(int i)
	{
		Bitmap b=BitmapLoader.getBitmapFromAsset(IMAGE_BASE+"ico_home.png",false);
		buttons[i].setImageBitmap(b);
		
		int color=normalTextColor;
		
		texts[i].setTextColor(color);
		
		replaceString=texts[i].getText().toString();
		
		texts[i].setText(R.string.PLANET_ICON_MEDIA);
		
		replaceNum[0]=numbers[i][0].getText().toString();
		replaceNum[1]=numbers[i][1].getText().toString();
		
		numbers[i][0].setVisibility(INVISIBLE);
		numbers[i][1].setVisibility(INVISIBLE);
		
	}
	
	/**
	 * Takes the bar out of any previously recorded group before recording the new one.
	 */
	public void registerAttached(ViewGroup group)
	{
		removeFromAttached();
		attached=group;
	}
	
	public void removeFromAttached()
	{
		if(attached!=null)
		{
			attached.removeView(this);
			attached=null;
		}
	}
	
	/**
	 * Compares by reference, so this is true only for the exact group instance recorded.
	 */
	public boolean weAreAttached(ViewGroup v)
	{
		return (attached==v);
	}
	
	
}
