package gr.RaldeBex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Common type for splash views; both hooks do nothing here and are overridden by the splash
 * screens.
 */
public class SplashScreenDef extends View
{
	public SplashScreenDef(Context context){
		super(context);
	}
	  
	public SplashScreenDef(Context context, AttributeSet ats, int style){
		super(context, ats, style);
	}
	  
	public SplashScreenDef(Context context, AttributeSet ats){
		super(context, ats);
	}
	
	public void setOkToClose(boolean state){
	}
	
	public void prepareToClose(){
	}
}
