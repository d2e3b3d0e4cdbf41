/*
 * Lists the tracker's transfers, one TransferScreenObject per entry. When there are none, it shows
 * an empty-state view at position 0 instead. Registering as the tracker's updater makes tracker
 * changes trigger a redraw on the UI thread; close undoes the registration. On each layout change,
 * onLayout recomputes static widths and a progress bitmap scaled to BAR_WIDTH.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class TransferScreen extends ListViewLayout implements TransferTracker.TransferUpdater {
	private TransferTracker tracker;
	public View empty=null;
	public static int NAME_WIDTH, BAR_WIDTH;
	public static int screenWidth;
	public static Bitmap bar;
	public static Bitmap back;
	
	public TransferScreen(MyListViewActivity parent) {
		super(parent);
		
		// doInit reads the tracker before building the list, because newList reads
		// tracker.transfers.
		doInit();
		
	}
	
	public TransferScreen(MyListViewActivity parent, EngineService aEngine, String ttle) {
		super(parent);
		
		doInit();
		
	}
	
	void doInit() {
		String name="icons/transfer_50px.png";
		Logger.LogMessage(1, "looking for "+name);
		back=BitmapLoader.getBitmapFromAsset(name, ZenvodorApp.ICON_WIDTH);
		
		tracker=ZenvodorApp.getTransferTracker();
		
		newList();
		
		tracker.setUpdater(this);
	}
	
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(changed) {
			// NAME_WIDTH is half the width less 4, and BAR_WIDTH is half of that; e.g. 480 gives
			// 238 and 119.
			screenWidth=right-left;
			
			NAME_WIDTH=(screenWidth-4)/2;
			
			BAR_WIDTH=NAME_WIDTH/2;
			
			bar=BitmapLoader.getScaledBitmapFromResource(R.raw.progress, BAR_WIDTH, -1);
			
			Logger.LogMessage(1, "Done Transfer screen layout");
		}
	}
	
	public void newList() {
		Vector v=new Vector();
		
		// A non-empty list removes any empty-state view first; the empty==null check below adds
		// that view only once.
		if(tracker.transfers.size()>0) {
			if(empty!=null) {
				removeView(empty);
				empty=null;
			}
			
			for(int i=0; i<tracker.transfers.size(); i++) {
				TransferTracker.TransferObject t=(TransferTracker.TransferObject)tracker.transfers.elementAt(i);
				
				TransferScreenObject tso=new TransferScreenObject(t);
				
				v.addElement(tso);
			}
			
			setList(v);
		}else {
			if(empty==null) {
				empty=ZenvodorApp.getViewFromResource(R.layout.transer_empty, null);
				ImageView img=(ImageView)empty.findViewById(R.id.imageView1);
				if(img!=null)
					img.setImageBitmap(back);
				
				TextView txt=(TextView)empty.findViewById(R.id.textView1);
				
				if(txt!=null) {
					txt.setTextColor(ZenvodorApp.TEXT_COLOUR);
				}
				
				int lHeight = LinearLayout.LayoutParams.FILL_PARENT;
		        int lWidth = LinearLayout.LayoutParams.FILL_PARENT;
		        
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth, lHeight);
				addView(empty, 0, lp);
			}
			
			setList(v);
		}
	}
	
	public void dataChanged(TransferTracker.TransferObject object) {
		// The tracker may call this from a worker thread, so the refresh is posted to the UI
		// thread, where views must change.
		parent.runOnUiThread(new Runnable() {
            public void run() {
                notifyDataChanged();
            }
		});
	}
	
	public void close() {
		tracker.setUpdater(null);
	}
	
	public void clearComplete() {
		Logger.LogMessage(1, "Clearing completed");
		
		if(tracker!=null)
			tracker.clearComplete();
	}
}
