/*
 * Builds the list row for one transfer record, in one of two ways chosen by the static newTransfer
 * flag: an inflated layout filled in by configureView, or a custom-drawn TransferScreenView.
 * convertToView creates the row and fillInView refreshes a recycled one along the same branch, so
 * both rely on the flag keeping its value between those calls. Both paths first force a
 * non-positive totalSize up to currentSize (at least 1) so that percentages never divide by zero,
 * and this writes into the shared transfer record.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;

public class TransferScreenObject extends ListViewObject
	{
	/**
	 * Static, so one value picks the row style for every instance at once.
	 */
	private static boolean	newTransfer	= true;
	TransferTracker.TransferObject			tro;
	
	/*
	 * Draws text clipped horizontally to the given width, then restores the previous clip.
	 */
	public void drawText(Canvas c, String text, int x, int y, int width, Paint ourPaint)
	   {
	   // Saves the current clip, swaps in a column from x to x+width-1 at full clip height, draws,
	   // then restores it; with x=10 and width=100, text is cut outside pixels 10 to 109.
	   Rect	clip = c.getClipBounds();
	   Rect	clip2 = new Rect();

	   clip2.left = x;
	   clip2.right = x+width-1;
	   clip2.top = clip.top;
	   clip2.bottom = clip.bottom;
	   c.clipRect(clip2, Region.Op.REPLACE);
	   c.drawText(text, x, y, ourPaint);
	   c.clipRect(clip, Region.Op.REPLACE);
	   }


	TransferScreenObject(TransferTracker.TransferObject t)
		{
		tro = t;
		}

	@Override
	public View convertToView(Context c, int pos)
		{
		View	view;
		if ( !newTransfer )
			view = new TransferScreenView(c, tro);
			else
				{
				LinearLayout l = (LinearLayout) MyActivity.currentActivity.getLayoutInflater().inflate(R.layout.transfer_item, null);
				configureView(l, tro);
				view = l;
				}
		
		return view;
		}

	@Override
	public void fillInView(View v, int pos)
		{
		// The cast assumes v came from convertToView while the flag had this same value.
		if ( !newTransfer ) 
			{
			TransferScreenView tsv = (TransferScreenView) v;
			tsv.setInfo(tro);
			}
			else
				{
				if ( v instanceof LinearLayout ) configureView((LinearLayout) v, tro);
				}
		
		}
	
	private void configureView(LinearLayout view, TransferTracker.TransferObject tro)
		{
		
		ImageView img = (ImageView) view.findViewById(R.id.imageView1);
		if ( img != null ) img.setImageBitmap(PlanetDiskBrowser.fileIcon); 

		String name = MyFile.removeDriveAndPath(tro.name);
		name.lastIndexOf('/');
		
		TextView t = (TextView) view.findViewById(R.id.filename);
		setText(t,name);
		// Writing back into tro keeps later draws consistent; total 0 and current 0 both become 1,
		// which reads as 100%.
		if ( tro.totalSize <= 0L )
			{
			if ( tro.currentSize <= 0L ) tro.currentSize = 1;
			tro.totalSize = tro.currentSize;
			}
		
		t = (TextView) view.findViewById(R.id.filesize);
		if ( t != null )
			{
			// The size is scaled by PeerEngine.KB before it is formatted as a quota string.
			long size = Utils.divideBy1024(tro.totalSize,PeerEngine.KB);
			String fsize = Utils.getQuotaAsString(size,PeerEngine.KB);
			String text = ZenvodorApp.getResourceString(R.string.FILESIZE) + ": "+ fsize; 
			setText(t,text);
			}

		ProgressBar p = (ProgressBar) view.findViewById(R.id.progressBar1);
		TextView doru = (TextView) view.findViewById(R.id.doru);
		TextView date = (TextView) view.findViewById(R.id.date);
		
		// A completed record shows a date and a result label in place of the progress bar.
		if ( tro.isComplete() )
			{
			hide(p);
			
			
			String text = ZenvodorApp.getResourceString(R.string.FILEDATE) + ": "+ JulianDateTime.fromTimeStamp(tro.date).toString(); 
			setText(date, text);

			// A completed transfer whose byte counts differ is labelled as failed, for both
			// uploads and downloads.
			boolean comp = (tro.totalSize == tro.currentSize ? true : false);
			int	resource = R.string.UPLOADED;
			if ( tro.upload )
				{
				if ( comp ) resource = R.string.UPLOADED;
				else resource = R.string.UPLOAD_FAILED;
				}
				else
					{
					if ( comp ) resource = R.string.DOWNLOADED;		
					else resource = R.string.DOWNLOAD_FAILED;
					}
			String txt = ZenvodorApp.getResourceString(resource).toUpperCase();
			setText(doru, txt);
			}
			else
				{
				// Multiplying before dividing keeps precision in long arithmetic; 512 of 2048
				// gives 51200/2048 = 25.
				int pp = (int) ((tro.currentSize*100)/tro.totalSize);
				p.setVisibility(View.VISIBLE);
				p.setProgress(pp);
				setText(doru, "");
				setText(date,"");
				}
		
		}
	
	private void hide(View v)
		{
		if ( v != null ) v.setVisibility(View.GONE);
		}

	private void setText(TextView t, String str)
		{
		if ( t != null ) t.setText(str);
		}
	
	
	
	
	public class TransferScreenView extends View
	  {
	  public static final int BAR_COLOUR = 0x0000FF00;
	  public static final int BAR_TEXT_COLOR = 0xFFFFFFFF;

	  private static final int PADDING = 5;

	  TransferTracker.TransferObject	to;
	  private Paint textPaint;
	  int fontHeight;

	  TransferScreenView(Context c, TransferTracker.TransferObject t)
		{
		super(c);
		to = t;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		textPaint.setTextSize(ZenvodorApp.getFontSize(16)); 
		textPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		// Line spacing of the paint; measureHeight adds PADDING above and below it.
		fontHeight = (int) textPaint.getFontSpacing();
		}

	  @Override
	  protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
		{
		int mWidth = measureWidth(wMeasureSpec);
		int mHeight = measureHeight(hMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
		}

	  int measureHeight(int hMeasureSpec)
		{
		int	mode = MeasureSpec.getMode(hMeasureSpec);
		int	size = MeasureSpec.getSize(hMeasureSpec);
		return(fontHeight+PADDING*2);
		}

	  /**
	   * Width always takes the full spec size, whatever the mode.
	   */
	  int measureWidth(int hMeasureSpec)
		{
		int	mode = MeasureSpec.getMode(hMeasureSpec);
		int	specSize = MeasureSpec.getSize(hMeasureSpec);
		return(specSize);
		}

	  public void setInfo(TransferTracker.TransferObject t)
		{
		to = t;
		}

	  @Override
	  protected void onDraw(Canvas canvas)
		{
		int x = 0;
		int y = 0;

		// TransferScreen.bar is drawn whole (src covers the full bitmap) and stretched into dst.
		int barHeight = TransferScreen.bar.getHeight();
		Rect	src = new Rect(), dst = new Rect();
		src.left = 0;src.top = 0;src.bottom = TransferScreen.bar.getHeight()-1;src.right = TransferScreen.bar.getWidth()-1;
		int			screenWidth = getWidth();

		if ( to.totalSize <= 0L )
			{
			if ( to.currentSize <= 0L ) to.currentSize = 1;
			to.totalSize = to.currentSize;
			}
		
		double	rate = to.getRate();

		// ascent is negative, so subtracting it puts the top of the text PADDING pixels below y.
		drawText(canvas, to.name, x, y - (int) textPaint.ascent()+PADDING, TransferScreen.NAME_WIDTH, textPaint);
		
		// Scales BAR_WIDTH by the done fraction; BAR_WIDTH 200 with a quarter done gives 50
		// pixels.
		int barWidth = (int) (TransferScreen.BAR_WIDTH*to.currentSize/to.totalSize);

		String str = new Long(to.currentSize*100/to.totalSize).toString()+"%";
		String str2;
		// Only an exact match of current and total shows the done label; otherwise the transfer
		// rate is shown.
		if ( to.currentSize == to.totalSize ) str2 = ZenvodorApp.getResourceString(R.string.DONE);
		else str2 = Double.toString(rate) + " KB/s";
		
		// The bar starts 2 pixels right of the name column and spans barWidth pixels, so at 0% it
		// has no width.
		dst.top = 6;dst.bottom = fontHeight+y-2+PADDING;dst.left = TransferScreen.NAME_WIDTH+2;dst.right = TransferScreen.NAME_WIDTH+barWidth+1;
		canvas.drawBitmap(TransferScreen.bar, src, dst, textPaint);
		
		drawText(canvas, str, TransferScreen.NAME_WIDTH+2, y - (int) textPaint.ascent()+PADDING, TransferScreen.BAR_WIDTH-2, textPaint);
		// The rate or done text fills the last BAR_WIDTH pixels at the right edge of the view.
		drawText(canvas, str2, screenWidth-TransferScreen.BAR_WIDTH, y - (int) textPaint.ascent()+PADDING, TransferScreen.BAR_WIDTH, textPaint);
		
		y += fontHeight;
		}
	  }


	}
