/*
 * Feeds an expandable list from a Vector of groups, each holding a title, text and background
 * colours, and its own list of ListViewObject children. addList appends a group and returns its
 * index, which setList later uses to swap in new children. Out-of-range child lookups return null
 * or 0, and getChildView then shows a placeholder text line.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.Zenvodor.Logger;

import java.util.Vector;

public class SearchListAdapter extends BaseExpandableListAdapter {
	Context parent;
	Vector<ListGroup> groups;
	
	SearchListAdapter(Context c){
		parent = c;
		groups = new Vector<ListGroup>();
	}
	
	public int addList(String title, Vector<ListViewObject> list, int textColor, int backColor){
		 groups.addElement(new ListGroup(title, list, textColor, backColor));
		 // Returns the new group's index, e.g. the third group added gets 2.
		 return groups.size()-1;
	}

	public void setList(int group, Vector<ListViewObject> list){
		ListGroup lg = groups.elementAt(group);
		if(list.size() > 0){
			Logger.LogMessage(1, "set list with element 0 "+list.elementAt(0).toString());
		}
		// Stores the given Vector itself as the group's children.
		lg.children = list;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only the upper bounds are checked; a negative position is not guarded.
		if(groupPosition < groups.size()){
			ListGroup lg = groups.elementAt(groupPosition);
			if(childPosition < lg.children.size()){
				return lg.children.elementAt(childPosition);
			}
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id comes from the child object itself, so it stays with the item rather than its
		// position.
		ListViewObject child  = (ListViewObject) getChild(groupPosition, childPosition);
		return child.getId();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition < groups.size()){
			ListGroup lg = groups.elementAt(groupPosition);
			return lg.children.size();
		}
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ListViewObject child  = (ListViewObject) getChild(groupPosition, childPosition);
		// A recycled view is refilled when possible; a ClassCastException from a view of another
		// kind falls through to building a fresh view.
		if(convertView != null){
			if(child == null){
				return convertView;
			}
			try{
			child.fillInView(convertView, childPosition);
			return convertView;}
			catch(ClassCastException e){
				
			}
		}
		if(child != null){
			return child.convertToView(this.parent, childPosition);
		}
		String text = "no child "+groupPosition+":"+childPosition;
		Logger.LogMessage(1, text);
		TextView t = new TextView(this.parent);
		t.setText(text);
		return t;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.elementAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ListGroup data = (ListGroup) getGroup(groupPosition);
		// A new TextView is built on every call; convertView is not reused for groups.
		TextView t = new TextView(this.parent);
		t.setText(data.title);
		t.setTextColor(data.textColor);
		t.setBackgroundColor(data.backgroundColor);
		t.setFocusable(false);
		int vpad = ZenvodorApp.getPixels(this.parent, 8);
		// Left padding is 5 raw pixels, while top and bottom use 8 units converted by getPixels.
		t.setPadding(5, vpad, 0, vpad);
		return t;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids hold because group ids are positions and child ids come from the objects.
		return true;
	}

	private class ListGroup{

		String title;
		int textColor;
		int backgroundColor;
		
		Vector<ListViewObject> children;
		
		ListGroup(String title, Vector<ListViewObject> list, int textColor, int backColor){
			this.title = title;
			this.children = list;
			this.textColor = textColor;
			this.backgroundColor = backColor;
		}
	}
}
