// Stand-in for android.support.v4.app.FragmentManager (support library v4): hands out transactions
// of the activity's platform fragment manager.
package android.support.v4.app;

public class FragmentManager {

	private final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager m) {
		manager = m;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(manager.beginTransaction());
	}
}
