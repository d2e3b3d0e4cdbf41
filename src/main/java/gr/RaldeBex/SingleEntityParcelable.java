/*
 * Parcelable that carries an entity's type number and builds its SingleEntity for a screen.
 */
package gr.RaldeBex;

import android.os.Parcelable;

public abstract class SingleEntityParcelable implements Parcelable
{
	public abstract int type();
	public abstract SingleEntity getEntity(SingleEntityScreen seScreen);

}
