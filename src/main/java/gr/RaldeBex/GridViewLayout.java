/*
 * A LinearLayout that shows one of four adapter views, chosen by two flags: a sticky-header grid
 * when isSpecialGrid is set, otherwise a plain GridView, or in list mode an expandable list (split
 * list) or a ListView. selectOrientation builds and attaches the view for the current mode, and
 * setList turns the supplied Vector into a fresh adapter that is installed on the UI thread.
 * Navigation, selection and refresh calls check the flags in the same order: isSpecialGrid, then
 * isGrid, then isSplitList. Selection mode clears item state through ourList, swaps the selector
 * drawable and refreshes the adapter.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Zenvodor.Logger;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapterWrapper;

import java.util.ArrayList;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class GridViewLayout extends LinearLayout {
	/**
	 * Static bitmaps shared by every instance; each constructor reloads and overwrites them.
	 */
	public static Bitmap selected, selected2, listOdd, listEven;
	public static Drawable dselected;
	public static BitmapDrawable divider;
	/**
	 * The view fields below are created, replaced or cleared by selectOrientation and
	 * configurationChanged to match the current mode.
	 */
	StickyGridHeadersGridView hgrid;
	GridView igrid;
	ListView ilist;
	PlanetBrowserExpandableListView plist;
	StickyViewArrayAdapter views;
	ListViewArrayAdapter viewa;
	PlanetBrowserExpandableListAdapter viewp;
	/**
	 * isSpecialGrid outranks isGrid in every dispatch, so toggling isGrid has no visible effect
	 * while it is set.
	 */
	public boolean isSpecialGrid = true, isSplitList = false;

	protected boolean isGrid;
	MyListViewActivity parent;
	Bitmap frame;
	PlanetBrowserExpandableListAdapter.ButtonListener listener;
	/**
	 * Passed to a newly built expandable list and read by configureSelector to pick a transparent
	 * or bitmap selector.
	 */
	private boolean isSelecting = false;

	/**
	 * Holds the last Vector given to setList; setAll walks it.
	 */
	Vector ourList;

	/**
	 * The bitmaps are loaded before selectOrientation runs because it builds selectors and the
	 * list divider from them.
	 */
	public GridViewLayout(MyListViewActivity a, boolean ig, boolean special, boolean isSplitList,
			PlanetBrowserExpandableListAdapter.ButtonListener l) {
		super(a);
		isGrid = ig;
		this.isSplitList = isSplitList;
		this.isSpecialGrid = special;
		parent = a;
		listener = l;
		parent = a;
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		selected = BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SELECTED, -1, -1);
		selected2 = BitmapLoader.getBitmapFromAsset("icons/thumbnail_selection_big.png", true);
		listOdd = BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR, -1, -1);
		divider = new BitmapDrawable(ZenvodorApp.getResourceHandle(), listOdd);
		// With newAdapter true, the sticky grid starts with an empty adapter; the other modes
		// install viewa, which stays null until setList runs.
		selectOrientation(true);
	}

	public boolean getState() {
		return isGrid;
	}

	public void toggleView() {
		// configureSelector must run after the rebuild, because selectOrientation always installs
		// the bitmap selector, even while in selection mode.
		isGrid = !isGrid;
		selectOrientation(false);
		configureSelector();
	}

	/**
	 * Builds and attaches the view for the current mode, removing the view left over from the
	 * other mode; newAdapter matters only to the sticky grid.
	 */
	private void selectOrientation(boolean newAdapter) {
		if (isSpecialGrid) {
			if (hgrid != null) {
				removeView(hgrid);
				hgrid = null;
			}
			// The sticky grid is always replaced, so anything set on the old one (such as a
			// context-menu registration) must be redone by the caller.
			hgrid = new StickyGridHeadersGridView(parent);
			addView(hgrid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ArrayList<ListViewObject> alist = new ArrayList<ListViewObject>();
			// Without a new adapter, the sticky grid reuses the one from the last setList.
			if (newAdapter) {
				views = new StickyViewArrayAdapter(parent, android.R.layout.simple_list_item_1, alist);

			}
			hgrid.setAdapter(views);
			hgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> par, View v, int pos, long id) {
					Log.i("Mine", "Item " + pos + " selected");
					parent.selectItem(v, pos);
				}
			});
			// In free-column mode, the grid fits as many columns of the scaled cell size as the
			// width allows.
			if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FREE_GALLERY_COLUMNS)) {
				int w = (int) (GridObjectView.CHAT_LIST_GRID_HEIGHT * ZenvodorApp.getDisplayScale());
				hgrid.setColumnWidth(w);
				hgrid.setNumColumns(-1);
				hgrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			} else {
				int sw = ZenvodorApp.screenWidth2();
				// Example: a width of 540 gives 5 columns of 108, while 300 gives 3, which is
				// raised to 4 columns of 75, and 800 gives 8, which is capped at 6 columns of 133.
				int num = sw / 100; // 100 wide grid cells
				if (num < 4)
					num = 4;
				if (num > 6)
					num = 6;
				int one_width = (sw / num);
				Logger.LogMessage(1, "Width=" + sw + " num=" + num + " one=" + one_width);
				hgrid.setColumnWidth((int) (one_width * ZenvodorApp.getDisplayScale()));
				hgrid.setNumColumns(num);
				hgrid.setStretchMode(GridView.STRETCH_SPACING);
				// The unscaled cell width is stored as the shared cell height, so later
				// free-column layouts use it too.
				GridObjectView.CHAT_LIST_GRID_HEIGHT = one_width;
			}
			hgrid.setHorizontalSpacing(ZenvodorApp.getPixels(parent, 4));
			hgrid.setVerticalSpacing(ZenvodorApp.getPixels(parent, 4));
			dselected = ZenvodorApp.getSelector(selected2);
			hgrid.setSelector(dselected);
		} else if (isGrid) {
			if (isSplitList) {
				if (plist != null) {
					removeView(plist);
					plist = null;
				}
			} else {
				if (ilist != null) {
					removeView(ilist);
					ilist = null;
				}
			}
			igrid = new GridView(parent);
			addView(igrid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Logger.LogMessage(1, "viewa=" + null);
			igrid.setAdapter(viewa);
			igrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> par, View v, int pos, long id) {
					Log.i("Mine", "Item " + pos + " selected");
					parent.selectItem(v, pos);
				}
			});
			if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FREE_GALLERY_COLUMNS)) {
				int w = (int) (GridObjectView.CHAT_LIST_GRID_HEIGHT * ZenvodorApp.getDisplayScale());
				igrid.setColumnWidth(w);
				igrid.setNumColumns(-1);
				igrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			} else {
				int sw = ZenvodorApp.screenWidth2();
				// This branch has no upper cap, so a width of 800 gives 8 columns of 100.
				int num = sw / 100; // 100 wide grid cells
				if (num < 4)
					num = 4;
				int one_width = (sw / num);
				Logger.LogMessage(1, "Width=" + sw + " num=" + num + " one=" + one_width);
				igrid.setColumnWidth((int) (one_width * ZenvodorApp.getDisplayScale()));
				igrid.setNumColumns(num);
				igrid.setStretchMode(GridView.STRETCH_SPACING);
				GridObjectView.CHAT_LIST_GRID_HEIGHT = one_width;
			}
			igrid.setHorizontalSpacing(ZenvodorApp.getPixels(parent, 4));
			dselected = ZenvodorApp.getSelector(selected2);
			igrid.setSelector(dselected);
		} else {
			if (igrid != null) {
				removeView(igrid);
				igrid = null;
			}
			// The split list takes over the rows of the flat adapter if setList has already run,
			// and it starts in the current selection mode.
			if (isSplitList) {
				ArrayList<ListViewObject> alist;
				if (viewa != null) {
					alist = (ArrayList<ListViewObject>) viewa.getList();
				} else {
					alist = new ArrayList<ListViewObject>();
				}

				plist = new PlanetBrowserExpandableListView(parent, listener, -1, alist, isSelecting);
				addView(plist, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

				View i = new View(parent);

			} else {
				ilist = new ListView(parent);
				addView(ilist, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				// Adding a footer makes getAdapter return a HeaderViewListAdapter wrapper, which
				// getOurAdapter unwraps.
				View i = new View(parent);
				ilist.addFooterView(i);
				Logger.LogMessage(1, "viewa=" + null);
				ilist.setAdapter(viewa);
				ilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> par, View v, int pos, long id) {
						Log.i("Mine", "Item " + pos + " selected");
						parent.selectItem(v, pos);
					}
				});
				// List modes use the plain selected bitmap, while grids use selected2.
				dselected = ZenvodorApp.getSelector(selected);
				ilist.setSelector(dselected);
				ilist.setDivider(divider);
			}
		}
	}

	/**
	 * Each dispatch below reads the view for the active mode, so that view must exist.
	 */
	public int getSelected() {
		return isSpecialGrid ? hgrid.getSelectedItemPosition() : (isGrid ? igrid.getSelectedItemPosition() : (isSplitList
				? plist.getSelectedItemPosition() : ilist.getSelectedItemPosition()));
	}

	public void gotoTop() {
		if (isSpecialGrid)
			hgrid.setSelection(0);
		else if (isGrid)
			igrid.setSelection(0);
		else if (isSplitList)
			plist.setSelection(0);
		else
			ilist.setSelection(0);
	}

	public void gotoPosition(int pos) {
		if (isSpecialGrid)
			hgrid.setSelection(pos);
		else if (isGrid)
			igrid.setSelection(pos);
		else if (isSplitList)
			plist.setSelection(pos);
		else
			ilist.setSelection(pos);
	}

	public boolean atTop() {
		return isSpecialGrid ? hgrid.getFirstVisiblePosition() == 0 : (isGrid ? igrid.getFirstVisiblePosition() == 0
				: isSplitList ? plist.getFirstVisiblePosition() == 0 : ilist.getFirstVisiblePosition() == 0);
	}

	/**
	 * Unlike the field of the same name, this is true only when the expandable list is actually on
	 * screen.
	 */
	public boolean isSplitList() {
		return (!isSpecialGrid && !isGrid && isSplitList);
	}

	public View getList() {
		return isSpecialGrid ? hgrid : (isGrid ? igrid : (isSplitList ? plist : ilist));
	}

	/**
	 * The adapter is built at once on the calling thread, but attaching it is posted to the UI
	 * thread, with beforeListSet running first.
	 */
	protected void setList(Vector v) {
		ourList = v;
		ArrayList<ListViewObject> alist = new ArrayList<ListViewObject>();
		for (int i = 0; i < v.size(); i++) {
			alist.add((ListViewObject) v.elementAt(i));
		}
		if (isSpecialGrid) {
			views = new StickyViewArrayAdapter(parent, android.R.layout.simple_list_item_1, alist);
			Runnable r = new Runnable() {
				public void run() {
					beforeListSet();
					hgrid.setAdapter(views);
				}
			};
			parent.runOnUiThread(r);
		} else {
			viewa = new ListViewArrayAdapter(parent, android.R.layout.simple_list_item_1, alist);
			// Plain grids and flat lists share one ListViewArrayAdapter; only the split list gets
			// the expandable adapter.
			if (isGrid || !isSplitList) {
				Runnable r = new Runnable() {
					public void run() {
						beforeListSet();
						if (isGrid) {
							igrid.setAdapter(viewa);
						} else {
							ilist.setAdapter(viewa);
						}
					}
				};
				parent.runOnUiThread(r);
			} else {
				viewp = new PlanetBrowserExpandableListAdapter(parent, listener, alist);
				Runnable r = new Runnable() {
					public void run() {
						beforeListSet();
						plist.setAdapter(viewp);
					}
				};
				parent.runOnUiThread(r);
			}
		}
	}

	/**
	 * The adapter is fetched from the live view rather than from the fields, so the notification
	 * reaches the adapter actually attached; errors from the split list are logged and dropped.
	 */
	public void notifyChange() {
		parent.runOnUiThread(new Runnable() {
			public void run() {
				if (isSpecialGrid) {
					StickyViewArrayAdapter la = getStickyAdapter();
					la.notifyDataSetChanged();
				} else if (isGrid) {
					ListViewArrayAdapter la = (ListViewArrayAdapter) igrid.getAdapter();
					la.notifyDataSetChanged();
				} else if (isSplitList) {
					try {
						PlanetBrowserExpandableListAdapter pa = (PlanetBrowserExpandableListAdapter) plist.getOurAdapter();
						pa.notifyDataSetChanged();
					} catch (Exception e) {
						Logger.LogMessage(1, "Got error " + e);
					}

				} else {
					ListViewArrayAdapter la = getOurAdapter();
					la.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Hook that runs on the UI thread just before each adapter is attached; empty here so
	 * subclasses can override it.
	 */
	public void beforeListSet() {

	}

	private StickyViewArrayAdapter getStickyAdapter() {
		// The sticky grid wraps the delegate adapter in two layers, and both are unwrapped here to
		// reach it.
		StickyGridHeadersBaseAdapterWrapper h = (StickyGridHeadersBaseAdapterWrapper) hgrid.getAdapter();
		StickyGridHeadersSimpleAdapterWrapper hs = (StickyGridHeadersSimpleAdapterWrapper) h.getWrappedAdapter();
		StickyViewArrayAdapter la = (StickyViewArrayAdapter) hs.getDelegate();
		return la;
	}

	ListViewArrayAdapter getOurAdapter() {
		HeaderViewListAdapter hl = (HeaderViewListAdapter) ilist.getAdapter();
		ListViewArrayAdapter la = (ListViewArrayAdapter) hl.getWrappedAdapter();
		return la;
	}

	/**
	 * Only fixed-column grids are rebuilt, since their column count depends on the screen width;
	 * the context menu is registered again because the view object is new.
	 */
	public void configurationChanged(boolean isPortrait) {
		if ((isGrid || isSpecialGrid) && !ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FREE_GALLERY_COLUMNS)) {
			if (isSpecialGrid) {
				if (hgrid != null) {
					removeView(hgrid);
					hgrid = null;
				}
			} else {
				if (igrid != null) {
					removeView(igrid);
					igrid = null;
				}
			}
			selectOrientation(false);
			parent.registerForContextMenu(getList());
		}
	}

	public int translatePosition(int position) {
		// Sticky-grid positions go through the grid's own translation; other modes return the
		// position unchanged.
		return isSpecialGrid ? hgrid.translatePosition(position) : position;
	}

	public void setIsGrid(final boolean ig) {
		// Runs on the UI thread and does nothing when the mode is unchanged.
		parent.runOnUiThread(new Runnable() {
			public void run() {
				if (ig != isGrid) {
					isGrid = ig;
					selectOrientation(false);
					parent.registerForContextMenu(getList());
					Logger.LogMessage(1, "Register " + getList());
				}
			}
		});
	}

	public void buttonPressed(int button, int id) {
		Logger.LogMessage(1, "Button " + button + " pressed for " + id);
	}

	/**
	 * Entering selection mode clears every item's selected flag first; the selector and the
	 * adapter are refreshed in both directions.
	 */
	public boolean toggleSelect() {
		isSelecting = !isSelecting;
		if (isSelecting) // Ensure that nothing else is selected
		{
			setAll(false);
		}
		configureSelector();
		// Only the expandable list keeps its own copy of the selection flag, so only it is told.
		if (!isSpecialGrid && !isGrid && isSplitList) {
			plist.setSelecting(isSelecting);
		}
		notifyChange();
		return isSelecting;
	}

	/**
	 * While selecting, the highlight is a transparent colour drawable; otherwise the bitmap
	 * selector is restored, selected2 for grids and selected for lists.
	 */
	private void configureSelector() {
		if (isSpecialGrid) {
			if (isSelecting) {
				Drawable d = ZenvodorApp.colourDrawable(Color.TRANSPARENT);
				hgrid.setSelector(d);
			} else {
				dselected = ZenvodorApp.getSelector(selected2);
				hgrid.setSelector(dselected);
			}
		} else if (isGrid) {
			if (isSelecting) {
				Drawable d = ZenvodorApp.colourDrawable(Color.TRANSPARENT);
				igrid.setSelector(d);
			} else {
				dselected = ZenvodorApp.getSelector(selected2);
				igrid.setSelector(dselected);
			}
		} else if (isSplitList) {
			if (isSelecting) {
				Drawable d = ZenvodorApp.colourDrawable(Color.TRANSPARENT);
				plist.setSelector(d);
			} else {
				dselected = ZenvodorApp.getSelector(selected);
				plist.setSelector(dselected);
			}
		} else {
			if (isSelecting) {
				Drawable d = ZenvodorApp.colourDrawable(Color.TRANSPARENT);
				ilist.setSelector(d);
			} else {
				dselected = ZenvodorApp.getSelector(selected);
				ilist.setSelector(dselected);
			}
		}
	}

	public void selectAll(boolean state) {
		setAll(state);
		notifyChange();
	}

	/**
	 * Each element is cast to GridObject; a non-GridObject element, or a null ourList before any
	 * setList, ends the loop through the catch and leaves the later elements unchanged.
	 */
	private void setAll(boolean state) {
		try {
			for (int i = 0; i < ourList.size(); i++) {
				GridObject g = (GridObject) ourList.elementAt(i);
				ListObject lo = g.getListObject();
				lo.setSelected(state);
			}
		} catch (Exception e) {
			// Errors while updating the selection state are ignored.
		}
	}

	public boolean selectingOn() {
		return isSelecting;
	}

}
