/*
 * A tabbed search screen. The text field or the search button sends a media search request over
 * the engine, and the answer arrives as an event that fills whichever tab is current. Each tab
 * owns a SearchListViewLayout and remembers its own last search string. Switching tabs changes
 * both the layout that receives results and the search tag sent with the request. Listeners for
 * search results and progress are added in onStart and removed in onStop, so events reach the
 * screen while it is started.
 */
package gr.RaldeBex.Media;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaInfoResult;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPPacket;

import gr.RaldeBex.MyActivity;
import gr.RaldeBex.R;

/*
 * Provides media search capabilities 
 * 
 */

public class SearchActivity extends MyListViewTabActivity implements TabHost.OnTabChangeListener,
TextView.OnEditorActionListener,EventListener {
	
	public final static String TRACK_TAB = "track";
	public final static String ARTIST_TAB = "artist";
	public final static String ALBUM_TAB= "album";
	public final static String PLAYLIST_TAB = "playlist";

	/**
	 * Tab ids equal the positions in which onCreate adds the tabs (track, album, artist,
	 * playlist). updateTab relies on this when it looks up the tab widget child by index.
	 */
	public static final int TRACK_TABID = 0;
	public static final int ARTIST_TABID = 2;
	public static final int ALBUM_TABID = 1;
	public static final int PLAYLIST_TABID = 3;

	
	ImageButton searchButton;
	EditText search;

	TabHost mTabHost;

	SearchListViewLayout trackListView;
	SearchListViewLayout artistListView;
	SearchListViewLayout albumListView;
	SearchListViewLayout playListView;
	/**
	 * The layout of the selected tab; search results, progress updates and row selections all go
	 * to it.
	 */
	SearchListViewLayout current;
	
	/**
	 * Set per tab in onTabChanged and passed unchanged to PNPPacket.searchMedia by doSearch.
	 */
	long searchTag;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		MyActivity.setActivity(this);

		search = (EditText) findViewById(R.id.searchText);
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doSearch(search.getText().toString());
			}
		});
		
		search.setOnEditorActionListener(this);
		search.setImeOptions( EditorInfo.IME_ACTION_SEARCH );
		
		mTabHost = getTabHost();
		mTabHost.setOnTabChangedListener(this);

		trackListView = new SearchListViewLayout(this,TRACK_TABID);
		artistListView = new SearchListViewLayout(this,ARTIST_TABID);
		albumListView = new SearchListViewLayout(this,ALBUM_TABID);
		playListView = new SearchListViewLayout(this,PLAYLIST_TABID);
		
		mTabHost.addTab(mTabHost.newTabSpec(TRACK_TAB)
				.setIndicator(MediaPlayerApp.getResourceString(R.string.TRACKS)).setContent(R.id.tab1));	
		mTabHost.addTab(mTabHost.newTabSpec(ALBUM_TAB)
				.setIndicator(MediaPlayerApp.getResourceString(R.string.ALBUMS)).setContent(R.id.tab2));		
		mTabHost.addTab(mTabHost.newTabSpec(ARTIST_TAB)
				.setIndicator(MediaPlayerApp.getResourceString(R.string.ARTISTS)).setContent(R.id.tab3));
		mTabHost.addTab(mTabHost.newTabSpec(PLAYLIST_TAB)
				.setIndicator(MediaPlayerApp.getResourceString(R.string.PLAYLISTS)).setContent(R.id.tab4));

		LinearLayout l = (LinearLayout) findViewById(R.id.tab1);	
		l.addView(trackListView);
		l = (LinearLayout) findViewById(R.id.tab2);
		l.addView(albumListView);
		l = (LinearLayout) findViewById(R.id.tab3);
		l.addView(artistListView);
		l = (LinearLayout) findViewById(R.id.tab4);
		l.addView(playListView);
		mTabHost.setCurrentTab(TRACK_TABID);
		current = trackListView;
		
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop clears these listeners by event type, so the two methods must stay matched.
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_SEARCH, this );
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_PROGRESS, this );	 
	}
    
	@Override
	public void onStop() {
		super.onStop();
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_MEDIA_SEARCH );
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_PROGRESS );	  
	}
	
	@Override
	public void selectItem(View v, int position ) {
		current.selectAction(position);
	}
	
	public void updateTab(int index, int num) {
		int res = R.string.NUM_TRACKS;
		switch ( index ) {
		case TRACK_TABID: res = R.string.NUM_TRACKS; break;
		case ALBUM_TABID: res = R.string.SONGS_BY_ALBUM; break;
		case ARTIST_TABID: res = R.string.SONG_BY_ARTIST; break;
		case PLAYLIST_TABID: res = R.string.SONGS_BY_PLAYLIST; break;
		}
		
		// The label is built from the tab's count resource; an unknown index falls back to the
		// track count text.
		String label = MediaPlayerApp.insertNumber(res, num);

		try {
			// The label is taken to be the last child of the tab's indicator. Any failure, such as
			// a different layout or a bad index, is logged and leaves the label as it was.
			ViewGroup vg = (ViewGroup)getTabWidget().getChildAt(index);
			TextView v1 = (TextView) vg.getChildAt(vg.getChildCount()-1);
			v1.setText(label);
		} catch (Exception e) {
			Logger.LogMessage(4, "Update tab threw"+e.toString());
		}
		
	}
	

	public void onTabChanged(String s ) {  
		Logger.LogMessage(1, "Tab is "+s);
		if ( s.equalsIgnoreCase(ARTIST_TAB)) {
			current = artistListView;
			searchTag = 4L;
		} else if ( s.equalsIgnoreCase(ALBUM_TAB)) {
			current = albumListView;
			searchTag = 8L;	
		} 
		
		// Each known tag sets both the target layout and searchTag; an unknown tag leaves both
		// unchanged.
		if ( s.equalsIgnoreCase(TRACK_TAB)) {
			current = trackListView;
			searchTag = 2L;	
		} 
		
		if ( s.equalsIgnoreCase(PLAYLIST_TAB)) {
			current = playListView;
			searchTag = 0L;	
		} 
			
		// searchTag is used in the doSearch() command
		// Register context menu
		registerForContextMenu(current.list);
		// Search again if the text differs from this tab's last search
		String text = search.getText().toString();
		// A search runs only when the field differs, ignoring case, from this tab's stored string.
		// For example, after searching "abc" on tracks, switching to albums stores "abc" and
		// searches with the album tag. Switching back to tracks then finds "abc" already stored
		// and sends nothing. An empty field is stored but never searched.
		String currentSearch = current.getSearchString();
		if(text.equalsIgnoreCase(currentSearch)==false) {
			current.setSearchString(text);
			if (text.length() > 0) {
				doSearch(text);
			}
		}
	}
	
	private void doSearch(String text) {
		Logger.LogMessage(1, "Searching for "+text+" in "+searchTag);
		// Nothing is returned here; the result list arrives later as an EVENT_MEDIA_SEARCH event
		// and is handled in eventOcurred.
		MyByteBuffer b = PNPPacket.searchMedia(MediaService.OUR_SERVICE_ID,
				text, searchTag, 0L, 0L, 1L);
		MediaPlayerApp.iExEngine.sendMessage(b.array());
	}
	
	// Search when done
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// event is null when the action comes from the soft keyboard
		Logger.LogMessage(1, "onEdit key "+actionId+"."
				+(event != null ? event.getAction()+"."+event.getKeyCode() : "null"));
		// The keyboard's search action or an Enter key-down reported as IME_NULL starts a search.
		// Returning true consumes every other action too.
		if ( actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN) ) {
			doSearch(search.getText().toString());
		} 
		return true;
	}

	
	public void eventOcurred(byte type, Object data ) {
		if ( type == MediaService.EVENT_MEDIA_SEARCH ) {
			// The result goes to the tab that is current when it arrives, and that tab's label
			// shows the number of media in the result.
			MediaInfoResult result = (MediaInfoResult) data;
			current.handleMedia(result);
			int id = current.getTab();
			updateTab(id,result.media.length);
		}
		else if ( type == MediaService.EVENT_PROGRESS) {
			// Progress events update only the matching song row in the current tab.
			MediaLibraryListViewLayout.SongProgress p = (MediaLibraryListViewLayout.SongProgress) data;
			current.updateProgress(p.songId, p.progress,p.local);
		}		
			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	// This is called every time 
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing the menu on every prepare leaves the options menu empty.
		menu.clear();
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		String selected = " selected ";
		Logger.LogMessage(1, current.getSelectedIndex()+selected+item.getItemId() );
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// No items are added to the context menu here; the long-press is only logged, as is any
		// item selection in onContextItemSelected.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		String selected = "View ";
		Logger.LogMessage(1, selected + info.position + " caused context menu");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final int menuItemIndex = item.getItemId();
		String selected = "Item ";
		Logger.LogMessage(1, selected + info.position + " selected " + menuItemIndex);
		return true;
	}

}
