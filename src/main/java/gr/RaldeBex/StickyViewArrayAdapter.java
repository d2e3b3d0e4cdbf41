/*
 * Array adapter for a sticky-header grid that groups ListViewObject items by the timestamp from
 * getGroupId: this week, last week, then one group per calendar month. getView reuses a recycled
 * view only when the item accepts it, and getHeaderView builds a new text label for each group.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Utils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.Calendar;
import java.util.List;

public class StickyViewArrayAdapter extends ArrayAdapter<ListViewObject> implements StickyGridHeadersSimpleAdapter
{
	
	 public StickyViewArrayAdapter(Context context, int textViewResourceId,List<ListViewObject> objects) {
		    super(context, textViewResourceId,objects);
	 }
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup prent) {
	     ListViewObject lvo= getItem(position);
		 
		 // The item decides whether the recycled view is a kind it can refill; otherwise a new one
		 // is built.
		 if ((convertView != null)&&(lvo.typeOKToFill(convertView)))
		    lvo.fillInView(convertView,position);
		 else 
		    convertView=lvo.convertToView(getContext(),position);
	 
		 return convertView;
	 }
	 
		boolean isLastWeek(long date){
			// Last week is the open range between 14 and 7 days ago; a date exactly 7 or 14 days
			// old fits neither test and falls into a month group.
			long time1=System.currentTimeMillis()-(JulianDateTime.MS_PER_DAY*7);
			long time2=System.currentTimeMillis()-(JulianDateTime.MS_PER_DAY*14);
			
			return 	((date>time2)&&(date<time1));
		}
		
		boolean isThisWeek(long date){
			long time=System.currentTimeMillis()-(JulianDateTime.MS_PER_DAY*7);
		
			return 	(date>time);
		}
		
		@Override
		public long getHeaderId(int position){
			ListViewObject lvo= getItem(position);
			long g=lvo.getGroupId();
			
			// Long.MAX_VALUE passes through as its own header, and the two values just below it
			// mark this week and last week so they never clash with month ids.
			if (g!=Long.MAX_VALUE){
				if (isThisWeek(g))
					g=Long.MAX_VALUE-1;
				else if (isLastWeek(g))
					g=Long.MAX_VALUE-2;
				else{
					Calendar c=Calendar.getInstance();
					c.setTimeInMillis(g);
					int month=c.get(Calendar.MONTH);
					int year=c.get(Calendar.YEAR);
					// Month ids count months since year 0, with Calendar months starting at 0,
					// e.g. March 2020 gives 2020*12+2 = 24242.
					g=(year*12)+month;
				}
			}
			return g;
		}
		
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			ListViewObject lvo= getItem(position);
			long group=lvo.getGroupId();
			String dateStr="";
			
			// Groups 0 and Long.MAX_VALUE get an empty label.
			if ((group!=0)&&(group!=Long.MAX_VALUE)){
				if (isThisWeek(group))
					dateStr=ZenvodorApp.getResourceString(R.string.THIS_WEEK);
				else if (isLastWeek(group))
					dateStr=ZenvodorApp.getResourceString(R.string.LAST_WEEK);
				else{
					dateStr=Utils.formatDate(group,1);
				}
			}
			
			TextView t=new TextView(getContext());
			t.setText(dateStr);
			t.setTextColor(ZenvodorApp.LIST_TEXT_COLOUR);
			t.setBackgroundColor(ZenvodorApp.LIST_ONLINE_COLOUR);
				
			t.setFocusable(false);
			int pixels = ZenvodorApp.getPixels(getContext(), 6);
			// Top and bottom padding come from getPixels with 6, while the left padding is 5 raw
			// pixels.
			t.setPadding(5,pixels,0, pixels);
			return t;
		}
}
