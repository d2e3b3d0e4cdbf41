// Stand-in for android.support.v4.view.PagerAdapter (support library v4): the pages a ViewPager
// shows; the pager asks it to make and drop the pages around the current one.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract Object instantiateItem(ViewGroup container, int position);

	public abstract void destroyItem(ViewGroup container, int position, Object object);
}
