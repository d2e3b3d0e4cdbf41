/*
 * Abstract TabActivity subclass tied to the ItemSelector contract; it declares no members.
 */
package gr.RaldeBex.Media;

import android.app.TabActivity;

public abstract class MyListViewTabActivity extends TabActivity implements ItemSelector {
}
