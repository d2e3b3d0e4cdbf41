/*
 * Base for search result entries: subclasses supply a type code and info strings, while the large
 * flag, preparation hook and extra view default to doing nothing.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;

public abstract class SearchListViewObject extends ListViewObject {
	boolean large = false;
	
	public String toString(){
		// Reads info[0], so getInfo must return at least one element.
		return "Type:"+this.getType()+" value:"+getInfo()[0];
	}
	
	public abstract int getType();
	public abstract String [] getInfo();
	
	
	public void setLarge(boolean large){
		this.large = large;
	}
	
	public void doPreparation(){
		
	}
	
	public View additionalView(Context context, View.OnClickListener lis){
		return null;
	}
}
