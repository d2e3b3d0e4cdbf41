/*
 * Shows a list of ListObjects as an expandable list with two groups, where objects reporting group
 * 0 go in the first group and all others in the second. Each row is drawn by ListObjectView: an
 * icon on the left, extras on the right, and one to three text lines between them. eventOcurred
 * takes the incoming events: some only trigger a redraw, shared-folder replies become a list of
 * access entries, and other list events go through the parent activity before reaching setList.
 * setList rebuilds ourList (the flat index used by get and selectAction) and a new adapter, then
 * installs the adapter on the UI thread.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ExpandableListView;

import com.Zenvodor.ExportFolder;
import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class MyExpandableListViewScreen extends ExpandableListView implements EventListener, ListScreenInterface
{

	/**
	 * Mode passed to setList to pick the group headings: the default uses group1Res/group2Res,
	 * MODE_ALT uses group3Res/group4Res, and MODE_SINGLE shows only the second group under
	 * group3Res.
	 */
	public static final byte MODE_DEFAULT=0;
	public static final byte MODE_SINGLE=1;
	public static final byte MODE_ALT=2;

	private static final byte VIEW_LIST=0;
	private static final byte VIEW_GRID=1;

	MyExpandableListAdapter adapter;
	public final static int X_OFFSET=8;
	public static int DEVICE_LIST_UNDEFINED=0;
	public static int DEVICE_LIST_VIEW=1;
	public static int CONTACT_LIST_VIEW=2;
	public static int SHARE_FOLDER_CONTACT_LIST_VIEW=3;
	/**
	 * Flat list in input order, rebuilt by each setList call; get(index) and selectAction index
	 * into it, so positions match the Vector given to setList.
	 */
	Vector<ListViewObject> ourList;

	private int iType=DEVICE_LIST_UNDEFINED;
	ZenvodorListActivity parent;
	private Paint bitmapPaint,textPaint,smallTextPaint;
	/**
	 * String resource id for a placeholder row shown when setList receives a null or empty list;
	 * -1 means no placeholder.
	 */
	int emptyListMessage=-1;
	/**
	 * Line spacing of the small text paint, set at the end of the constructor and used by
	 * ListObjectView.onDraw to lay out the text lines.
	 */
	int smallTextHeight=0;
	/**
	 * String resource ids for the group headings, chosen in setList according to the mode.
	 */
	int group1Res,group2Res,group3Res,group4Res;

	public MyExpandableListViewScreen(ZenvodorListActivity act, PeerEngine engine, String communityName,int gr1,
										int gr2,int gr3,int gr4)
	{
		super(act);

		group1Res=gr1;
		group2Res=gr2;
		group3Res=gr3;
		group4Res=gr4;

		parent=act;

		bitmapPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

		textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(ZenvodorApp.getFontSize(18));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(ZenvodorApp.TEXT_COLOUR);

		smallTextPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		smallTextPaint.setTextSize(ZenvodorApp.getFontSize(11));
		smallTextPaint.setColor(ZenvodorApp.TEXT_COLOUR);

		this.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setId(android.R.id.list);
		this.setGroupIndicator(null);

		// Child clicks are only logged, and returning true marks them as handled.
		this.setOnChildClickListener(new OnChildClickListener()
		{

			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id)
			{
				Logger.LogMessage(1,"onChildClick "+id+" group="+groupPosition+" item "+childPosition);

				return true;
			}

		});
		// Temporary adapter, replaced by a new one on every setList call.
		adapter=new MyExpandableListAdapter(parent);

		StateListDrawable dselected=ZenvodorApp.getSelector();

		Bitmap listOdd=BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR,-1,-1);
		BitmapDrawable divider=new BitmapDrawable(ZenvodorApp.getResourceHandle(),listOdd);

		this.setSelector(dselected);
		this.setDivider(divider);
		this.setChildDivider(divider);
		this.setFooterDividersEnabled(true);

		View footer=new View(parent);
		footer.setBackgroundColor(Color.TRANSPARENT);

		smallTextHeight=(int)smallTextPaint.getFontSpacing();

	}

	/**
	 * Row view for one ListObject. It has a fixed scaled height and draws everything itself in
	 * onDraw.
	 */
	public class ListObjectView extends View
	{
		public static final int BIG_TEXT_SIZE=18;
		public static final int SMALL_TEXT_SIZE=11;

		private static final int START_X=4;
		private static final int PADDING_X=4;
		private static final int LIST_HEIGHT=86;
		private static final int LIST_GRID_HEIGHT=100;

		ListObject lo;

		public ListObjectView(Context context, ListObject l)
		{
			super(context);
			setFocusable(false);
			lo=l;
		}

		/**
		 * Lets a recycled row show another object; postInvalidate asks for a redraw and may be
		 * called off the UI thread.
		 */
		public void setListObject(ListObject l)
		{
			lo=l;
			postInvalidate();
		}

		@Override
		protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
		{
			int mHeight=measureHeight(hMeasureSpec);
			int mWidth=measureWidth(wMeasureSpec);

			setMeasuredDimension(mWidth,mHeight);
		}

		/**
		 * Determines the height of this view
		 *
		 * @param measureSpec A measureSpec packed into an int
		 * @return The height of the view, honoring constraints from measureSpec
		 */
		int measureHeight(int measureSpec)
		{
			int result=0;
			int specMode=MeasureSpec.getMode(measureSpec);
			int specSize=MeasureSpec.getSize(measureSpec);

			// Default height is LIST_HEIGHT times the display scale, e.g. 86 * 1.5 = 129 px; only
			// an EXACTLY spec overrides it.
			result=(int)(LIST_HEIGHT*ZenvodorApp.getDisplayScale());

			if (specMode==MeasureSpec.EXACTLY)
			{
				// We were told how big to be
				result=specSize;
			}
			return result;
		}

		int measureWidth(int measureSpec)
		{
			int specMode=MeasureSpec.getMode(measureSpec);
			int specSize=MeasureSpec.getSize(measureSpec);

			// Width is always the spec size, whatever the spec mode.
			return specSize;
		}

		// Draws the list object's icon, extras and text
		protected void onDraw(Canvas canvas)
		{
			int itemWidth=getMeasuredWidth();
			int itemHeight=getMeasuredHeight();

			int fa,fas,fh, textBase,line11YOff,line12YOff,line21YOff,line22YOff,line23YOff;

			fa=(int)textPaint.ascent();
			fas=(int)smallTextPaint.ascent();

			// ascent() is negative, so (height-ascent)/2 is the baseline that centres one title
			// line; e.g. height 86, ascent -17 gives 51.
			textBase=(itemHeight-fa)/2;

			fh=(int)textPaint.getFontSpacing();
			// Two-line layout: the title line plus one small line are centred as a block. E.g.
			// height 86, fh 24, small 15 gives a top of 23 and a small line at 47; subtracting
			// each paint's negative ascent turns these tops into baselines.
			line11YOff=(itemHeight-(smallTextHeight+fh))/2;
			line12YOff=line11YOff+fh;

			line11YOff=line11YOff-fa;
			line12YOff=line12YOff-fas;

			// Three-line layout: the same centring, with a block of the title plus two small
			// lines.
			line21YOff=(itemHeight-(smallTextHeight*2+fh))/2;
			line22YOff=line21YOff+fh;
			line23YOff=line22YOff+smallTextHeight;

			line21YOff=line21YOff-fa;
			line22YOff=line22YOff-fas;
			line23YOff=line23YOff-fas;

			int y=0;

			String text=lo.toString();
			int xoff=ZenvodorApp.getScaledValue(X_OFFSET);

			// The icon is drawn at the left edge from y=0 over the full row height; the returned
			// rect's right edge plus xoff becomes the x where the text starts.
			Rect r=lo.drawBitmap(ZenvodorApp.getEngine(),
									false,
									canvas,
									bitmapPaint,
									xoff,
									y,
									-1,
									itemHeight,
									false,
									false,
									false);

			r.right+=xoff;

			// drawExtras returns an x position; the clip keeps the text that follows left of it,
			// so long titles are cut rather than drawn over the extras.
			int ex=lo.drawExtras(canvas,bitmapPaint,itemWidth,itemHeight,false);
			canvas.clipRect(new Rect(0,0,ex,itemHeight));

			// Draw text
			if (text!=null)
			{
				int i=(int)textPaint.measureText(text);

				// Layout choice: with subtext, a null subText2 gives two lines and a non-null one
				// gives three; without subtext, the title alone is vertically centred on textBase.
				if (lo.hasSubText())
				{
					String sub=lo.subText();
					String sub2=lo.subText2();

					if (sub2==null)
					{
						canvas.drawText(text,r.right,y+line11YOff,textPaint);
						canvas.drawText(sub,r.right,y+line12YOff,smallTextPaint);
					}
					else
					{
						canvas.drawText(text,r.right,y+line21YOff,textPaint);
						canvas.drawText(sub,r.right,y+line22YOff,smallTextPaint);
						canvas.drawText(sub2,r.right,y+line23YOff,smallTextPaint);
					}
				}
				else
					canvas.drawText(text,r.right,y+textBase,textPaint);
			}
		}
	}

	public void setEmptyListMessage(int message)
	{
		emptyListMessage=message;
	}

	public void updateList()
	{
		postInvalidate();
	}

	/**
	 * Centres horizontally within width starting at x, e.g. width 200 and text width 80 draw at
	 * x+60; text wider than width starts left of x.
	 */
	public static void drawCentredText(Canvas canvas, Paint paint, String text, int x, int y, int width)
	{
		int tw=(int)paint.measureText(text);

		canvas.drawText(text,x+(width-tw)/2,y,paint);
	}

	/**
	 * Plays the select sound and runs the object's selection only when get returns an object;
	 * returns true either way.
	 */
	public boolean selectAction(int index)
	{
		ListObject lo=get(index);

		if (lo!=null)
		{
			ZenvodorApp.getEngine().playUISound(R.raw.ppselect_onb);

			lo.performSeleciton(this);
		}

		return true;
	}

	private boolean goBack()
	{
		return false;
	}

	/**
	 * Returns null unless the selected row is a ListObjectView, such as the empty-list placeholder
	 * row or no selection.
	 */
	public ListObject getSelectedObject()
	{
		View v=getSelectedView();
		if (v instanceof ListObjectView)
			return ((ListObjectView)v).lo;
		return null;
	}

	@Override
	public ListObject get(int index)
	{
		// Out-of-range indexes give null; placeholder entries are not ListScreenViewObjects, so
		// the cast fails, is logged and also gives null.
		if (index>=ourList.size()||index<0)
			return null;
		try
		{
			return ((ListScreenViewObject)ourList.elementAt(index)).lo;
		}
		catch (ClassCastException e)
		{
			Logger.LogMessage(1,"Not a proper object in list view. Must be a dummy");
		}
		return null;
	}

	public boolean onClose()
	{
		return true;
	}

	/**
	 * Dispatches on the event type: 5, 6 and 74 only redraw, 36 carries a shared-folder reply in a
	 * MyByteBuffer, 93 hands a community change to the parent, and any other type is treated as a
	 * possible new list Vector.
	 */
	public void eventOcurred(byte type, Object data)
	{
		Logger.LogMessage(1,"event "+type);

		if (type==6||type==5)
		{
			Logger.LogMessage(1,"Icon download");
			postInvalidate();
		}
		else if (type==74)
		{
			postInvalidate();
		}
		else if (type==36)
		{
			Logger.LogMessage(1,"Got shared folder message");

			MyByteBuffer bytes=(MyByteBuffer)data;
			// The header is read from the buffer first; for command 118 the ExportFolder is then
			// parsed from the same buffer.
			PNPDataHeader dHeader=PNPDataHeader.fromByteBuffer(bytes);

			if (dHeader.command==107)
			{

			}
			else if (dHeader.command==118)
			{
				ExportFolder ex=ExportFolder.fromByteBuffer(bytes);
				ZenvodorListActivity a=parent;
				// Expects the activity's menuDummyObject to be a SharedFolderZenvodorListObject;
				// any other type throws ClassCastException here.
				FolderInfoExtended object=((SharedFolderZenvodorListObject)a.menuDummyObject).getFolderInfo();

				// The access list is shown only when it belongs to the folder of the activity's
				// current menu object, compared by UUID.
				if (ex!=null&&Utils.compareUUID(object.community_folder_uuid,ex.folderUuid))
				{
					Vector v=new Vector();
					String who;

					int i;

					for (i=0;i<ex.acl.length;i++)
					{
						who="";

						// Only export type 0 adds a row, and only when the engine knows the
						// importer UUID; entries of other types are only logged with an empty
						// name.
						switch (ex.acl[i].pefExportType)
						{
						case 0:

							ZenvodorListObject p=ZenvodorApp.getEngine().getZenvodor(
																					ex.acl[i].pefImporterUuid);
							if (p!=null)
							{
								who=p.toString();

								SharedFolderZenvodorListObject sp=new
								SharedFolderZenvodorListObject(p.getZenvodor(),ex.acl[i],
								object);

								v.addElement(sp);
							}

						break;
						}
						Logger.LogMessage(1,"ACL "+(i+1)+" type "+ex.acl[i].pefExportType+" is "+who
												+" with access"+ex.acl[i].folderAccessMode);
					}

					// Replaces the whole list with the collected access entries in default mode.
					setList(v,MODE_DEFAULT);
				}
			}
			else
				Logger.LogMessage(1,"Unhandled response "+dHeader.command+" to shared folder");
		}
		else if (type==93)
		{
			Logger.LogMessage(1,"Got comm change in plist");
			parent.handleCommunityChange();
		}
		else
		{
			Logger.LogMessage(1,"New list "+type);

			// The parent decides whether this event type applies and may transform the list; a
			// null result leaves the current list in place.
			if (parent.isApplicable(type))
			{
				Vector v=(Vector)data;
				v=parent.prepareList(v);

				if (v!=null)
					setList(v,MODE_DEFAULT);
			}
		}
	}

	/**
	 * Adapter item that wraps a ListObject together with its position in the Vector given to
	 * setList, which getId returns.
	 */
	public class ListScreenViewObject extends ListViewObject
	{
		ListObject lo;
		int id;

		ListScreenViewObject(ListObject l, int id)
		{
			lo=l;
			this.id=id;
		}

		@Override
		public View convertToView(Context context, int group)
		{
			ListObjectView l=new ListObjectView(context,lo);
			return l;
		}

		@Override
		public void fillInView(View view, int group)
		{
			ListObjectView l=(ListObjectView)view;

			l.setListObject(lo);

		}

		@Override
		public int getId()
		{
			return id;
		}

	};

	/**
	 * Rebuilds everything from v. E.g. three objects with groups 0, 1, 0 give list1 = items 0 and
	 * 2 and list2 = item 1, while ourList holds all three with ids 0 to 2. Every element of v must
	 * be a ListObject.
	 */
	public void setList(Vector v, byte mode)
	{
		ourList=new Vector<ListViewObject>();
		Vector<ListViewObject> list1=new Vector<ListViewObject>();
		Vector<ListViewObject> list2=new Vector<ListViewObject>();

		int i;

		if (v!=null&&v.size()>0)
		{
			for (i=0;i<v.size();i++)
			{
				ListObject lo=(ListObject)v.elementAt(i);

				ListScreenViewObject n=new ListScreenViewObject(lo,i);

				ourList.addElement(n);

				if (lo.getGroup()==0)
					list1.addElement(n);
				else
					list2.addElement(n);
			}
		}
		else
		{
			// An empty or null input gives a single placeholder row in the first group, or no rows
			// at all when no message is set.
			if (emptyListMessage!=-1)
			{
				SimpleTextListViewObject s=new SimpleTextListViewObject(emptyListMessage,false);

				ourList.addElement(s);
				list1.addElement(s);
			}
		}

		adapter=new MyExpandableListAdapter(parent);

		// In MODE_SINGLE only list2 is added, so group-0 objects and the placeholder row are not
		// shown.
		if (mode==MODE_SINGLE)
		{
			adapter.addList(ZenvodorApp.getResourceString(group3Res),list2,-1,ZenvodorApp.LIST_OFFLINE_COLOUR);
		}
		else if (mode==MODE_ALT)
		{
			adapter.addList(ZenvodorApp.getResourceString(group3Res),list1,ZenvodorApp.LIST_TEXT_COLOUR,ZenvodorApp.LIST_ONLINE_COLOUR);
			adapter.addList(ZenvodorApp.getResourceString(group4Res),list2,ZenvodorApp.LIST_TEXT_COLOUR,ZenvodorApp.LIST_OFFLINE_COLOUR);
		}
		else
		{
			adapter.addList(ZenvodorApp.getResourceString(group1Res),list1,ZenvodorApp.LIST_TEXT_COLOUR,ZenvodorApp.LIST_ONLINE_COLOUR);
			adapter.addList(ZenvodorApp.getResourceString(group2Res),list2,ZenvodorApp.LIST_TEXT_COLOUR,ZenvodorApp.LIST_OFFLINE_COLOUR);
		}

		// The adapter is installed through the parent's runOnUiThread, so setList can run on any
		// thread; groups 0 and 1 are expanded once it is set.
		parent.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				MyExpandableListViewScreen.this.setAdapter(adapter);

				MyExpandableListViewScreen.this.expandGroup(0);
				MyExpandableListViewScreen.this.expandGroup(1);
			}

		});
	}

	/**
	 * Acts on the adapter built by the latest setList.
	 */
	public void notifyDataChange()
	{
		adapter.notifyDataSetChanged();
	}

	public void finish()
	{
		parent.finish();
	}

	@Override
	public int getSelected()
	{
		// Flat position from the list view, not an index into ourList.
		return getSelectedItemPosition();
	}
}
