package gr.RaldeBex;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

//
// Decides whether the child can scroll up from the embedded grid's own atTop()

public class MySwipeLayout extends SwipeRefreshLayout {
    MySwipeLayout(Context c) {
        super(c);
    }

    public boolean canChildScrollUp() {
        // The first child must be a GridViewLayout, or this throws ClassCastException.
        // Pull-to-refresh starts only when the grid reports it is at the top.
        GridViewLayout v = (GridViewLayout) getChildAt(0);
        return !v.atTop();
    }
}
