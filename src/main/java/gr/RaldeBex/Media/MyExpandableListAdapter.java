/*
 * Backs an expandable list with groups kept in insertion order, each holding its own header
 * layout, a numeric group id and a list of child items. Callers first add groups by id, then add
 * children to them by id; the list widget then reads counts, ids and views by position. Views are
 * recycled when possible by refilling the supplied view and rebuilt otherwise. clearChildren
 * followed by removeEmpty empties every group and then drops them all, while removeEmpty alone
 * drops only groups left without children.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.Zenvodor.Logger;

import java.util.Vector;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	Vector<ListGroup>  groups;
	Context parent;
	
	
	MyExpandableListAdapter(Context c) {
		parent = c;
		groups = new Vector<ListGroup>();
	    
	}
	
	private class ListGroup {
		MediaLibraryGroupViewLayout ui;
		Vector<ListViewObject> children;
		long groupid;
		
		ListGroup(MediaLibraryGroupViewLayout u, long gid) {
			children = new Vector<ListViewObject>();
			ui = u;
			groupid = gid;
		}
	}
	
	/**
	 * Linear search by group id, returning the first match or null; distinct from getGroup(int),
	 * which indexes by position.
	 */
	ListGroup getGroup(long groupid) {
		for(int i=0;i<groups.size();i++) {
			ListGroup lg = groups.elementAt(i);
			if(lg.groupid == groupid) {
				return lg;
			}
		}
		
		return null;
	}
	
	public boolean haveGroup(long groupid) {
		for(int i=0;i<groups.size();i++) {
			ListGroup lg = groups.elementAt(i);
			if(lg.groupid == groupid) {
				return true;
			}
		}
		
		return false;
	}
	
    public void addGroup(MediaLibraryGroupViewLayout p, long groupid) {
    	// Duplicate ids are rejected with a log message, so each id maps to at most one group and
    	// the first layout supplied for it is kept.
    	ListGroup lg = getGroup(groupid);
    	if(lg == null) {
    		groups.addElement(new ListGroup(p, groupid));
    	}
    	else {
    		Logger.LogMessage(1, groupid+" already added ");
    	}
    }
    
    public void addItem(ListViewObject object, long groupid) {
    	ListGroup lg = getGroup(groupid);
    	// A child for an unknown group id is logged and dropped, so its group must be added first.
    	if(lg == null) {
    		Logger.LogMessage(1, "No group for "+groupid);
    	}
    	else {
    		lg.children.addElement(object);
    	}
    }
	
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when either position is past the end of its list.
		if(groupPosition < groups.size()) {
			ListGroup lg = groups.elementAt(groupPosition);
			if(childPosition < lg.children.size()) {
				return lg.children.elementAt(childPosition);
			}
		}
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		ListViewObject child = (ListViewObject)getChild(groupPosition, childPosition);
		return child.getId();
	}

	public int getChildrenCount(int groupPosition) {
		int size = 0;
		if(groupPosition < groups.size()) {
			ListGroup lg = groups.elementAt(groupPosition);
			size = lg.children.size();
		}
		return size;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ListViewObject child = (ListViewObject)getChild(groupPosition, childPosition);
		// A recycled view is refilled in place; fillInView throwing ClassCastException means the
		// view is of another kind, so a fresh one is built instead.
		if(convertView != null) {
			try {
				child.fillInView(convertView);
				return convertView;
			}
			catch(ClassCastException e) {
				//fall through to new render
			}
		}
		// this.parent is the adapter's Context field, not the ViewGroup parameter of the same
		// name.
		convertView = child.convertToView(this.parent);
		return convertView;
	}

	public Object getGroup(int groupPosition) {
		return groups.elementAt(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groups.elementAt(groupPosition).groupid;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The int argument selects the positional getGroup overload, which returns the ListGroup
		// at that index.
		ListGroup data = (ListGroup)getGroup(groupPosition);
		MediaLibraryGroupViewLayout group = data.ui;
		if(convertView != null) {
			try {
				group.fillInView(convertView);
				return convertView;
			}
			catch(ClassCastException e) {
				//fall through to new render
			}
		}
		convertView = group.convertToView(this.parent);
		return convertView;
	}

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

	/**
	 * Ids are the group ids and each child's getId value.
	 */
	public boolean hasStableIds() {
		return true;
	}
	
	public void clearChildren() {
		for(int i=0;i<groups.size();i++) {
        	groups.elementAt(i).children.removeAllElements();
        }
	}
	
	public void removeEmpty() {
		int i=0;
		// The index advances only when nothing was removed, since removal shifts the next group
		// into slot i: with child counts 0, 0, 3 it removes at index 0 twice and then keeps the
		// last group.
		while(i < groups.size()) {
			ListGroup lg = groups.elementAt(i);
			if(lg.children.size() == 0) {
				groups.removeElementAt(i);
			}
			else {
				i++;
			}
		}
	}
	
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
    }
}
