/*
 * Wraps a community record as a list row. The record's name is the row text, a fixed asset is the
 * icon, and no alert is drawn because getAlertColour returns -1. Selecting the row parcels the
 * community id into an Intent that opens SingleEntityActivity. Rows are grouped by whether this
 * peer owns the community.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.Zenvodor.CommunityRecord;
import com.Zenvodor.Logger;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Utils;
import gr.RaldeBex.Media.BitmapLoader;

public class CommunityListObject extends ListObject implements VerboseListObject
{
	CommunityRecord comm;
		
	CommunityListObject(CommunityRecord record) 
	{
		comm=record;
	}

	@Override
	public String toString() 
	{
		return comm.community_name;
	}

	public String verboseString() 
	{
		return toString();
	}

	public boolean hasSubText()
	{
		return false;
	}

	
	public void setSelected(boolean state)
	{
		selected=state;
	}

	public void toggleSelection()
	{
		selected=!selected;
	}
	
	public String subText() 
	{
		return null;
	}

	public String subText2() 
	{
		return null;
	}

	public String viewString(PeerEngine aEngine) 
	{
		return toString();
	}

	public Bitmap viewBitmap(boolean small)
	{
		return BitmapLoader.getBitmapFromAsset("icons/community_m.png");
	}

	public int getAlertColour(PeerEngine aEngine)
	{
		return -1;
	}
	/**
	 * The value -1 means no alert. With the getAlertColour above, this method never draws.
	 */
	public void drawAlert(PeerEngine aEngine,Canvas canvas, int x, int y)
	{
		int col=getAlertColour(aEngine);
		if (col!=-1)
		{
			ZenvodorScreen.drawListAlert(canvas, x, y, col, ' ');
		}
	}

	public boolean showText(boolean inGrid) 
	{
		return true;
	}

	public ListViewMenuItem[] addMenuItems(ListScreenInterface lv)
	{
		return null;
	}

	public void performSeleciton(View lv) 
	{
		
		// The parcelable is created on this line, so the null test below always passes and the
		// activity is always started.
		SingleEntityParcelable sep=new CommunityIDParcelable(comm.community_uuid);
		if(sep!=null)
		{
			Context context=lv.getContext();
			Intent intent=new Intent(context, SingleEntityActivity.class);
			// The parcelable is passed as the ENTITY_TYPE extra. CommunityIDParcelable.getEntity
			// later turns it back into a community view.
			intent.putExtra("com.Zenvodor.ENTITY_TYPE", sep);
			context.startActivity(intent);
		}
		Logger.LogMessage(1,"Community "+comm.community_name+" selected");
	}

	public int getBackgroundColour() 
	{
		return 0;
	}

	public int Line2Colour() 
	{
		return -1;
	}

	public int drawExtras(Canvas canvas, Paint p, int x, int y, boolean flipped)
	{
		return x;
	}

	/**
	 * Group 0 holds communities whose owner id matches this peer's source id from
	 * PNPPacket.getSrcPIDArray. Group 1 holds all others, so owned and joined communities can be
	 * told apart.
	 */
	public long getGroup()
	{
		if(Utils.compareUUID(PNPPacket.getSrcPIDArray(), comm.owner_zenvodor_uuid))
			return 0L;
		else
			return 1L;
	}


}
