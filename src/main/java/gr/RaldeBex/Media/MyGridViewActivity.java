/*
 * Abstract MyActivity subclass tied to the ItemSelector contract; it declares no members.
 */
package gr.RaldeBex.Media;

import gr.RaldeBex.MyActivity;

public abstract class MyGridViewActivity extends MyActivity implements ItemSelector {

}
