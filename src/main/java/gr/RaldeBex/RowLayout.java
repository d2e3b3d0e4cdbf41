package gr.RaldeBex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new row when the next one does not fit.
 */
public class RowLayout extends ViewGroup
{
	private static final int SPACING = 4;

	public RowLayout(Context context)
	{
		super(context);
	}

	public RowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, rowHeight = 0, maxX = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View c = getChildAt(i);
			if (c.getVisibility() == GONE)
				continue;
			c.measure(MeasureSpec.makeMeasureSpec(width, bounded ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (bounded && x > 0 && x + c.getMeasuredWidth() > width)
			{
				x = 0;
				y += rowHeight + SPACING;
				rowHeight = 0;
			}
			x += c.getMeasuredWidth() + SPACING;
			maxX = Math.max(maxX, x);
			rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(maxX, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View c = getChildAt(i);
			if (c.getVisibility() == GONE)
				continue;
			int w = c.getMeasuredWidth();
			int h = c.getMeasuredHeight();
			if (x > 0 && x + w > width)
			{
				x = 0;
				y += rowHeight + SPACING;
				rowHeight = 0;
			}
			c.layout(x, y, x + w, y + h);
			x += w + SPACING;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
