// Stand-in for android.support.v4.app.FragmentTransaction (support library v4): a platform
// transaction that puts the fragment's view into the container view id.
package android.support.v4.app;

public class FragmentTransaction {

	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction t) {
		transaction = t;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		transaction.add(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		transaction.replace(containerViewId, fragment);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}
