package gr.RaldeBex;

import android.content.Context;
import android.view.View;

/**
 * A row view that can be chosen (ticked) or not; toggleChoice flips it and redraws.
 */
public class ChoosableView extends View
{
	public boolean chosen;

	public ChoosableView(Context context)
	{
		super(context);
		chosen = false;
	}

	public void toggleChoice()
	{
		chosen = !chosen;
		postInvalidate();
	}
}
