/*
 * Runs a search and lists its results in groups under a title bar and a search bar inflated from a
 * layout. Queries are sent to the engine with a limit of 25 results, either from the Intent's
 * search string at start or when the keyboard's enter or search action fires, and results arrive
 * as engine event 88 and are appended to the SearchListView. A child click in a group of type 4
 * opens a web search for the current text; any other group opens SearchItemActivity with that
 * result's info and type. The event 88 listener is added in onCreate and onResume and cleared in
 * onPause.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.SearchResponse;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyExpandableListActivity;

public class SearchListActivity extends MyExpandableListActivity implements View.OnClickListener, TextView.OnEditorActionListener, EventListener, TitleBarAndTwoButtons.TitleListener {
	LinearLayout master;
	EditText searchText;
	LinearLayout searchBar;
	TitleBarAndTwoButtons title;
	public final static String INTENT_SEARCH_STRING = "com.zenvodor.search"; 
	/**
	 * Maximum number of results asked for in each search request.
	 */
	public final static int SEARCH_NUMBER = 25;
	SearchListView searchView;

	public void selectItem(View v, int pos){
		Logger.LogMessage(1, "Item "+pos+" selected");
	}

	public void onCreate(Bundle savedInstanceState){
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
        master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        if(ZenvodorActivity.background != null){
        	BitmapDrawable bdg = ZenvodorApp.getDrawableFromBitmap(ZenvodorActivity.background);
        	master.setBackgroundDrawable(bdg);
        }

        String head = "";
        title = new TitleBarAndTwoButtons(this, head, R.drawable.back_arrowc, this, false);
        title.setBackgroundColor(0);
        
        master.addView(title, 0);


		searchBar = (LinearLayout) ZenvodorApp.getViewFromResource(
				R.layout.search_bar2, null);
		
		master.addView(searchBar);
		
		float scale = ZenvodorActivity.getIconScale();

		// Hides the settings icon and fills the other image slot with the logo asset.
		removeFromSearchBar(searchBar, R.id.setting);
		configureSearchBar(searchBar, R.id.imageView1, "ecloudlogomain.png", scale);
		searchText = (EditText) searchBar.findViewById(R.id.searchText);

		ZenvodorActivity.setSearchTextSize(searchText);

		searchText.setOnEditorActionListener(this);	

        searchView = new SearchListView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        master.addView(searchView, lp);
        setContentView(master);
        Intent i = getIntent();
        // The event 88 listener is registered before the initial search below is sent.
        ZenvodorApp.getEngine().addEventListener((byte) 88, this);
        
        String str = i.getStringExtra(INTENT_SEARCH_STRING);
		if(str != null){
			ZenvodorApp.getEngine().sendSimpleSearch(str, SEARCH_NUMBER);
			searchText.setText(str);
			// Puts the cursor at the end of the prefilled text.
			searchText.setSelection(str.length());
		}
	}
	
	private void removeFromSearchBar(LinearLayout layout, int id) {
		ImageView child = (ImageView) layout.findViewById(id);
		if (child != null)
			child.setVisibility(View.GONE);
	}

	private void configureSearchBar(LinearLayout layout, int id, String img, float scale) {
		ImageView child = (ImageView) layout.findViewById(id);
		Bitmap b = BitmapLoader.getBitmapFromAsset("icons/searchbar/" + img, scale);
		child.setImageBitmap(b);
		int pad = ZenvodorApp.getPixels(this, 4);
		// Padding is 4 dp in pixels times the icon scale, truncated to an int; e.g. 8 px at scale
		// 1.5 gives 12.
		pad *= scale;
		child.setPadding(pad, pad, pad, pad);
		child.setOnClickListener(this);
	}
	
	public void onClick(View v){
		
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		Logger.LogMessage(1,"action is "+actionId);
		// The enter key arrives as IME_NULL and fires only on key down or with no event, so its
		// key up does not send a second search; the keyboard's search action also qualifies, and
		// true is returned in every case.
		if((actionId == EditorInfo.IME_NULL && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) || actionId == EditorInfo.IME_ACTION_SEARCH){
				if(v == searchText){
				String str = searchText.getText().toString();
				Logger.LogMessage(1, "Search text is "+str);
				ZenvodorApp.getEngine().sendSimpleSearch(str, SEARCH_NUMBER);
				searchView.showSearching();
				hideKeyboard();
			}
		}
		return true;
	}
	
	public void eventOcurred(byte type, Object o){
		if( type == 88){	
			SearchResponse resp = (SearchResponse)o;
			searchView.addSearchResponse(resp);
		}
	}
	
	/**
	 * Pushes a made-up response through the same path real results take.
	 */
	public void addDummy(String type, String name){
		SearchResponse test = SearchResponse.makeDummy(type, name);
		searchView.addSearchResponse(test);
	}
	
	@Override
	public void onPause() {
		// Clears the type 88 listener with the single-argument form, without naming this activity.
		ZenvodorApp.getEngine().clearEventListener((byte) 88);
		super.onPause();
	}
	
	public void onResume(){
		ZenvodorApp.getEngine().addEventListener((byte) 88, this);
		super.onResume();
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Logger.LogMessage(1,"Group="+groupPosition+"child="+childPosition+" id="+id+" selected "+searchView.getSelectedItemPosition());
		// The group's type comes from typeStrings[group][0]; type 4 searches the web with the
		// current search text rather than the clicked child.
		switch(SearchListView.typeStrings[groupPosition][0]){
		case 4:
			String str = searchText.getText().toString();
			Logger.LogMessage(1, "Web view "+str);
			Intent i = new Intent(this, WebSearchActivity.class);
			i.putExtra("com.zenvodor.search", str);
			startActivity(i);
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			break;
		default:
			SearchListViewObject s = searchView.getObject(groupPosition, childPosition);
			Logger.LogMessage(1, "Group="+SearchListView.typeStrings[groupPosition][0]+
					" position="+childPosition+" object="+s);
			// SearchItemActivity rebuilds the result from this info array and type through
			// SearchListView.getItem.
			i = new Intent(this, SearchItemActivity.class);
			i.putExtra(SearchItemActivity.INTENT_DETAILS, s.getInfo());
			i.putExtra(SearchItemActivity.INTENT_TYPE, s.getType());
			startActivity(i);
			imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		}
		return true;
	}
	
	
	private void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	}

	
	/**
	 * Button 1 closes the screen; other buttons are ignored.
	 */
	public void pressedButton(int button) {
		switch(button){
		case 1:
			finish();
		}
	}

}
