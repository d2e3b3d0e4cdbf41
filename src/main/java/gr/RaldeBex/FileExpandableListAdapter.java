/*
 * Feeds an ExpandableListView from a Vector of file entries. Each entry is one group row, and each
 * normal entry has exactly one child: a bar of action buttons. Group rows are built by one of two
 * inner view classes, chosen once by the constructor's fileView1 flag: FileTopView paints its row
 * on a canvas, while FileTopView2 composes standard widgets. Callers add rows with addList or
 * addSpecial. The getGroupView and getChildView methods rebind a recycled view when its cast
 * succeeds and build a new one otherwise. Every button press goes back through ButtonListener with
 * the uuid of its entry. The inner views share the adapter's paints, indicator bitmaps and SPACE
 * offset.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class FileExpandableListAdapter  extends BaseExpandableListAdapter  {


	
	private static final int FILENAME_GREY = 0xff606060;
	private static final int FILESIZE_GREY = 0xff909090;

	/**
	 * The button argument is the view id of the clicked control, which is one of the action
	 * constants below, and uuid is the entry bound to that row at the time of the click.
	 */
	public interface ButtonListener {
		void buttonPressed(int button,byte[] uuid);
	}
	/**
	 * These values are also used as Android view ids through setId, so onClick can read the action
	 * back with getId.
	 */
	public static final int VIEW=0;
	public static final int SHARE=1;
	public static final int ATTACH=2;
	public static final int MORE=3;
	public static final int SHOW_ALL=4;
	public static final int IMAGE_CLICK=5;
	private static final int T1SIZE=16;
	private static final int T2SIZE=12;
	/**
	 * The constructor overwrites these static values with the kb base it receives, so every
	 * adapter instance shares whichever base was set last.
	 */
	private static long KB=1024L;
	private static long MB=KB*KB;
	private static long GB=KB*KB*KB;
	private static long [] sizes=new long[] {GB,MB,KB};
	/**
	 * Index-aligned with sizes, ordered from largest unit to smallest, so fileSizeToString picks
	 * the first unit the size exceeds.
	 */
	private static final String [] sizeStr=new String[] {"GB","MB","KB"};
	/**
	 * TYPE_NORMAL marks a file entry that has one child bar; TYPE_END marks a centred text row
	 * with no children.
	 */
	private static final byte TYPE_NORMAL=0;
	private static final byte TYPE_END=1;
	/**
	 * Selects which indicator bitmap is drawn at the right edge: none, up (expanded) or down
	 * (collapsed).
	 */
	private static final byte GI_NONE=0;
	private static final byte GI_UP=1;
	private static final byte GI_DOWN=2;
	private static final int GPAD=6;
	public static int ICON_HEIGHT=40;
	public static final int BUTTON_H_SPACE=4;
	public static final int BUTTON_V_SPACE=4;
	public static final int BOTTOM_BACKGROUND=0xffe5e5e5;
	public static final int BOTTOM_TEXT_COLOUR1=0xff828282;
	public static final int BOTTOM_TEXT_COLOUR2=0xffb3b3b3;



	/**
	 * Pixel width of the default date string in t3Paint, set in the constructor and used as the
	 * fixed width of the date column in FileTopView2.
	 */
	int MAX_DATE_WIDTH;
	/**
	 * Holds one list entry; its position in groups is its group position.
	 */
	private class ListGroup {
		ListGroup(String t,String date,long fs,byte[] uuid,boolean isF,long id,byte[] iUUID,boolean gotIm, byte tp) {
			title=t;
			fileSize=fs;
			this.uuid=uuid;
			isFolder=isF;
			this.id=id;
			this.date=date;
			imageUUID=iUUID;
			gotImage=gotIm;
			type=tp;
		}
		public void setTitle(String t) {
			title=t;
		}
		/**
		 * Marks the entry as having an image once imageUUID matches. The flag is only ever set to
		 * true here, never cleared.
		 */
		public boolean checkForImage(byte[] uuid) {
			boolean ret=Utils.compareUUID(imageUUID, uuid);
			if (ret) gotImage=true;
			return ret;
		}
		/**
		 * Loads the entry's image from its local object file on each call, passing variant 3 in
		 * image mode and 4 otherwise. It falls back to fileIcon when no image has arrived or the
		 * load returns null.
		 */
		public Bitmap getImage() {
			Bitmap ret=null;
			if (gotImage) {
				
				String local=MyFile.objectName(imageUUID);
				if (imageMode) ret=BitmapLoader.getBitmapFromFile(local,3);
				else ret=BitmapLoader.getBitmapFromFile(local,4);
				if (ret!=null) return ret;
			}
			return fileIcon;
		}
		String title;
		long fileSize;
		byte [] uuid;
		boolean isFolder;
		long id;
		String date;
		byte [] imageUUID;
		boolean gotImage;
		byte type;
		public long getId() { return id; }
	}
	Vector <ListGroup> groups;
	ButtonListener listener;
	public boolean imageMode;

	/**
	 * Picks the label of the first action button: PLAY when true, VIEW otherwise. Both send the
	 * VIEW id.
	 */
	boolean playOrView;
	boolean fileView1;

	Paint t1Paint,t2Paint,t3Paint;
	Bitmap fileIcon=BitmapLoader.getBitmapFromAsset2("icons/file_s.png",0, 31, 31);
	Context parent;
	/**
	 * Child row for an expanded entry: a tab image above a centred row of four icon-and-label
	 * buttons.
	 */
	public class FileBottomView extends LinearLayout implements View.OnClickListener {

		byte [] uuid;
		FileBottomView(Context c,byte[] uuid) {
			super(c);
			this.uuid=uuid;
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(BOTTOM_BACKGROUND);
			LinearLayout pp=new LinearLayout(getContext());
			pp.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.gravity=Gravity.CENTER_HORIZONTAL;

			ImageView tab=new ImageView(c);
			tab.setImageResource(R.drawable.cos_tab);
			addView(tab,lp1);


		    if (playOrView) {
				addButton(pp,R.string.PLAY,"icons/mainscreen_action_preview.png","icons/mainscreen_action_preview_press.png",VIEW);

		   	} else {
		   		addButton(pp,R.string.VIEW,"icons/mainscreen_action_preview.png","icons/mainscreen_action_preview_press.png",VIEW);
		   	}

			addButton(pp,R.string.ATTACH,"icons/mainscreen_action_send.png","icons/mainscreen_action_send_press.png",ATTACH);
			addButton(pp,R.string.MENU_PUBLISH,"icons/mainscreen_action_share.png","icons/mainscreen_action_share_press.png",SHARE);
			addButton(pp,R.string.MORE,"icons/mainscreen_action_more.png","icons/mainscreen_action_more_press.png",MORE);
			LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.bottomMargin=ZenvodorApp.getPixels(c,6);
			lp2.gravity=Gravity.CENTER_HORIZONTAL;
			addView(pp,lp2);


		}
		
		/**
		 * Lets getChildView reuse this bar for another entry; button ids stay the same and only
		 * the uuid reported on click changes.
		 */
		public void setUUID(byte[] uuid) {
			this.uuid = uuid;

		}
		/**
		 * Adds a spacer SPACE dp wide and 1 pixel high, with zero weight so it does not stretch.
		 */
		private void addDummy() {
			View v=new View(getContext());
			int width=ZenvodorApp.getPixels(getContext(), SPACE);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,1);
			lp.weight=0.0f;
			addView(v,lp);
		}
		/**
		 * Builds a text button that shares the row equally with its siblings through weight 1 and
		 * has a margin on every side.
		 */
		private void addButton(int res,int id) {
			Button b=new Button(getContext());
			b.setBackgroundDrawable(ZenvodorApp.getResourceDrawable(R.drawable.tm_button_back));
			b.setTextColor(0xffffffff);
			b.setTextSize(12.0f);
			b.setLines(1);
			b.setText(res);
			b.setId(id);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight=1.0f;
			lp.topMargin=lp.bottomMargin=ZenvodorApp.getPixels(getContext(), BUTTON_V_SPACE);
			lp.leftMargin=lp.rightMargin=ZenvodorApp.getPixels(getContext(), BUTTON_H_SPACE);
			b.setOnClickListener(this);
			addView(b,lp);
		}
		/**
		 * Builds a vertical column with a two-state icon over a label. The column itself is the
		 * click target and carries the action id.
		 */
		private void addButton(LinearLayout holder,int res,String imagen1,String imagen2,int id) {

			LinearLayout pp=new LinearLayout(getContext());
			pp.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.gravity=Gravity.CENTER_HORIZONTAL;
			ImageView i=new ImageView(getContext());

			Bitmap b1=BitmapLoader.getBitmapFromAsset(imagen1,ICON_HEIGHT);
			Bitmap b2=BitmapLoader.getBitmapFromAsset(imagen2,ICON_HEIGHT);
			StateListDrawable d=ZenvodorApp.constructBackgroundDrawable(b1,b2);
			i.setImageDrawable(d);

			// Lets the icon and label take the pressed state of the column, so the drawable and
			// the text colour both switch when the column is touched.
			i.setDuplicateParentStateEnabled(true);
			pp.addView(i,lp1);

			TextView t=new TextView(getContext());

			ColorStateList cols=ZenvodorApp.getColorStateList(BOTTOM_TEXT_COLOUR1,BOTTOM_TEXT_COLOUR2);
			t.setTextColor(cols);
			t.setLines(1);
			t.setText(res);
			t.setGravity(Gravity.CENTER_HORIZONTAL);

			t.setDuplicateParentStateEnabled(true);
			pp.addView(t,lp1);
			pp.setOnClickListener(this);
			pp.setId(id);

			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

			int pad = ZenvodorApp.getPixels(getContext(), 16);
			lp.rightMargin = pad;
			lp.leftMargin = pad;



			holder.addView(pp,lp);
		}
		@Override
		public void onClick(View v) {
			int id=v.getId();
			listener.buttonPressed(id,uuid);

		}
		
	}
	/**
	 * Changes the left text offset of FileTopView and the width of spacers, but triggers no
	 * relayout itself.
	 */
	public void setSpace(int sp) {
		SPACE=sp;
	}
	/**
	 * Takes effect on the next getImage call, which happens when rows are rebound.
	 */
	public void setImageMode(boolean full) {
		imageMode=full;
	}
	/**
	 * Row that draws its title, size line, optional icon and indicator straight onto the canvas.
	 */
	public class FileTopView extends View {

		private static final int PADDING_X = 4;
		private static final int PADDING_Y = 8;
		private static final int START_X = 4;
		/**
		 * Height used unless the parent demands an exact height.
		 */
		int fixedHeight;
		
		Bitmap bitmap;
		String text1,text2;
		byte type;
		byte group;
		
	 	public FileTopView(Context c,String t1,String t2,Bitmap b,int fh,byte type,byte gi) {
    
    		super(c);
    	  	fixedHeight=fh;
    	  	this.type = type;
    	  	this.group = gi;
    	  	text1=t1;
    	  	text2=t2;
    	  	bitmap=b;
    	}
	 	/**
	 	 * Rebinds a recycled row. The title is truncated against the width of the last
	 	 * measurement, less the indicator width and gap, because onMeasure may not run again for a
	 	 * reused view.
	 	 */
	 	public void setTextAndIcon(String t1,String t2,Bitmap b,byte type,byte gi) {
	 		bitmap=b;
	 		text1=t1;
	 		text2=t2;
	 		this.type = type;
	 		this.group = gi;
    	  	int allowed = getMeasuredWidth()-up.getWidth()-ZenvodorApp.getScaledValue(GPAD);
    	  	measureText(allowed);
	 		postInvalidate();
	 	}
    	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
    	  int mHeight = measureHeight(hMeasureSpec);
    	  int mWidth = measureWidth(wMeasureSpec);

    	  setMeasuredDimension(mWidth, mHeight);
    	}
    
    /**
     * Determines the height of this view
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    int measureHeight(int measureSpec) {
      // Returns fixedHeight for AT_MOST and UNSPECIFIED specs and the spec size only for EXACTLY.
      int result = 0;
      int specMode = MeasureSpec.getMode(measureSpec);
      int specSize = MeasureSpec.getSize(measureSpec);
      result = fixedHeight;

      if (specMode == MeasureSpec.EXACTLY) {
        // We were told how big to be
        result = specSize;
      } 

      return result;
    }

    // Shortens text1 until it fits before the given width
    void measureText(int specSize) {
      // The text starts at SPACE+8 dp. The loop drops one trailing character per pass until the
      // width fits or nothing is left. The first pass measures the whole string because count
      // starts one past its length. text1 is overwritten, so a shortened title stays short until
      // setTextAndIcon supplies it again.
      int tx = ZenvodorApp.getPixels(getContext(),SPACE+PADDING_X+START_X) ;
      
	  int tw=0;
	  int count=text1.length()+1;
	  do {
		  count--;
	      tw=(int) t1Paint.measureText(text1, 0, count);
	  } while (tx+tw>specSize && count>0);
	  text1=text1.substring(0, count);

    }
    /**
     * Always takes the spec size as the width whatever the mode, then truncates the title to that
     * width less the indicator width and GPAD.
     */
    int measureWidth(int measureSpec) {
      int result = 0;
      int specSize = MeasureSpec.getSize(measureSpec);
      result = specSize;
      measureText(result-up.getWidth()-ZenvodorApp.getScaledValue(GPAD));
      return result;
    }

    
    /**
     * Rows of any other type draw nothing beyond the base View.
     */
    @Override
    protected void onDraw(Canvas c) {
      super.onDraw(c);
      if(type == TYPE_NORMAL) {
    	  this.drawNormal(c);
      }else if(type == TYPE_END) {
    	  this.drawEnd(c);
      }
      
    }
    /**
     * Centres the title in both directions. Subtracting the negative ascent turns the top of the
     * line box into a baseline. For example, with height 66, spacing 20 and ascent -15, y = 23 +
     * 15 = 38.
     */
    protected void drawEnd(Canvas c) {
    	int width = getMeasuredWidth();
    	int height = getMeasuredHeight();
    	
    	int tw = (int) t1Paint.measureText(text1);
    	int x = (width-tw)/2;

        int th1=(int) t1Paint.getFontSpacing();
        int y = (height-th1)/2-(int) t1Paint.ascent();

        c.drawText(text1, x, y, t1Paint);
        drawGroup(c);
    }
   
	/**
	 * Draws the indicator vertically centred at GPAD from the right edge and returns its left x,
	 * or the full width when no indicator is shown.
	 */
	private int drawGroup(Canvas c) {
    	int i;
    	if(group != GI_NONE) {
    		  Bitmap groupb;
	    	if(group == GI_UP) groupb=up;
	    	else groupb = down;
	    	
	    	int width = getMeasuredWidth();
	    	int height = getMeasuredHeight();
	    	
	    	int bw = groupb.getWidth();
	    	int bh = groupb.getHeight();
	    	
	    	i = width-bw-ZenvodorApp.getScaledValue(GPAD);
	    	
	    	c.drawBitmap(groupb, i, (height-bh)/2, t1Paint);
    	}else {
    		i = getMeasuredWidth();
    	}
    	return i;
    }
    
    /**
     * Centres a block of one or two text lines vertically, with the second baseline th1 below the
     * first. The icon is drawn at START_X raw pixels, unscaled, and centred on its own height.
     */
    protected void drawNormal(Canvas c) {
        int height = getMeasuredHeight();

        drawGroup(c);

      int th2=(int) t2Paint.getFontSpacing();
      int th1=(int) t1Paint.getFontSpacing();
      int th = th1;
      
      if(text2 != null) th += th2;
      
      int tx = ZenvodorApp.getPixels(getContext(),SPACE+PADDING_X+START_X);
      if (bitmap==null) {
          int y = (height-th)/2-(int) t1Paint.ascent();
          c.drawText(text1, tx, y, t1Paint);
          
          if(text2 != null)
          c.drawText(text2, tx, y+th1, t2Paint);
        } else {

          int bmh=bitmap.getHeight();
          int y = (height-bmh)/2;
          c.drawBitmap(bitmap, START_X, y, t1Paint);
          
          y = (height-th)/2-(int) t1Paint.ascent();
          
          c.drawText(text1, tx, y, t1Paint);
          
          if(text2 != null)
            c.drawText(text2, tx, y+th1, t2Paint);
        }
      
    }
  }
             
    /**
     * Widget-based row: a square icon, a weighted title and size column, a fixed-width date column
     * and an indicator image.
     */
    public class FileTopView2 extends LinearLayout implements View.OnClickListener {
    	TextView text,filesize;
    	TextView dummy,date;
    	ImageView groupi,image;
    	LinearLayout two;
    	byte type,group;
    	byte [] uuid;
    	@Override
		public void onClick(View v) {
    		// Only taps on the icon are reported, as IMAGE_CLICK with the bound uuid.
    		if (v==image) listener.buttonPressed(IMAGE_CLICK, uuid);
			
		}
		/**
		 * GONE rather than INVISIBLE, so hidden parts give their space to the remaining views.
		 */
		private void enable(View v,boolean state) {
	    	v.setVisibility(state?View.VISIBLE:View.GONE);
    	}
    	private void enable(boolean state) {
    		enable(image,state);
        	enable(two,state);
    		enable(groupi,state);
            enable(filesize,state);
    	}
    	/**
    	 * Branches on the type and group fields rather than its parameters, so callers must assign
    	 * the fields before calling.
    	 */
    	private void configure(String t1,String t2,String t3,Bitmap b,byte type,byte group) {
	    	if (this.type==TYPE_NORMAL) {
		        enable(true);
	    		image.setImageBitmap(b);
	      	  	text.setText(t1);
	      	  	text.setGravity(Gravity.LEFT);
	    	  	filesize.setText(t2);
	    	  	date.setText(t3);
	    	  	if (this.group==GI_UP) groupi.setImageBitmap(up);
	    		else if (this.group==GI_DOWN) groupi.setImageBitmap(down);
	    	} else {
	    		// End rows hide everything except the title and centre it; the bitmaps are cleared
	    		// so a recycled view shows no stale icon.
	    		enable(false);
	    		image.setImageBitmap(null);
	    		text.setText(t1);
	    		text.setGravity(Gravity.CENTER_HORIZONTAL);
	    		filesize.setText("");
	    		groupi.setImageBitmap(null);
	    	}

    	}
	 	public void setTextAndIcon(String t1,String t2,String t3,Bitmap b,byte type,byte gi,byte[] uuid) {
     		this.type=type;
	    	this.group=gi;
	    	this.uuid=uuid;
	    	configure(t1, t2, t3, b, type, group);
	 	}
	 	/**
	 	 * Each margin is 4 dp horizontally and 2 dp vertically; the icon slot is fh by fh and the
	 	 * inner row is fh tall.
	 	 */
	 	public FileTopView2(Context c,String t1,String t2,String t3,Bitmap b,int fh,byte type,byte gi,byte[] uuid) {
    		super(c);
    		this.type=type;
    		group=gi;
    		int hpad=ZenvodorApp.getPixels(c,4);
    		int vpad=ZenvodorApp.getPixels(c,2);
    		setOrientation(LinearLayout.HORIZONTAL);
    		LinearLayout master=new LinearLayout(c);
    		master.setOrientation(LinearLayout.HORIZONTAL);
    		LinearLayout.LayoutParams olp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,fh);
    		olp.topMargin=vpad;
    		olp.bottomMargin=vpad;
    		addView(master,olp);
    		LinearLayout.LayoutParams ilp=new LinearLayout.LayoutParams(fh,fh);
    		ilp.rightMargin=hpad;
    		ilp.leftMargin=hpad;
    		ilp.topMargin=vpad;
    		ilp.bottomMargin=vpad;
    		ilp.gravity=Gravity.CENTER_VERTICAL;
    		image=new ImageView(c);
    		image.setScaleType(ImageView.ScaleType.CENTER);
    		master.addView(image,ilp);
    		image.setOnClickListener(this);
    		LinearLayout one=new LinearLayout(c);
    		one.setOrientation(LinearLayout.VERTICAL);
    		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		lp.gravity=Gravity.CENTER_VERTICAL;
    		lp.weight=1.0f;
        	master.addView(one,lp);
        	text=new TextView(c);
        	text.setTextColor(FILENAME_GREY);
        	text.setTextSize(T1SIZE);
        	text.setLines(1);
        	one.addView(text);
        	
        	filesize = new TextView(c);
        	filesize.setTextColor(FILESIZE_GREY);
        	filesize.setTextSize(T2SIZE);
        	one.addView(filesize);
        	
        	two=new LinearLayout(c);
    		two.setOrientation(LinearLayout.VERTICAL);
    		LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(MAX_DATE_WIDTH,LinearLayout.LayoutParams.WRAP_CONTENT);
    		lp2.gravity=Gravity.CENTER_VERTICAL;
        	master.addView(two,lp2);
        	// Empty line at title size that pushes the date down so it lines up with the file size
        	// line in the next column.
        	dummy = new TextView(c);
        	dummy.setTextSize(T1SIZE);
    		two.addView(dummy);
        	date = new TextView(c);
        	date.setTextColor(FILESIZE_GREY);
        	date.setTextSize(T2SIZE);
    		two.addView(date);
        	LinearLayout.LayoutParams glp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		glp.gravity=Gravity.CENTER_VERTICAL;
    		groupi=new ImageView(c);
    		master.addView(groupi,glp);
    		this.uuid=uuid;
    		configure(t1, t2, t3, b, type, group);
    	}
    }
  
    /**
     * kb is the unit base, and sizes become kb, kb² and kb³; for example, 1000 gives decimal
     * units.
     */
    FileExpandableListAdapter(Context c,ButtonListener l,boolean playOrView,long kb,boolean fileView1) {
    	parent=c;

		sizes[2]=kb;
		sizes[1]=kb*kb;
		sizes[0]=kb*kb*kb;


		  t1Paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	      t1Paint.setColor(FILENAME_GREY);
	      t1Paint.setTextSize(ZenvodorApp.getFontSize(T1SIZE));
	      t1Paint.setTypeface(Typeface.DEFAULT_BOLD);
	      t2Paint=new Paint(Paint.ANTI_ALIAS_FLAG);  
	      t2Paint.setColor(FILESIZE_GREY);
	      t2Paint.setTextSize(ZenvodorApp.getFontSize(T2SIZE));
	      
		  t3Paint=new Paint(Paint.ANTI_ALIAS_FLAG);  
		  t3Paint.setColor(FILESIZE_GREY);
		  t3Paint.setTextSize(ZenvodorApp.getFontSize(T2SIZE));

		  String MAX_DATE=JulianDateTime.getDefaultDateString();
		  Logger.LogMessage(1,"Max date is "+MAX_DATE);
		  MAX_DATE_WIDTH=(int) t3Paint.measureText(MAX_DATE);
	      listener=l;
	      groups= new Vector<ListGroup>();
	      this.playOrView=playOrView;
		  this.fileView1=fileView1;
		  // The classic view uses distinct up and down arrows; the other view shows the same
		  // three-dot icon in both states.
		  if (this.fileView1) {
			  up = BitmapLoader.getBitmapFromResource(R.drawable.expand_up);
			  down = BitmapLoader.getBitmapFromResource(R.drawable.expand_down);
		  } else {
			  up=BitmapLoader.getBitmapFromResource(R.drawable.ico_three_vdots);
			  down=BitmapLoader.getBitmapFromResource(R.drawable.ico_three_vdots);
		  }
    }
    Bitmap up,down; 
    
    /**
     * Left text offset in dp, added to padding when positioning text in FileTopView.
     */
    public int SPACE=40;
	/**
	 * Appends a normal entry; groups are shown in the order they are added.
	 */
	public void addList(String title,String date,long fileSize,byte[] uuid,boolean isF,long id,byte[] iUUID,boolean gotIm) {
		groups.addElement(new ListGroup(title,date,fileSize,uuid,isF,id,iUUID,gotIm,TYPE_NORMAL));
	}
	/**
	 * Appends an end row with no uuid, size or image, which getChildrenCount gives zero children.
	 */
	public void addSpecial(String title)
	{
		groups.addElement(new ListGroup(title,null,0,null,false,0,null,false,TYPE_END));
		
	}
	/**
	 * Child 0 is the entry itself; any other child position, or a group past the end, yields null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition<groups.size()) {
			ListGroup g=groups.elementAt(groupPosition);
			if (childPosition==0) return g;
		}
		return null;
	}
	/**
	 * Child ids come from the id stored in the entry, not from positions.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		ListGroup child = (ListGroup) getChild(groupPosition,childPosition);
		return child.getId();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition<groups.size()) {
			ListGroup g=groups.elementAt(groupPosition);
			if(g.type == TYPE_NORMAL)
			return 1;
		}
		return 0;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled view of another class throws ClassCastException, which is swallowed so a new
		// bar is built instead.
		ListGroup child = (ListGroup) getChild(groupPosition,childPosition);
		if (convertView!=null)
		   try {
		      FileBottomView fbv = (FileBottomView)convertView;
			  fbv.setUUID(child.uuid);
			  return convertView;
		   } catch (ClassCastException e) {}
		convertView = new FileBottomView(this.parent,child.uuid);

		return convertView;
	}
	@Override
	public Object getGroup(int groupPosition) {
		return groups.elementAt(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return groups.size();
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// The indicator follows the expanded state for normal rows; end rows get none.
		ListGroup data=(ListGroup) getGroup(groupPosition);

		byte gi;
		if(data.type == TYPE_END) gi = GI_NONE;
		else if (isExpanded) gi= GI_UP;
		else gi= GI_DOWN;
		
		// The cast matches the view class chosen by fileView1, and a mismatch falls through to
		// constructing a fresh row.
		if (convertView!=null)
			try {
				if (fileView1) {
					FileTopView ftv = (FileTopView) convertView;
					ftv.setTextAndIcon(data.title,fileSizeToString(data.fileSize),data.getImage(), data.type, gi);
				}else {
					FileTopView2 ftv = (FileTopView2) convertView;
					ftv.setTextAndIcon(data.title,fileSizeToString(data.fileSize),data.date,data.getImage(), data.type, gi, data.uuid);
				}
				return convertView;
			} catch (ClassCastException e) {}
		

		if (fileView1)
			convertView = new FileTopView(this.parent,data.title,fileSizeToString(data.fileSize), data.getImage(),ZenvodorApp.getScaledValue(ITEM_HEIGHT),data.type,gi);
		else
			convertView = new FileTopView2(this.parent,data.title,fileSizeToString(data.fileSize),data.date, data.getImage(),ZenvodorApp.getScaledValue(ITEM_HEIGHT),data.type,gi,data.uuid);

		return convertView;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * The comparison is strictly greater, so a size equal to a unit boundary goes to the next
	 * smaller unit. The result keeps two decimals, truncated, with a zero pad. For example, with
	 * kb 1024, 1100 gives 110000/1024 = 107, shown as "1.07 KB"; 1024 gives "1024 B".
	 */
	String fileSizeToString(long fs) {
		String s;
		for(int i=0;i<sizes.length;i++) {
    		if (fs>sizes[i]) {
    			long l=(fs*100)/sizes[i];
    		    s=l/100+"."+(l%100<10?"0":"")+l%100+" "+sizeStr[i];
    			return s;
    		}
    	}
		s=fs+" B";
		return s;
	}
	/**
	 * Stops at the first entry whose image uuid matches and does not refresh any views itself.
	 */
	public boolean checkForImage(byte[] uuid) {
		for(int i=0;i<groups.size();i++) {
			ListGroup lg = groups.elementAt(i);
			if (lg.checkForImage(uuid)) return true;
		}
		return false;
	}
	/**
	 * Renames only the first entry whose uuid matches and reports whether one was found.
	 */
	public boolean setTitle(byte[] uuid,String title) {
		for(int i=0;i<groups.size();i++) {
			ListGroup lg = groups.elementAt(i);
			if (Utils.compareUUID(uuid, lg.uuid)) {
				lg.setTitle(title);
				return true;
			}
		}
		return false;
	}
	/**
	 * Passed through ZenvodorApp.getScaledValue to give the fixed height of group rows.
	 */
	public static final int ITEM_HEIGHT=66;

}
