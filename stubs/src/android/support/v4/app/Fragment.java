// Stand-in for android.support.v4.app.Fragment (support library v4): the platform's own
// android.app.Fragment, so FragmentActivity's manager runs its life cycle.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
