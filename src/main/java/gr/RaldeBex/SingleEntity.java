/*
 * Abstract base for an entity shown on a SingleEntityScreen: subclasses supply its screen ID,
 * image, status texts and last-connected time, and turn configured actions into buttons. The
 * constructor calls configure with the given parameter before makeButtons, so a subclass's
 * makeButton can rely on state set in configure. Button definitions are read from the UI config
 * under keys built from a prefix.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;

import java.util.Vector;

public abstract class SingleEntity {

	EntityButton[] buttonList=null;
	SingleEntityScreen iScreen;
	
	SingleEntity(SingleEntityScreen aScreen,String prefix,Object param){
		iScreen=aScreen;
		configure(param);
		makeButtons(prefix);
	}
	
	public abstract int getScreenID();
	public abstract String toString();
	public abstract Bitmap bitmap();
	public abstract boolean includeFrame();
	public abstract String status();
	public abstract String subText();
	public abstract JulianDateTime lastConnected();
	
	
	
	public void configure(Object param){
		
	}
	
	protected void makeButtons(String prefix){
		// The count defaults to 10 when the key is absent; a value of -1 is only logged, after
		// which the loop runs zero times and the button array is empty.
		int number=ZenvodorApp.getUIConfig().getValue(prefix+"NUMBER",10);
		if (number == -1){
			Logger.LogMessage(4,"NO CONFIG FOR "+prefix+"NUMBER");
		}
		Vector<EntityButton> list=new Vector<EntityButton>();
		for (int i=0;i<number;i++){
			// Keys are numbered from 1, e.g. prefix X gives X1_ACTION, X1_IMAGE and X1_HI_IMAGE
			// for the first button.
			String str=prefix+""+(i+1)+"_";
			String action= ZenvodorApp.getUIConfig().getValue(str+"ACTION");
			String bm= ZenvodorApp.getUIConfig().getValue(str+"IMAGE");
			String bmp= ZenvodorApp.getUIConfig().getValue(str+"HI_IMAGE");
			EntityButton b=makeButton(action,bm,bmp);
			// A null from makeButton skips that entry, so buttonList can be shorter than number
			// but never holds nulls.
			if (b!=null)
				list.addElement(b);	
		}
		
		Logger.LogMessage(1,"Made "+list.size()+" buttons out of " +number+" for "+prefix);
		buttonList=new EntityButton[list.size()];
		for (int i=0;i<list.size();i++){
			buttonList[i]= list.elementAt(i);
		}
	}
	
	public abstract EntityButton makeButton(String action,String image,String hi_image);
	
	public EntityButton[] buttons(){
		return buttonList;
	}
	
	public void close(){
	}
	
	public void pause(){
		
    }
    
	public void resume(){
		
    }
	
	public void remakeButtons(){
		
	}
}
