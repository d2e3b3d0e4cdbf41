/*
 * Shows the license screen: a title bar stacked over the about layout, with the license text in
 * the body and a back button that closes the activity.
 */
package gr.RaldeBex;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends MyActivity
   implements TitleBarAndTwoButtons.TitleListener
{
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // requestFeature has to run before any content is set, so it comes before setContentView
      // below.
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	  String text = ZenvodorApp.getResourceString(R.string.LICENSE_AGREEMENT);
 	  TitleBarAndTwoButtons s;
 	  int back = ZenvodorApp.BACK_BUTTON;
       
 	  // A nonzero configured back-button resource replaces the default BACK string and turns the
 	  // seventh constructor argument to true.
 	  if(back != 0)
 	  {
 		  s = new TitleBarAndTwoButtons(this, text, back, 0, this,true,true,false);  	     
 	  }
 	  else
 	  {
 		  s = new TitleBarAndTwoButtons(this, text, R.string.BACK, 0, this,true,false,false);
 	  }
       LinearLayout master = new LinearLayout(this);    
       master.setOrientation(LinearLayout.VERTICAL);
       master.addView(s);
	   View main = getViewFromResource(R.layout.about,null);
       master.addView(main);
       setContentView(master);
       TextView textView = (TextView)findViewById(R.id.Header);
       
       textView.setText(text);
       textView.setTextColor(ZenvodorApp.SETUP_TITLE_COLOUR); 
       // The header gets the title text and colour but stays hidden; the title already appears in
       // the title bar.
       textView.setVisibility(View.GONE);
       
       TextView textView1 = (TextView)findViewById(R.id.AboutText);
       textView1.setText(R.string.LICENSE_TEXT);
       textView1.setTextColor(ZenvodorApp.TEXT_COLOUR);
       
   }

	public void pressedButton(int button)
	{
		// Only button 1 is handled; other buttons do nothing.
		if(button == 1)
		{
			finish();
		}
	}

}
