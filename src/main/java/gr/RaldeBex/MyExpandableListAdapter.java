package gr.RaldeBex;

import android.content.Context;

/**
 * The two-group contact/device adapter: titled groups added with addList, as in the search list.
 */
public class MyExpandableListAdapter extends SearchListAdapter {

	MyExpandableListAdapter(Context c){
		super(c);
	}
}
