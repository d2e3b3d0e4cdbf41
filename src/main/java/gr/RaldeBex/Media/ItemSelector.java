/*
 * Callback that a grid or list layout uses to hand a tapped view and its position to its owner.
 */
package gr.RaldeBex.Media;

import android.view.View;

public interface ItemSelector {
	public void selectItem(View v, int position);
}
