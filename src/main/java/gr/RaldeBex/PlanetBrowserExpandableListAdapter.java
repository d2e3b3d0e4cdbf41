/*
 * Shows each ListViewObject in the group list as a group row with exactly one child under it: a
 * FileBottomView bar of four icon-and-label buttons. Group rows come from the ListViewObject
 * itself, which either refills a recycled view (typeOKToFill, then fillInView) or builds a new one
 * (convertToView). A bar sends each click to the ButtonListener given at construction, with the
 * pressed view's id and the group position the bar currently stands for. When a bar view is
 * recycled, setID points it at the new group, so later clicks report the right row.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import gr.RaldeBex.Media.BitmapLoader;

public class PlanetBrowserExpandableListAdapter extends BaseExpandableListAdapter
{
	/**
	 * Shared by every FileBottomView this adapter creates, so all bars report to the same
	 * receiver.
	 */
	ButtonListener listener;
	/**
	 * A width in dp that addDummy converts to pixels for a spacer view.
	 */
	public int SPACE = 40;
	/**
	 * Holds the caller's list by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	ArrayList<ListViewObject> groups;
	Context parent;
	/**
	 * Read when a bar is built: true gives the first button the PLAY label, false gives it VIEW.
	 */
	boolean playOrView;
	private final static byte GI_NONE = 0;
	private final static byte GI_UP = 1;
	private final static byte GI_DOWN = 2;
	 
	public static interface ButtonListener
	{
	 /**
	  * button is the id set on the pressed container (0 play/view, 1 publish, 2 attach, 3 more),
	  * and id is the bar's group position.
	  */
	 public abstract void buttonPressed(int button, int id);
	}

	public PlanetBrowserExpandableListAdapter(Context context, ButtonListener buttonListener, ArrayList<ListViewObject> groupList)
	 {
          listener = buttonListener;
          parent = context;
          groups = groupList;
          
	 }

	 @Override
	 public Object getChild(int groupPosition, int childPosition)
	 {
		 // The only child of a group is the group's own object at childPosition 0; any other child
		 // position, or a group past the end, gives null.
		 if(groupPosition < groups.size())
		 {
			 ListViewObject object = groups.get(groupPosition);
			 if(childPosition == 0)
				 return object;
		 }	
			return null;
     }

	 @Override
	 public long getChildId(int groupPosition, int childPosition)
	 {
	  return 1;
	 }
	 
	 @Override
	 public int getChildrenCount(int groupPosition)
	 {
		 // Each existing group has exactly one child, so expanding any group shows the single
		 // button bar.
		 return (groupPosition < groups.size() ? 1 : 0); 
	 }

	 @Override
	 public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View view, ViewGroup parent)
	 {
		ListViewObject child = (ListViewObject)getChild(groupPosition, childPosition);
		
			// A recycled FileBottomView keeps its buttons and only gets the new group position.
			// Any other view type throws ClassCastException here and falls through to building a
			// new bar.
			if(view != null)
	        {
				try
	         {
	         	FileBottomView fbv = (FileBottomView)view;
	         	fbv.setID(groupPosition);
	         	return view;
	         }
	         catch(ClassCastException cce)
	         {
	         	// Then we fall through
	         }
	        }
			// this.parent is needed because the ViewGroup parameter named parent hides the
			// adapter's Context field.
			view = new FileBottomView(this.parent, groupPosition);
			return view;
	 }

	 @Override
	 public Object getGroup(int groupPosition)
	 {	 
		 // Unlike getChild there is no bounds check, so a bad position throws from ArrayList.get.
		 return groups.get(groupPosition);
	 }

	 @Override
	 public int getGroupCount()
	 {
		 return groups.size();
	 }

	 @Override
	 public long getGroupId(int groupPosition)
	 {
		 // The position doubles as the group id.
		 return groupPosition;
	 }

	 @Override
	 public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	 {
		ListViewObject child = (ListViewObject)getGroup(groupPosition);
	       
	        try
	        {
	         // The ListViewObject decides whether the recycled view suits it. A ClassCastException
	         // thrown from typeOKToFill or fillInView is swallowed so that a fresh view is built
	         // instead.
	         if(convertView != null && child.typeOKToFill(convertView))
	         {
	         	child.fillInView(convertView, groupPosition);
	 
	         	return convertView;
	         }
	        }
	        catch(ClassCastException cce)
	        {
	         //Then we fall through
	        }
	       
	       convertView = child.convertToView(this.parent, groupPosition);
	       return convertView;
		}

	 @Override
	 public boolean hasStableIds()
	 {
	  return true;
 	 }
	 
	 @Override
	 public boolean isChildSelectable(int groupPosition, int childPosition)
	 {
		 return true;
	 }
	 
	 
	 // This is the object that is displayed when a group is expanded, used to hold the buttons and labels
	 public class FileBottomView extends LinearLayout implements View.OnClickListener
	 {
	 	int id;
	 	
	 	FileBottomView(Context context, int id)
	 	{
	 		super(context);
	 		this.id = id;
	 		
	 		// Layout is vertical: the tab image on top, then a horizontal row holding the four
	 		// buttons, centred.
	 		setOrientation(LinearLayout.VERTICAL);
		  setBackgroundColor(0xFFE5E5E5);	
		  
		  LinearLayout pp = new LinearLayout(getContext());
		  pp.setOrientation(LinearLayout.HORIZONTAL);
		  LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		  lp1.gravity = Gravity.CENTER_HORIZONTAL;
		 
		    ImageView tab = new ImageView(context);
		    tab.setImageResource(R.drawable.cos_tab);
		    addView(tab, lp1);
		
		    
		  // The ids passed are not screen order: play/view 0, attach 2, publish 1, more 3. The
		  // listener receives these ids.
		  if(playOrView)
			  addButton(pp, R.string.PLAY, "icons/mainscreen_action_preview.png", "icons/mainscreen_action_preview_press.png", 0);
		  else  
		    addButton(pp, R.string.VIEW, "icons/mainscreen_action_preview.png", "icons/mainscreen_action_preview_press.png", 0);
		  
		   addButton(pp, R.string.ATTACH, "icons/mainscreen_action_send.png", "icons/mainscreen_action_send_press.png", 2);
		   
		   addButton(pp, R.string.MENU_PUBLISH, "icons/mainscreen_action_share.png", "icons/mainscreen_action_share_press.png", 1);
		   addButton(pp, R.string.MORE, "icons/mainscreen_action_more.png", "icons/mainscreen_action_more_press.png", 3);
		   LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		   
		   // The 6 dp bottom margin is converted to pixels for the current screen density.
		   lp2.bottomMargin = ZenvodorApp.getPixels(context, 6);
		   lp2.gravity = Gravity.CENTER_HORIZONTAL;
		   addView(pp, lp2);
	 	}
	
	 	public void setID(int id)
	 	{
	 		// Called when the bar is reused for another group, so onClick reports the new
	 		// position.
	 		this.id = id;
	 	}
	 	
	 	private void addDummy()
	 	{
	 		// A spacer SPACE dp wide and 1 px high; weight 0 keeps it from stretching.
	 		View v = new View(getContext());
	 		int width = ZenvodorApp.getPixels(getContext(), SPACE);
	 		LayoutParams lp = new LayoutParams(width, 1);
	 		lp.weight = 0f;
	 		addView(v, lp);
	 	}
	
	 	/**
	 	 * Text-only variant: weight 1 with MATCH_PARENT width makes such buttons share the row
	 	 * width equally, with a 4 dp margin on every side.
	 	 */
	 	private void addButton(int res, int id)
	 	{
	 		Button b = new Button(getContext());
	 		b.setBackgroundDrawable(ZenvodorApp.getResourceDrawable(R.drawable.tm_button_back));
	 		b.setTextColor(Color.WHITE);
	 		b.setTextSize(12);
	 		b.setLines(1);
	 		b.setText(res);
	 		b.setId(id);
	 		
	 		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	 		lp.weight = 1f;
	 		lp.topMargin = lp.bottomMargin = ZenvodorApp.getPixels(getContext(), 4);
	 		lp.leftMargin = lp.rightMargin = ZenvodorApp.getPixels(getContext(), 4);
	 			
	 		b.setOnClickListener(this);
	 		
	 		addView(b, lp);
	 	}
	 	
	 	private void addButton(LinearLayout holder, int res, String        imagen1, String  imagen2, int id)
	 	{
	 		// Icon-and-label variant. The click listener and the id sit on this container, so a
	 		// tap on either the icon or the label reports the same id.
	 		LinearLayout pp = new LinearLayout(getContext());
	 		pp.setOrientation(LinearLayout.VERTICAL);
			LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		   lp1.gravity = Gravity.CENTER_HORIZONTAL;
		   
		  	  ImageView i = new ImageView(getContext());
		  	  // Both assets are loaded at FileExpandableListAdapter.ICON_HEIGHT and combined into
		  	  // one state-list drawable from the plain image and its _press image.
		  	  Bitmap b1 = BitmapLoader.getBitmapFromAsset(imagen1, FileExpandableListAdapter.ICON_HEIGHT);
		  	  Bitmap b2 = BitmapLoader.getBitmapFromAsset(imagen2, FileExpandableListAdapter.ICON_HEIGHT);
		  	  StateListDrawable d = ZenvodorApp.constructBackgroundDrawable(b1, b2);
		     i.setImageDrawable(d);
		     i.setDuplicateParentStateEnabled(true); // Children use the parent's state (it's pressed if I'm)
		     pp.addView(i, lp1);
		     TextView t = new TextView(getContext());
		     ColorStateList cols = ZenvodorApp.getColorStateList(0xFF828282, 0xFFB3B3B3);					
		       t.setTextColor(cols);
		       t.setLines(1);
		       t.setText(res);
		       t.setGravity(Gravity.CENTER_HORIZONTAL);
		       t.setDuplicateParentStateEnabled(true); // Children use the parent's state (it's pressed if I'm)
		       pp.addView(t, lp1);
		  	   pp.setOnClickListener(this);
		  	  
		  	   pp.setId(id);
		  	   
		  	   LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		  	   // 16 dp on each side, so neighbouring buttons end up 32 dp apart.
		  	   int pad = ZenvodorApp.getPixels(getContext(), 16);
		  	   lp.rightMargin = pad;
		  	   lp.leftMargin = pad;
		  	   holder.addView(pp, lp);
	      }
	 
	 	
	 	@Override
	 	public void onClick(View v)
	 	{
	 		// bid is the id set in addButton; id is whatever setID last stored for this bar.
	 		int bid = v.getId();
	       listener.buttonPressed(bid, id);
	 	}
	
	 }
	}
