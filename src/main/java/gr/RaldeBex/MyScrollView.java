/*
 * Reports through ScrollListener when a scroll moving down reaches the bottom of the last child,
 * or one moving up reaches the top. gotoTop and gotoBottom set ignore around their scrollTo, so
 * the scroll changes they cause are logged, not reported.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.Zenvodor.Logger;

public class MyScrollView extends ScrollView {
public interface ScrollListener{
	public void scrolled(boolean isTop);
}

ScrollListener ll;

/**
 * True only inside gotoTop and gotoBottom.
 */
boolean        ignore = false;
public MyScrollView(Context c, ScrollListener l){
	super(c);
	ll = l;
}

protected void onScrollChanged(int l, int t, int oldl, int oldt){
	if (ignore)
		Logger.LogMessage(1,"Scroll ignored " + t + "--" + l);
	else {

		View view = getChildAt(getChildCount() - 1);
		// Space left below the view; for example, a child bottom of 1000, height 400 and scroll
		// 600 gives 0, so the bottom counts as reached.
		int ydiff = view.getBottom()-(getHeight()+getScrollY());

		if (ydiff <= 0 && oldt < t) {
			Logger.LogMessage(1,"Bottom reached "+ t + "--"+ oldt + " v="+view.getBottom()+
					" h="+this.getHeight() + "y="+getScrollY());

			sendScrolled(false);
		}

		if (t <= 0 && oldt > t) {
			Logger.LogMessage(1,"Top reached "+ t + "--"+ oldt);

			sendScrolled(true);
		}
	}
	super.onScrollChanged(l, t, oldl, oldt);

}

private void sendScrolled(boolean flag){
	if (ll != null)
		ll.scrolled(flag);
}

public void gotoTop(){
	ignore = true;
	Logger.LogMessage(1,"Going to top");
	scrollTo(0, 10);
	Logger.LogMessage(1,"Clearing ignore");
	ignore = false;
}

public void gotoBottom(){
	ignore = true;
	View view = getChildAt(getChildCount() - 1);
	int y = view.getBottom()-getHeight()-10;
	Logger.LogMessage(1,"Going to bottom "+y);
	scrollTo(0, y);
	Logger.LogMessage(1,"Clearing ignore");
	ignore = false;
}

public int getOurBottom(){
	View view = getChildAt(getChildCount() - 1);
	int y = view.getBottom()-getHeight()-10;
	return y;
}
}
