/*
 * Holds two strings and a height, builds a new TwoTextView from them or refills a reused one;
 * fillInView casts, so it needs a view built by convertToView.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.view.View;

public class TwoTextListViewObject extends ListViewObject
{
	String	text1;
	String	text2;
	int		fixedHeight;
	
	TwoTextListViewObject(String a,String b,int height)
	{
		text1 = a;
		text2 = b;
		fixedHeight = height;
	}
	
	@Override
	public View convertToView(Context c)
	{
		TwoTextView t = new TwoTextView(c,text1,text2,fixedHeight);
		return(t);
	}
	
	@Override
	public void fillInView(View v)
	{
		TwoTextView t = (TwoTextView)v;
		t.setText(text1, text2);
	}
}
