/*
 * Shows contacts as a tickable list or grid and turns the ticked ones into a chat or community
 * invitations. setList wraps each incoming ListObject in a ListScreenViewObject, which copies its
 * selected flag and writes every toggle back to it; the grid layer asks those wrappers for
 * ListObjectView cells that draw each contact. startChat and sendInvites first count ticked
 * participants other than the local user, then open a text dialog whose reply arrives in setText.
 * The selected field records which of the two actions asked. Engine events either replace the list
 * or, for 94, report the invite result with a dialog whose closing finishes the parent activity.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.Zenvodor.CommunityInvitationRequest;
import com.Zenvodor.Logger;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class MultipleSelectorScreen extends MultipleGridViewLayout implements EventListener, MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener {

	  MultipleSelectorActivity parent;
	  String commName;
	  byte commUUID[];
	  /**
	   * Which text dialog is pending, SELECT_CHAT_NAME or SELECT_INVITE; it is -1 until one opens,
	   * and setText branches on it.
	   */
	  int selected;
	  public static final byte QUESTION_INVITE = 0;
	  /**
	   * Set to QUESTION_INVITE before the success dialog is shown, so that answering or cancelling
	   * it closes the activity.
	   */
	  byte question;
	  /**
	   * Tick images drawn at the right edge of each row in list mode.
	   */
	  Bitmap checked;
	  Bitmap notchecked;
      	   
	  private Paint bitmapPaint;
	  private Paint textPaint;
	  private Paint smallTextPaint;
	  public static int SELECT_CHAT_NAME = 0;
	  public static int SELECT_INVITE = 1;
	  
	public MultipleSelectorScreen(MultipleSelectorActivity activity, Vector list, String name, byte uuid[])
	{
		super(activity);
		parent = activity;
		commName = name;
		commUUID = uuid;
		selected = -1;
		checked = BitmapLoader.getBitmapFromResource(ZenvodorApp.TICKED);
		notchecked = BitmapLoader.getBitmapFromResource(ZenvodorApp.NOT_TICKED);
	       
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(ZenvodorApp.getFontSize(16));
		textPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		
		smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		smallTextPaint.setTextSize(ZenvodorApp.getFontSize(10));
		smallTextPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		// Field initializers run before this constructor body, so the zero given in the field
		// declaration is already in place and this measured value is the one that stays.
		smallTextHeight = (int) smallTextPaint.getFontSpacing();

		setList(list);
	}



	@Override public void eventOcurred(byte eventType, Object obj)
	{
		// 94: result of a community invitation request
		if (eventType == 94)
		{
			Short result = (Short) obj;
			Logger.LogMessage(1, "Invite returned "+result.shortValue());
			// Only a result of 0 shows the success dialog; any other result is just logged.
			if (result.shortValue() == 0)
			{
				int msg;
				// Invite mode and create mode show different success messages.
				if (parent.listType == ListViewScreen.COMMUNITY_INVITE_LIST_VIEW)
					msg = R.string.COMM_SUCCESS2;
				else
					msg = R.string.COMM_SUCCESS1;
				question = QUESTION_INVITE;
				MyDialogs.showQuestionDialog(msg, R.string.OK, this);
			}
		}
		else
		{
			// Every event other than 94 is treated as carrying a Vector of list objects that
			// replaces the whole list.
			Vector list = (Vector) obj;
			setList(list);
		}
	}
	
	/**
	 * Left margin for list rows before scaling; paintList also adds it again after the bitmap,
	 * before the text.
	 */
	private final static int X_OFFSET = 8;
	
	int smallTextHeight = 0;
	
	/**
	 * Draws a single contact cell; chosen holds the tick state, and isGrid from the enclosing
	 * layout picks grid or list drawing.
	 */
	public class ListObjectView extends ChoosableView
	{
		ListObject lo;
		private static final int CHAT_LIST_GRID_HEIGHT = 100;
		private static final int CHAT_LIST_HEIGHT = 86;
		private static final int START_X = 4;
 
		public ListObjectView(Context context, ListObject lo)
		{
			super(context);
			this.lo = lo;
			chosen = this.lo.selected;
		}
		
		public void setListObject(ListObject lo)
		{
			this.lo = lo;
		    postInvalidate();
		}

		/**
		 * Writes the new state back to the list object, so the choice is kept when setList builds
		 * new wrappers.
		 */
		@Override public void toggleChoice()
		{
			super.toggleChoice();
			lo.setSelected(chosen);
		}
		
	    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    	int myHeight = measureHeight(heightMeasureSpec);
	    	int myWidth = measureWidth(widthMeasureSpec);
	        setMeasuredDimension(myWidth, myHeight);
	    }

	    /**
	     * Grid cells are taller than list rows (100 against 86 before scaling); an EXACTLY spec
	     * from the parent overrides both values.
	     */
	    int measureHeight(int measureSpec) {
	        int result = 0;
	        int specMode = MeasureSpec.getMode(measureSpec);
	        int specSize = MeasureSpec.getSize(measureSpec);
	        
	        result = ZenvodorApp.getScaledValue(CHAT_LIST_HEIGHT);
	        if (isGrid)
	        	result = ZenvodorApp.getScaledValue(CHAT_LIST_GRID_HEIGHT);
	        if (specMode == MeasureSpec.EXACTLY)
	        {
	            result = specSize;
	        }

	        return result;
	    }

	    /**
	     * Always uses the full width offered, whatever the spec mode.
	     */
	    int measureWidth(int measureSpec) {
	        int result = 0;
	        int specMode = MeasureSpec.getMode(measureSpec);
	        int specSize = MeasureSpec.getSize(measureSpec);

	        result = specSize;

	        return result;
	    }

	    @Override protected void onDraw(Canvas canvas)
	    {
	    	int myWidth = this.getMeasuredWidth();
	    	int myHeight = this.getMeasuredHeight();
	    	if (isGrid)
	    		paintGrid(canvas);
	    	else
	    		paintList(canvas);
	    }
	    
	    
	    private void paintGrid(Canvas canvas)
	    {
	    	int myWidth = this.getMeasuredWidth();
	    	int myHeight = this.getMeasuredHeight();
	    	int startY = ZenvodorApp.getScaledValue(2);
	    	int startX = 0;
	    	// The picture gets the cell height minus two lines of small text, which leaves room
	    	// for the label below it.
	    	int spaceY = myHeight-2*smallTextHeight;
		    String firstLine = lo.toString();
		    String secondLine = null;
	    	Rect bmRect = lo.drawBitmap(ZenvodorApp.getEngine(), false, canvas, bitmapPaint, startX, startY, myWidth, spaceY, false, chosen, true);
	    	if (firstLine != null)
	    	{
	    		// The label splits at its first space, so "Red Blue Green" is drawn as "Red" over
	    		// "Blue Green"; a label with no space takes one line.
	    		int index = firstLine.indexOf(' ');
	    		if (index == -1)
	    			secondLine = null;
	    		else
	    		{
	    			secondLine = firstLine.substring(index+1);
	    			firstLine = firstLine.substring(0, index);
	    		}
	    	    // Text is centred between the bottom of the bitmap and the bottom of the cell,
	    	    // then moved down by the top margin.
	    	    int textY = (bmRect.bottom+myHeight)/2+startY;
	    	    ListViewScreen.drawCentredText(canvas, smallTextPaint, firstLine, startX, textY, myWidth);
	    	    if (secondLine != null)
	    	    	ListViewScreen.drawCentredText(canvas, smallTextPaint, secondLine, startX, textY+smallTextHeight, myWidth);
	    	}
	    }

	    private void paintList(Canvas canvas)
	    {
	    	int myWidth = this.getMeasuredWidth();
	    	int myHeight = this.getMeasuredHeight();
	    	int startY = 0;
		    // Baseline for a single line: ascent is negative, so (height - ascent)/2 centres the
		    // text; for example, height 86 and ascent -12 give 49.
		    int textY = (myHeight-(int) textPaint.ascent())/2;
		    // For two lines, the block made of one large and one small line is centred, and the
		    // second baseline falls one large-font spacing below the first.
		    int textY1 = (myHeight-(((int) textPaint.getFontSpacing())+smallTextHeight))/2;
		    int textY2 = textY1+(int) textPaint.getFontSpacing();
		    String firstLine = lo.toString();
		    Bitmap tick = null;
		    if (chosen)
		    	tick = checked;
		    else
		    	tick = notchecked;
		    // The bitmap's rect is filled for a chosen item only when no tick image loaded, so
		    // that the choice still shows.
		    boolean fillRect = chosen;
		    if (tick != null)
		    	fillRect = false;
		    int startX = ZenvodorApp.getScaledValue(X_OFFSET);
    	    Rect bmRect = lo.drawBitmap(ZenvodorApp.getEngine(), false, canvas, bitmapPaint, startX, startY, -1, myHeight, false, fillRect, false);
    	    // Adds the left margin to the bitmap's right edge so the text starts that far to its
    	    // right.
    	    bmRect.right += startX;
    	    if (firstLine != null)
    	    {
    	    	if (lo.hasSubText())
    	    	{
    	    	    canvas.drawText(firstLine, bmRect.right, startY+textY1, textPaint);
    	    	    canvas.drawText(lo.subText(), bmRect.right, startY+textY2, smallTextPaint);
    	    	}
    	    	else
    	    	    canvas.drawText(firstLine, bmRect.right, startY+textY, textPaint);
    	    }
    	    if (tick != null)
    	    {
    	    	// The tick is placed START_X scaled pixels in from the right edge and centred
    	    	// vertically.
    	    	int tickX = myWidth-ZenvodorApp.getScaledValue(tick.getWidth()+START_X);
    			int tickY = (myHeight - ZenvodorApp.getScaledValue(tick.getHeight()))/2;
    	    	canvas.drawBitmap(tick, tickX, tickY, bitmapPaint);
    	    }
	    }

	}
	
/**
 * List-model wrapper whose chosen flag starts from the object's selected flag; each toggle writes
 * the new value back.
 */
public class ListScreenViewObject extends ChoosableListViewObject
{
	ListObject lo;

	ListScreenViewObject(ListObject ro)
	{
		lo = ro;
		chosen = lo.selected;
	}

	@Override public boolean toggleChoice()
	{
		boolean retVal = super.toggleChoice();
		lo.setSelected(chosen);
		return retVal;
	}


	/**
	 * A new cell copies the wrapper's chosen flag, and fillInView does the same when a cell is
	 * reused for another item.
	 */
	@Override public View convertToView(Context context, int cellWidth)
	{
	    ListObjectView lov = new ListObjectView(context, lo);
	    lov.chosen = chosen;
	    return lov;
	}

	@Override
	public void fillInView(View v, int cellWidth) {
		ListObjectView lov = (ListObjectView) v;
		lov.chosen = chosen;
		lov.setListObject(lo);
	}
}

	@Override public void cancelText() {
	}

	/**
	 * Does nothing when no one other than the local user is ticked. With exactly one other
	 * participant and the ask-subject feature off, the chat starts at once under the default chat
	 * name; otherwise the user is first asked for a title.
	 */
	public void startChat()
	{
		if (participantCount() != 0)
		{
			selected = SELECT_CHAT_NAME;
			String param = ZenvodorApp.getChatName();
		    if ((participantCount() > 1) || ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_ASK_CHAT_SUBJECT))
		    	MyDialogs.showTextEditDialog1(ZenvodorApp.getResourceString(R.string.ENTER_TITLE_FOR_CHAT), R.string.CHAT_NAME, param, this);
		    else
		    	startChar(param);
		}
		  
	}

	/**
	 * After the invite success dialog, both the answer and the cancel close the activity.
	 */
	@Override public void selectedAnswer(int chosen) {
		if (question == QUESTION_INVITE)
			parent.finish();
	}

	@Override public void selectedCancel() {
		if (question == QUESTION_INVITE)
			parent.finish();
	}

	/**
	 * Collects the id of every ticked item, including the local user's if it is ticked, starts the
	 * chat and then closes the selector.
	 */
	private void startChar(String subject)
	{
		Vector recipients = new Vector();
		for (int i = 0; i<ourList.size(); i++)
		{
			ListScreenViewObject crvo = (ListScreenViewObject) ourList.elementAt(i);
    		if (crvo.chosen)
    		{
    			ZenvodorListObject cro = (ZenvodorListObject) crvo.lo;
    			recipients.addElement(cro.zenvodorId());
    		}
		}
		Context context = this.getContext();
	    ZenvodorActivity.startChat(context, recipients, subject);
	    parent.finish();
	}
	
	/**
	 * Dialog reply; anything other than exactly one string is ignored. That string is either the
	 * chat title or the invite message, depending on selected.
	 */
	@Override public void setText(String strings[])
	{
		if ((strings == null) || (strings.length != 1))
			return;
		if (selected == SELECT_CHAT_NAME)
			startChar(strings[0]);
		else
			if (selected == SELECT_INVITE)
			{
				Vector recipients = new Vector();
				for (int i = 0; i<ourList.size(); i++)
				{
					ListScreenViewObject crvo = (ListScreenViewObject) ourList.elementAt(i);
		    		if (crvo.chosen)
		    		{
		    			ZenvodorListObject cro = (ZenvodorListObject) crvo.lo;
		    			recipients.addElement(new CommunityInvitationRequest(cro.zenvodorId()));
		    		}
				}
				Logger.LogMessage(1, "Got "+recipients.size()+" for "+commName);
				Logger.LogMessage(1, "Invite="+strings[0]+" for "+UtilsHex.toHexString(commUUID));
				ZenvodorApp.getEngine().sendInviteNewCommunityMembers(recipients, commUUID, commName, strings[0]);
			}
	}

	/**
	 * New wrappers are built on every call, so ticks only survive through each object's selected
	 * flag; a null list gives an empty one.
	 */
	@Override public void setList(Vector list)
	{
		Vector ourList = new Vector();
		if (list != null)
		{
			for (int i = 0; i<list.size(); i++)
			{
				ListObject crr = (ListObject) list.elementAt(i);
				ourList.addElement(this.new ListScreenViewObject(crr));
			}
		}
		super.setList(ourList);
	}

	/**
	 * The sound played is chosen from the superclass's return value.
	 */
	@Override protected boolean toggleItem(int position, View selectorView)
	{
		boolean retVal = super.toggleItem(position, selectorView);
		if (retVal)
			ZenvodorApp.getEngine().playUISound(R.raw.ppselect_onb);
		else
			ZenvodorApp.getEngine().playUISound(R.raw.ppselect_off);
		return retVal;
	}
	
	/**
	 * Counts ticked items whose id differs from the local user's id, so ticking only yourself
	 * gives 0. Both startChat and sendInvites need a count above 0.
	 */
	public int participantCount()
	{
		int count = 0;
		byte myPID[] = PNPPacket.getSrcPIDArray();
		for (int i = 0; i<ourList.size(); i++)
		{
			ListScreenViewObject crvo = (ListScreenViewObject) ourList.elementAt(i);
    		if (crvo.chosen)
    		{
    			ZenvodorListObject cro = (ZenvodorListObject) crvo.lo;
    			if (!Utils.compareUUID(myPID, cro.zenvodorId()))
    				count++;
    		}
		}
		return count;
	}
	
	/**
	 * Fills in the invite text with the community name; the user's reply reaches setText under
	 * SELECT_INVITE.
	 */
	public void sendInvites()
	{
		if (participantCount() != 0)
		{
			selected = SELECT_INVITE;
			String param = ZenvodorApp.insertString(R.string.COMM_INVITE, commName);
			MyDialogs.showTextEditDialog1(ZenvodorApp.getResourceString(R.string.ENTER_INVITE), R.string.AC_INVITE_BUTTON, param, this);
		}
	}

}
