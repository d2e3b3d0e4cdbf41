/*
 * Holds the data for one side menu row and hands it to a SideListView, either building a new row
 * in convertToView or refilling a recycled one in fillInView. The second constructor uses the
 * app's default background and text colours.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class SideListViewObject extends ListViewObject
{
  		boolean fromResource;
		String text;
		Bitmap bm;
		int fixedHeight;
		Bitmap arrow;
		int backColour;
		int textColour;
		int value;
		int alertColour;
		boolean selected;

	
		 

	
		SideListViewObject(String t,Bitmap b,
				                  int fh,Bitmap arow,
				                  boolean fromres,int bc,int tc,int v,int ac,boolean selected)
		{
			fromResource = fromres;
			text = t;
			bm = b;
			fixedHeight = fh;
			arrow = arow;
			backColour = bc;
		    textColour = tc;
		    value  = v;
		    alertColour = ac;
		    this.selected = selected;
		} 

		SideListViewObject(String t,Bitmap b,
                int fh,Bitmap arow,boolean fromres,int v,int ac,boolean selected)
		{
			fromResource = fromres;
			text = t;
			bm = b;
			fixedHeight = fh;
			arrow = arow;
			backColour = ZenvodorApp.BACKGROUND_COLOUR;
		    textColour = ZenvodorApp.TEXT_COLOUR;
		    value  = v;
		    alertColour = ac;
		    this.selected = selected;
		}
		

		public View convertToView(Context c,int pos)
		{
			SideListView t = new SideListView(c,text,bm,
					                  fixedHeight,arrow,
					                  fromResource,backColour,textColour,value,alertColour,selected);
			return t;
		}
		
		/**
		 * The view must be a SideListView. requestLayout is needed because a new fixedHeight or
		 * icon can change the row height, and setTextAndIcon alone does not remeasure.
		 */
		public void fillInView(View v,int pos)
		{
			SideListView t = (SideListView)v;
			t.setTextAndIcon(text,bm,arrow,fromResource,backColour,value,alertColour,selected);
			t.setTextColor(textColour);
			t.fixedHeight = fixedHeight;
			t.requestLayout();
		}
		
		/**
		 * These setters change only the stored data; a row already on screen changes on its next
		 * fillInView or convertToView.
		 */
		public void setValue(int v)
		{
			value = v;
		}
		public void setSelected(boolean sel)
		{
			selected = sel;
		}
	
}
