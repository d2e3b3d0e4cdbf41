/*
 * Shows a vertical stack of LiveBoardObjectView rows, one for each LiveObject. Every row shares
 * the click listener and image downloader given at construction. Each layout pass reports back
 * through the optional UpdateListener.
 */
package gr.RaldeBex;

import android.widget.LinearLayout;

import com.Zenvodor.LiveObject;
import com.Zenvodor.Logger;

public class LiveBoardView extends LinearLayout{
	LiveBoardObjectView.ClickListener listener;
	LiveBoardObjectView.ImageDownloader downloader;
	MyActivity parent;
	LiveBoardView.UpdateListener updatel;

	public interface UpdateListener{
		public void updateDone();
		public void mark();
	}
	
	LiveBoardView(MyActivity activity, LiveBoardObjectView.ClickListener listener1,
			LiveBoardObjectView.ImageDownloader downloader1, UpdateListener 
			updateListener){
		super(activity);
		listener = listener1;
		downloader = downloader1;
		updatel = updateListener;
		setOrientation(LinearLayout.VERTICAL);
		parent = activity;
	}
	
	/**
	 * The whole rebuild is posted to the activity's UI thread, so this may be called from any
	 * thread. It removes every old row and adds one per entry; an empty array leaves the board
	 * blank.
	 */
	public void setList(final LiveObject[] list){
		parent.runOnUiThread(new Runnable(){

			public void run() {
				// delete the old list.
				LiveBoardView.this.removeAllViews();
				for (int i = 0; i < list.length; i++){
					LiveBoardObjectView v = new LiveBoardObjectView(LiveBoardView.this.getContext(),
							list[i], listener, downloader);
					LiveBoardView.this.addView(v);
				}

			}});
	}
	
	
	/**
	 * updateDone fires after every layout pass, not only after setList, so a listener may be
	 * called many times.
	 */
	public void onLayout (boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
		Logger.LogMessage(1, "On Layout ");
		if (updatel != null)
			updatel.updateDone();
	}
}
