package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.Zenvodor.ExportFolder;
import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

/**
 * ListViewScreen implements actionable list views
 */
public class ListViewScreen extends GridViewLayout implements EventListener, ListScreenInterface {
	/**
	 * Horizontal gap between the row's bitmap and its text, scaled by ZenvodorApp.getScaledValue
	 * before use.
	 */
	private static final int X_OFFSET = 8;
    /**
     * List type ids compared against iType; setNewList ignores lists whose type differs from
     * iType.
     */
    public static int DEVICE_LIST_UNDEFINED=0,DEVICE_LIST_VIEW = 1,CONTACT_LIST_VIEW=2,SHARE_FOLDER_CONTACT_LIST_VIEW=3,
    		CREATE_COMMUNITY_LIST_VIEW=4,COMMUNITY_INVITE_LIST_VIEW=5;
	private static final byte VIEW_LIST = 0,VIEW_GRID=1;
	private int iType      = DEVICE_LIST_UNDEFINED;
	int emptyListMessage   = -1;
	int smallTextHeight = 0;
	private Paint bitmapPaint,textPaint,smallTextPaint;
	
	/**
	 * Constructor
	 * 
	 * @param activity The parent activity
	 * @param engine The PeerEngine
	 * @param pref Preference for this list
	 * @param isGrid true if using grid view
	 */
	public ListViewScreen(MyListViewActivity activity, PeerEngine engine,String pref,boolean isGrid) {
		super(activity,isGrid,false,false,null);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(ZenvodorApp.getFontSize(16));
		textPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		smallTextPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
		smallTextPaint.setTextSize(ZenvodorApp.getFontSize(10));
		smallTextPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		// Cached once here; grid rows reserve two of these line heights under the bitmap, and list
		// rows use it to stack sub text lines.
		smallTextHeight = (int) smallTextPaint.getFontSpacing();
	}
	
	/**
	 * Sets up the message to display in an empty list
	 * @param id
	 */
	public void setEmptyListMessage(int id) {
		emptyListMessage = id;
	}
		
	/**
	 * Sets a new list. Shows it immediately if this is of the
	 * correct type
	 * 
	 * @param type
	 * @param list
	 */
	public void setNewList(int type,Vector list) {
		// A list for any other type is dropped without touching the current display.
		if(iType==type) {
			setList(list);
		}
	}
	
	/**
	 * Invalidates the display
	 */
	public void updateList() {
		postInvalidate();
	}
	
	/**
	 * Draws centred text
	 * 
	 * @param canvas
	 * @param paint
	 * @param text
	 * @param x
	 * @param y
	 * @param width
	 */
	public static void drawCentredText(Canvas canvas,Paint paint,String text,int x,int y,int width) {
		int tw = (int) paint.measureText(text);
		// Centres within width, e.g. width 100 and text 40 wide draws at x+30. Text wider than
		// width gets a negative offset and overhangs both edges equally.
		canvas.drawText(text, x+(width - tw) / 2, y, paint);	
	}
	
	/**
	 * Handles a select action
	 * 
	 * @param cursor The cursor position
	 * @return always true
	 */
	public boolean selectAction(int cursor) {
		// Null for an out-of-range cursor or a non-ListObject row such as the empty-list message,
		// so those selections play no sound but still report handled.
		final ListObject lo = get(cursor);
		if(lo!=null) {
			ZenvodorApp.getEngine().playUISound(R.raw.ppselect_onb);
			lo.performSeleciton(this);
		}
		return true;
	}
	
	/**
	 * Handles a back action
	 * 
	 * @return true if used
	 */
	private boolean goBack() {
		boolean stop = false;
		return stop;
	}
	
	/**
	 * Gets list object 
	 * 
	 * @return the list object
	 */
	public ListObject getSelectedObject() {
		// May be null when nothing valid is selected.
		return get(getSelected());
	}
	
	/**
	 * Gets a list object
	 */
	public ListObject get(int index) {
		ListObject lo = null;
		// Out-of-range indexes return null instead of throwing.
		if(index < ourList.size() && index>=0) {
			try {
				lo = ((ListScreenViewObject)ourList.elementAt(index)).lo;
			}
			catch (ClassCastException ex) {
				Logger.LogMessage(1,"Not a proper object in list view. Must be a dummy");
			}
		}
		return lo;
	}
	
	/**
	 * Called before closing
	 * 
	 * @return true
	 */
	public boolean onClose() {
		return true;
	}

	/**
	 * Handle event
	 */
	public void eventOcurred(byte eventType, Object eventObject) {
		// Types 5 and 6 only trigger a redraw. 36 carries a share-folder packet. Any other type
		// must carry a Vector of ListObject.
		if(eventType!=6 && eventType!=5) {
			if(eventType==36) {
				/* handle a share folder packet sent to this */
				Logger.LogMessage(1,"Got shared folder message");
				MyByteBuffer bytes = (MyByteBuffer)eventObject;
				// The ExportFolder is read from the same buffer right after this header, so keep
				// this order.
				PNPDataHeader dHeader = PNPDataHeader.fromByteBuffer(bytes);
				if(dHeader.command==118) {	                
	                ExportFolder ex = ExportFolder.fromByteBuffer(bytes);
	                // Assumes the parent is a ListViewActivity whose menuDummyObject is a
	                // SharedFolderZenvodorListObject; anything else throws ClassCastException.
	                ListViewActivity explorer = (ListViewActivity) parent;
					FolderInfoExtended object = ((SharedFolderZenvodorListObject)explorer.menuDummyObject).getFolderInfo();
	                if(ex!=null) {
	                	/* got some settings for the folder. See if it refers to our folder and what the access controls are */
	                	if(Utils.compareUUID(object.community_folder_uuid,ex.folderUuid)) {
	                		/* lookup the single list and set it on the list */	                		
	                		Vector sharedList = new Vector();
	                		for(int i=0;i<ex.acl.length;i++) {
	                			String who = "";
	                			// Only type 0 entries whose importer is a known zenvodor become
	                			// rows; every entry is still logged.
	                			switch(ex.acl[i].pefExportType) {
	    							case 0:
	    								ZenvodorListObject p = ZenvodorApp.getEngine().getZenvodor(ex.acl[i].pefImporterUuid);
	    								if(p!=null) {
	    									who = p.toString();
	    									SharedFolderZenvodorListObject sp = new SharedFolderZenvodorListObject(p.getZenvodor(),ex.acl[i],object);
							            	sharedList.addElement(sp);
	    								}
	    							break;
	    							default: break;
	                			}
	                			Logger.LogMessage(1,"ACL "+(i+1)+" type "+ex.acl[i].pefExportType+" is "+who+" with access"+ex.acl[i].folderAccessMode);
	                		}
	                		// Replaces the list even when no entry qualified, in which case the
	                		// empty-list message is shown if one is set.
	                		setList(sharedList);
	                		
	                		return;
	                	}
	                }	                
				}
				else if(dHeader.command!=107) {
					/* command 107 needs no handling */
					Logger.LogMessage(1,"Unhandled response "+dHeader.command+" to shared folder");
				}
			}
			else {
				Logger.LogMessage(1,"New list");
				Vector list = (Vector) eventObject;
				setList(list);
			}
		}
		else {
			Logger.LogMessage(1,"Icon download");
			postInvalidate();
		}
	}

	/**
	 * Uses a generic list 
	 */
	public void setList(Vector list) {
		Vector newList = new Vector();
		// A null or empty list gives one message row when emptyListMessage is set, otherwise no
		// rows at all.
		if(list!=null && list.size()>0) {
			for(int i=0;i<list.size();i++) {
				// Every element must be a ListObject or this cast throws.
				ListObject lo = (ListObject) list.elementAt(i);
				newList.addElement(new ListScreenViewObject(lo));
			}
		}
		else if(emptyListMessage!=-1) {
			SimpleTextListViewObject s = new SimpleTextListViewObject(emptyListMessage,false);			
			newList.addElement(s);
		}
		super.setList(newList);
	}
	
	/**
	 * Displayable view object wrapping a list object
	 */
	public class ListScreenViewObject extends ListViewObject {
		ListObject lo;
		
		ListScreenViewObject(ListObject l) {
			lo = l;
		}

		@Override
		public View convertToView(Context context,int width) {
			ListObjectView lv = new ListObjectView(context,lo);
			return lv;
		}

		@Override
		public void fillInView(View form,int position) {
			// Expects a view created by convertToView; recycled rows are rebound here instead of
			// rebuilt.
			ListObjectView lv = (ListObjectView) form;
			lv.setListObject(lo);
		}			
	}

	public void finish() {
		parent.finish();
	}
	
	/**
	 * View for a list object
	 * 
	 */
	public class ListObjectView extends View {
		private static final int CHAT_LIST_HEIGHT = 86;
		private static final int CHAT_LIST_GRID_HEIGHT = 100;
		private static final int START_X = 4;
		private static final int PADDING_X = 4;
		ListObject lo;
		
		public ListObjectView(Context context,ListObject ph) {
			super(context);
			lo = ph;					
		}	

		public void setListObject(ListObject o) {
			lo = o;
			postInvalidate();
		}
				
		protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
		    int measuredHeight = measureHeight(hMeasureSpec);
		    int measuredWidth =  measureWidth(wMeasureSpec);
		    setMeasuredDimension(measuredWidth, measuredHeight);
		}

		int measureHeight(int measureSpec) {
			int specMode = MeasureSpec.getMode(measureSpec);			
			int specSize = MeasureSpec.getSize(measureSpec);
		   
			// Row height in pixels, e.g. display scale 1.5 gives 129 for lists and 150 for grids.
			// An EXACTLY spec overrides both.
			int result = (int) (CHAT_LIST_HEIGHT*ZenvodorApp.getDisplayScale());
			if(isGrid) {
				/* scale of picture added */
				result = (int) (CHAT_LIST_GRID_HEIGHT*ZenvodorApp.getDisplayScale());
				Bitmap b = lo.viewBitmap(false);
				if(b!=null) {
					int scale = b.getHeight();
				}
			}		    
			if (specMode == MeasureSpec.EXACTLY) {
		    	// We were told how big to be
		    	result = specSize;
		    }
		    return result;
		}

		int measureWidth(int measureSpec) {
			int specMode = MeasureSpec.getMode(measureSpec);			
			int specSize = MeasureSpec.getSize(measureSpec);
		   
			// Width always takes the spec size, whatever the mode.
			int result  = specSize;
		    return result;
		}

		protected void onDraw(Canvas canvas) {
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			if(isGrid) {
				paintGrid(canvas);
			}
			else {
				paintList(canvas);
			}
		}  
		
		/** use grid view */
		private void paintGrid(Canvas canvas) {
			int startx = 0,starty = 2,width = getMeasuredWidth(),height = getMeasuredHeight();
			String text = lo.toString();
			// Bitmap area excludes two small text lines at the bottom for the caption.
			Rect r = lo.drawBitmap(ZenvodorApp.getEngine(),false,canvas,bitmapPaint,startx, starty, width,height-smallTextHeight*2,false,false,true);
			if(text!=null) {
				String line2 = null;
				// Splits at the first space only, e.g. "Ann Marie Lee" becomes "Ann" and "Marie
				// Lee".
				int index = text.indexOf(' ');
				if(index!=-1) {
					line2 = text.substring(index+1);
					text  = text.substring(0,index);
				}
				
				// First caption baseline sits halfway between the bitmap's bottom and the row's
				// bottom.
				int textTop = (r.bottom+height) / 2;				
				int xoff    = startx;				
				int y       = textTop + starty;
				drawCentredText(canvas,smallTextPaint,text,xoff,y,width);
				if(line2!=null) {
					y = textTop + smallTextHeight + starty;
					drawCentredText(canvas,smallTextPaint,line2,xoff,y,width);
				}				
			}
		}
		
		/** use list view */
		private void paintList(Canvas canvas) {
			int width = getMeasuredWidth(),height = getMeasuredHeight();
			// Ascents are negative, so subtracting them below turns a line's top into its
			// baseline.
			int fa  = (int) textPaint.ascent(),fas  = (int) smallTextPaint.ascent();
			int ytwo = (height + fa)/2;
				 
			int fh    = (int) textPaint.getFontSpacing();
			// Top of a two-line block, e.g. height 86, fh 20, small height 13 gives (86-33)/2 = 26
			// and the sub line top at 46.
			int yone  = (height - (smallTextHeight+fh)) / 2;
			int yonea = yone + fh;
			yone  -= fa;
			yonea -= fas;
			// Same calculation for a title plus two sub lines.
			int y3one  = (height - ( (smallTextHeight*2)+fh)) / 2;
			int y3onea = y3one + fh;
			int y3twoa =  y3onea+smallTextHeight;
			y3one  -= fa;
			y3onea -= fas;
			y3twoa -= fas;

			int y = 0;
			String text = lo.toString();
			{				
				int xoff    = ZenvodorApp.getScaledValue(X_OFFSET);		
				
				// Returned rect marks where the bitmap ended; text starts at its right edge plus
				// xoff.
				Rect r = lo.drawBitmap(ZenvodorApp.getEngine(),false,canvas,bitmapPaint,xoff, 0,-1,height,false,false,false);
				r.right += xoff;
						
				if(text!=null) {
					if(lo.hasSubText()) {
						String sub1 = lo.subText();
						String sub2 = lo.subText2();
						if(sub2==null) {
							canvas.drawText(text, r.right, y+yone, textPaint);
							canvas.drawText(sub1, r.right, y+yonea, smallTextPaint);
						}
						else {
							canvas.drawText(text, r.right, y+y3one, textPaint);
							canvas.drawText(sub1, r.right, y+y3onea, smallTextPaint);
							canvas.drawText(sub2, r.right, y+y3twoa, smallTextPaint);
						}
					}
					else {
						canvas.drawText(text, r.right, y+ytwo, textPaint);						
					}
					/* any other items on the right */
					lo.drawExtras(canvas, bitmapPaint, width, height, false);
				}	
			}
		}
	}	
}
