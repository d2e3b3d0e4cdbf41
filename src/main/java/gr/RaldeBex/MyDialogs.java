/*
 * Builds and shows the app's Android dialogs from any thread, all through static methods that
 * report the user's choice back through the listener interfaces declared here. Most public show
 * methods pack their arguments into a small holder object and start a short thread named
 * "background". That thread only posts a runnable to the shared Handler, and the runnable unpacks
 * the holder on the Handler's thread and builds the dialog against MyActivity.currentActivity. It
 * usually passes the dialog to attachDialog and then shows it. startDialogs must run before any
 * request, because it creates that Handler and the FTP semaphore. Static fields keep the one live
 * instance of several dialog kinds, so a new request dismisses the old one before replacing it.
 */
package gr.RaldeBex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SimpleCursorAdapter;

import com.Zenvodor.ABContact;
import com.Zenvodor.Logger;
import com.Zenvodor.MaintainanceStatus;
import com.Zenvodor.ObjectData;
import com.Zenvodor.StoredABContact;
import com.Zenvodor.TwoStringProvider;

import java.util.Vector;
import java.util.concurrent.Semaphore;

public class MyDialogs {
	/**
	 * Handed to SelectPictureDialog by showPictureSelectDialog. The dialog decides when
	 * selectPicture is called and with which value.
	 */
	public interface PictureSelectListener {
		public void selectPicture(int res);
	}
	
	/**
	 * Passed unchanged to TextEditDialog by every showTextEditDialog path. The dialog calls
	 * setText or cancelText.
	 */
	public interface TextEditListener {
		public void setText(String strings[]);
		public void cancelText();
	}

	/**
	 * Listener for the optional extra button of TextEditDialog. Only the overload that takes a
	 * button resource supplies one; the other overloads pass null.
	 */
	public interface TextEditButtonListener {
		public void buttonPressed();
	}

	/**
	 * showMultiList2 calls selected(true, list) on OK and selected(false, list) on Cancel. When
	 * the dialog is cancelled by back or an outside touch it calls selected(false, null), so
	 * implementations must accept a null list. DoubleListDialog receives the same listener type.
	 */
	public interface MultiChoiceDialogListener {
		public void selected(boolean ok,Vector items);
	}

	public interface MultiChoiceExtendedDialogListener {
		public void selected(byte mode,Vector items);
	}

	/**
	 * Receives the index of the clicked row, counted from 0 in list order. The Object[] variant of
	 * showList2 also sends CANCELLED when the dialog is cancelled.
	 */
	public interface ListDialogListener {
		public void selected(int item);
	}

	public interface SetStatusListener {
		public void setStatusAndMood(short status,String mood);
	}
	
	/**
	 * Shared by MyQuestionDialog and ShowUpdateDialog, which receive it unchanged from the
	 * question and update paths below.
	 */
	public interface QuestionDialogListener {
		public void selectedAnswer(int answer);
		public void selectedCancel();
	}
	public interface SharedFolderListener {
		public void setModeAndMessage(int mode,String message);
	}
	public interface ContactSelectListener {
		public void  setContactId(String id);
	}

	public interface EmailSelectListener {
		public void  setEmailAddress(String id);
	}
	public interface MultiEmailSelectListener {
		public void  setEmailAddress(String[] id);
	}
	public interface WarningDialogListener {
		public void  selectedButton(int button);
	}

	public static final int BUTTON1 = 1;
	public static final int BUTTON2 = 2;
	public static final int BUTTON3 = 3;
	public static final int BUTTON4 = 4;
	public static final int NO_BUTTON = 0;
	/**
	 * Sent by showList2 for arrays when the list dialog is cancelled. Its value of -1 cannot
	 * collide with a row index, because row indexes start at 0.
	 */
	public static final int CANCELLED = -1;
	
	public static final byte MC_CLEAR = 0;
	public static final byte MC_SELECTED = 1;
	public static final byte MC_ALL = 2;

	/**
	 * Stays null until startDialogs runs. Every background*Thread method calls handler.post, so a
	 * request made before startDialogs throws NullPointerException on its background thread and no
	 * dialog appears.
	 */
	private static Handler handler = null;
	
	/**
	 * new Handler() with no arguments binds to the Looper of the calling thread, so every dialog
	 * is later built on that thread and the thread must have a Looper, normally the main thread. A
	 * second call replaces both the Handler and the semaphore. A permit held on the old semaphore
	 * is then never returned to the new one.
	 */
	public static void startDialogs()
	{
		handler = new Handler();
		ftpSem = new Semaphore(1);
	}
	public static void showInfoDialog(int id)
	{
		// A resource id is resolved to text here, on the caller's thread, before the dialog
		// request is queued. The title is always the INFO string.
		String msg = ZenvodorApp.getResourceString(id);
		String title = ZenvodorApp.getResourceString(R.string.INFO);
		showDialog(title,msg);
	}
	public static void showInfoDialog(String msg)
	{
		String title = ZenvodorApp.getResourceString(R.string.INFO);
		showDialog(title,msg);
	}
	/**
	 * The new thread only calls backgroundDialogThread, which posts to the handler. The caller
	 * therefore returns at once and the dialog appears later, once the handler's thread reaches
	 * the posted runnable. Two calls made close together are not guaranteed to show in call order,
	 * because their threads may post in either order.
	 */
	public static void showDialog(String title,String msg)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(title, msg) {
			public void runObject(Object o1, Object o2) {
				backgroundDialogThread(o1,o2);
			}};
		// A null ThreadGroup puts the thread in the caller's group. The thread ends as soon as the
		// post returns.
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	/**
	 * Runs on the short background thread. currentActivity is tested only when the posted runnable
	 * executes on the handler thread. If no activity is current at that moment, the request is
	 * dropped without any callback.
	 */
	public static void backgroundDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					MyDialog d = new MyDialog(MyActivity.currentActivity, (String)o2);
					d.setTitle((String)o1);
					// The dialog is registered with the activity before show. attachDialog ignores
					// any failure, so the dialog is shown whether or not registration succeeded.
					attachDialog(d);
					d.show();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);
	}
	/**
	 * Same queueing path as the String overload, but MyDialog is built from a Vector of lines.
	 * showFileIno relies on this overload.
	 */
	public static void showDialog(String title,Vector list)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(title, list) {
			public void runObject(Object o1, Object o2) {
				backgroundDialogThread2(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	public static void backgroundDialogThread2(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					MyDialog d = new MyDialog(MyActivity.currentActivity, (Vector)o2);
					d.setTitle((String)o1);
					attachDialog(d);
					d.show();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);
	}
	/**
	 * Show a list on a centered dialog 
	 * @param tid
	 * @param list
	 * @param listener
	 */
	public static void showListDialog(int tid,Vector list,ListDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		showListDialog(title, list, listener);
	}
	/**
	 * Show a list on a centered dialog 
	 * @param title
	 * @param list
	 * @param listener
	 */
	public static void showListDialog(String title,Vector list,ListDialogListener listener)
	{
		// A position of 0 becomes flag 0 in showList2, which leaves the window gravity at its
		// default and only sizes the dialog to its content.
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleListAndPos(title, list,0),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundListDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}

	/**
	 * Show a list on a dialog
	 * @param title
	 * @param list
	 * @param pos
	 * @param listener
	 */
	public static void showListDialog(String title,Vector list,int pos, ListDialogListener listener)
	{
		// pos is stored as TitleListAndPos.flag and later written straight into
		// WindowManager.LayoutParams.gravity, so it must be a gravity value or 0.
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleListAndPos(title, list,pos),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundListDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}

	public static void backgroundListDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				// The holder carries the title, the list and the gravity flag across the thread
				// hop in one object, because ObjectRunnable has room for only two values.
				TitleListAndPos tl = (TitleListAndPos)o1;
				showList2(tl.title,tl.list,tl.flag,(ListDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * Runs on the handler thread. When flag is nonzero, the gravity and WRAP_CONTENT size are
	 * written to the window before show. After show the attributes are copied, changed again and
	 * written back. That second pass runs even for flag 0, so every list dialog from this method
	 * is sized to its content. For example, flag 0 keeps the default position but still gets
	 * WRAP_CONTENT width and height.
	 */
	public static void showList2(String title, Vector v,int flag, final ListDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return;
		final ListSelectDialog d = new ListSelectDialog(MyActivity.currentActivity,title,v,l);
		if (flag != 0)
		{
			Window w = d.getWindow();
		    WindowManager.LayoutParams WMLP = w.getAttributes();
		    WMLP.gravity = flag;
		    WMLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		    WMLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    w.setAttributes(WMLP);
		}
	    attachDialog(d);
		d.show();
		// This works on a copy of the live attributes, taken after show, and changes only gravity,
		// width and height. setAttributes then applies the whole copy back to the window.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(d.getWindow().getAttributes());
		if (flag != 0)
			lp.gravity = flag;
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		d.getWindow().setAttributes(lp);
	}
	/**
	 * Show information about a file
	 * @param name
	 * @param size
	 * @param date
	 */
	public static void showFileIno(String name,long size,String date)
	{
		// Builds three "label: value" lines and shows them through the Vector dialog path. The
		// size is concatenated as a plain decimal long, so 2048 appears as the FILESIZE label
		// followed by ": 2048".
		String title = ZenvodorApp.getResourceString(R.string.FILE_INFORMATION);
		Vector v = new Vector();
		v.addElement(ZenvodorApp.getResourceString(R.string.FILENAME) +": "+name);
		v.addElement(ZenvodorApp.getResourceString(R.string.FILESIZE) +": "+size);
		v.addElement(ZenvodorApp.getResourceString(R.string.FILEDATE) +": "+date);
		showDialog(title, v);
	}
	/**
	 * Show file info
	 * @param o
	 */
	public static void showFileInfo(InfoDialogObject o)
	{
		// Only the title is resolved here. The InfoDialogObject goes unchanged to ShowInfoDialog
		// through showInfoDialog(String, InfoDialogObject).
		String title = ZenvodorApp.getResourceString(R.string.FILE_INFORMATION);
		showInfoDialog(title, o);
	}
	/**
	 * Show a multiple choice list
	 * @param tid
	 * @param list
	 * @param listener
	 */
	public static void showMultiDialog(int tid,Vector list,MultiChoiceDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		showMultiDialog(title, list, listener);
	}
	/**
	 * Show a multiple choice list
	 * @param title
	 * @param list
	 * @param listener
	 */
	public static void showMultiDialog(String title,Vector list,MultiChoiceDialogListener listener)
	{
		// The title and list travel together in a TitleAndList, and the listener travels as the
		// second object.
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndList(title, list),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundMultiDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	
	public static void backgroundMultiDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				TitleAndList tl = (TitleAndList)o1;
				showMultiList2(tl.title,tl.list,(MultiChoiceDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	/**
	 * Shared by every multi-choice dialog. It holds the Vector of the most recently shown one; the
	 * click and button handlers below read their own dialog's list.
	 */
	static Vector choices;
	
	/**
	 * Each element of v must be an ItemAndState, or the cast in the loop throws
	 * ClassCastException. The item labels and tick states are copied into parallel arrays, and
	 * clicks write back into the same ItemAndState objects. The caller's Vector therefore already
	 * holds the user's ticks when the listener runs, even after Cancel. For example, with A off, B
	 * on and C off, ticking C and pressing OK calls selected(true, v) with B and C on.
	 */
	public static void showMultiList2(String title, final Vector v, final MultiChoiceDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return ;
		// Assigned before the dialog exists, so a request that returns early for a missing
		// activity leaves the previous list in place.
		choices = v;
		final CharSequence[] items = new CharSequence[v.size()];
		final boolean[] selected = new boolean[v.size()];
		for(int i=0;i<v.size();i++)
		{
			ItemAndState is = (ItemAndState)v.elementAt(i);
			items[i] = is.item;
			selected[i] = is.state;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.currentActivity);
		builder.setTitle(title);
		builder.setMultiChoiceItems(items,selected,new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					// which indexes items, and items follow the order of v because both come
					// from the same loop.
					ItemAndState is = (ItemAndState)v.elementAt(which);
					is.state = isChecked;
					
				}
			}
				);
	    // Both buttons hand back v itself, not a copy. Only the boolean tells OK and Cancel apart.
	    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface dialog, int id) {
	        	l.selected(true,v);
	        }
	    });
	    builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {

	        public void onClick(DialogInterface dialog, int id) {
	        	l.selected(false,v);
	        }
	    });
	    // Back or an outside touch cancels the dialog, and that goes to onCancel with a null list
	    // instead of through the Cancel button. Listeners must therefore handle both ok=false with
	    // the list and ok=false with null.
	    builder.setCancelable(true);
	    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				l.selected(false,null);
				
			}
		}
		);
        AlertDialog alert = builder.create();
        attachDialog(alert);
        alert.show();
	}
	/**
	 * Show a question dialog with YES and NO answers
	 * @param question
	 * @param listener
	 */
	public static void showQuestionDialog(int question,QuestionDialogListener listener)
	{
		String q = ZenvodorApp.getResourceString(question);
		showQuestionDialog(q, listener);
	}
	
	/**
	 * Resolves the question text, then uses YES and NO as the two answers with the given timer
	 * value.
	 */
	public static void showQuestionDialogWithTimer(int question,int time,QuestionDialogListener listener)
	{
		String q = ZenvodorApp.getResourceString(question);
		showQuestionDialogWithTimer(q, time, listener);
	}
	/**
	 * Uses YES and NO as the only answers, no third answer and time 0. All question overloads end
	 * in showQuestionDialogWithTimer or in the four-string showQuestionDialog, and both build the
	 * same TitleAndFourStrings holder.
	 */
	public static void showQuestionDialog(String question,QuestionDialogListener listener)
	{
		String s1 = ZenvodorApp.getResourceString(R.string.YES);
		String s2 = ZenvodorApp.getResourceString(R.string.NO);
		showQuestionDialogWithTimer(question, s1, s2, null,0,listener);
	}
	
	public static void showQuestionDialogWithTimer(String question,int time,QuestionDialogListener listener)
	{
		String s1 = ZenvodorApp.getResourceString(R.string.YES);
		String s2 = ZenvodorApp.getResourceString(R.string.NO);
		showQuestionDialogWithTimer(question, s1, s2, null,time,listener);
	}

	/**
	 * Builds a one-button question: the second and third answers are null and the timer is 0.
	 */
	public static void showQuestionDialog(int tid,int b1,QuestionDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		String s1 = ZenvodorApp.getResourceString(b1);
		showQuestionDialogWithTimer(title, s1, null, null,0,listener);
	}

	public static void showQuestionDialog(int tid,int b1,int b2,QuestionDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		String s1 = ZenvodorApp.getResourceString(b1);
		String s2 = ZenvodorApp.getResourceString(b2);
		showQuestionDialogWithTimer(title, s1, s2, null,0,listener);
	}
	
	public static void showQuestionDialog(String title,int b1,int b2,QuestionDialogListener listener)
	{
		String s1 = ZenvodorApp.getResourceString(b1);
		String s2 = ZenvodorApp.getResourceString(b2);
		showQuestionDialogWithTimer(title, s1, s2, null,0,listener);
	}
	public static void showQuestionDialog(String title,int b1,QuestionDialogListener listener)
	{
		String s1 = ZenvodorApp.getResourceString(b1);
		showQuestionDialogWithTimer(title, s1,null, null,0,listener);
	}


	public static void showQuestionDialog(String question,String answer1,String answer2,QuestionDialogListener listener)
	{
		showQuestionDialogWithTimer(question, answer1, answer2, null,0,listener);
	}

	/**
	 * Every id here is resolved with ZenvodorApp.getResourceString directly, without the zero
	 * check of the private getResourceString. A 0 id is therefore passed on to that lookup.
	 */
	public static void showQuestionDialogWithTimer(int tid,int b1,int b2,int b3,int time,QuestionDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		String s1 = ZenvodorApp.getResourceString(b1);
		String s2 = ZenvodorApp.getResourceString(b2);
		String s3 = ZenvodorApp.getResourceString(b3);
		showQuestionDialogWithTimer(title, s1, s2, s3,time,listener);
	}

	public static void showQuestionDialog(int tid,int b1,int b2,int b3,QuestionDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		String s1 = ZenvodorApp.getResourceString(b1);
		String s2 = ZenvodorApp.getResourceString(b2);
		String s3 = ZenvodorApp.getResourceString(b3);
		showQuestionDialogWithTimer(title, s1, s2, s3,0,listener);
	}
	
	
	/**
	 * Queues the same holder as showQuestionDialogWithTimer with time 0 and no fourth string, so
	 * both paths reach showQuestionList2 identically.
	 */
	public static void showQuestionDialog(String question,String answer1,String answer2,String answer3,QuestionDialogListener listener)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndFourStrings(question, answer1, answer2, answer3,null,0),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundQuestionDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	
	public static void showQuestionDialogWithTimer(String question,String answer1,String answer2,String answer3,int time,QuestionDialogListener listener)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndFourStrings(question, answer1, answer2, answer3,null,time),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundQuestionDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	/**
	 * The verb is stored as string4, the fourth string passed to MyQuestionDialog. Every other
	 * question overload sets it to null.
	 */
	public static void showQuestionDialog(String question,String answer1,String answer2,String answer3,String verb,QuestionDialogListener listener)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndFourStrings(question, answer1, answer2, answer3,verb,0),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundQuestionDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	
	public static void backgroundQuestionDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				TitleAndFourStrings tl = (TitleAndFourStrings)o1;
		        // Unpacks all five strings and the timer. Whether a null answer hides a button is
		        // left to MyQuestionDialog.
		        showQuestionList2(tl.title,tl.string1, tl.string2,tl.string3,tl.string4, tl.time,(QuestionDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	public static void showQuestionList2(String title, String string1,String string2,final String string3,String string4,int time,final QuestionDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return;
		MyQuestionDialog d = new MyQuestionDialog(MyActivity.currentActivity,title, string1, string2,string3,string4,time,l);
		attachDialog(d);
		d.show();
	}
	/**
	 * Variant whose body is a Vector of TextAndColour entries instead of a title string. It
	 * defaults to YES and NO answers.
	 */
	public static void showQuestionDialog(Vector<MyQuestionDialog.TextAndColour> info,QuestionDialogListener listener)
	{
		String s1 = ZenvodorApp.getResourceString(R.string.YES);
		String s2 = ZenvodorApp.getResourceString(R.string.NO);
		showQuestionDialog(info,s1, s2, null,listener);
	}	
	public static void showQuestionDialog(Vector<MyQuestionDialog.TextAndColour> info,int b1,int b2,QuestionDialogListener listener)
	{
		String s1 = ZenvodorApp.getResourceString(b1);
		String s2 = ZenvodorApp.getResourceString(b2);
		showQuestionDialog(info,s1, s2, null,listener);
	}	

	public static void showQuestionDialog(Vector<MyQuestionDialog.TextAndColour> info,String s1,String s2,String s3,QuestionDialogListener listener)
	{
		// ListAndFourStrings mirrors TitleAndFourStrings, with the Vector in place of the title.
		// string4 is null and the time is 0 on this path.
		ObjectRunnable threadRunnable = new ObjectRunnable(new ListAndFourStrings(info,s1, s2, s3,null,0),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundQuestionDialogThread2(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	

	public static void backgroundQuestionDialogThread2(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				ListAndFourStrings tl = (ListAndFourStrings)o1;
		        showQuestionList2(tl.info,tl.string1, tl.string2,tl.string3,tl.string4, tl.time,(QuestionDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
		
	/**
	 * Same as the title overload, but it calls the MyQuestionDialog constructor that takes the
	 * TextAndColour list.
	 */
	public static void showQuestionList2(Vector<MyQuestionDialog.TextAndColour> info, String string1,String string2,final String string3,String string4,int time,final QuestionDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return;
		MyQuestionDialog d = new MyQuestionDialog(MyActivity.currentActivity,info, string1, string2,string3,string4,time,l);
		attachDialog(d);
        d.show();
	}

	/**
	 * Casts the current activity to DialogAttacher and registers the dialog with it. If
	 * currentActivity is null or is not a DialogAttacher, the resulting exception is caught and
	 * ignored. Any exception thrown by attachDialog itself is swallowed too. Callers then show the
	 * dialog anyway.
	 */
	public static void attachDialog(Dialog d)
	{
		try
		{
			((DialogAttacher)MyActivity.currentActivity).attachDialog(d);
		} catch(Exception e) {} 
	}
	
	/**
	 * The arguments arrive as mood then status, but StatusAndMood takes status first; the holder
	 * restores the names.
	 */
	public static void showStatusDialog(String mood,short status,SetStatusListener l)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(new StatusAndMood(status,mood),l) {
			public void runObject(Object o1, Object o2) {
				backgroundStatusDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	
	public static void backgroundStatusDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					StatusAndMood ms = (StatusAndMood)o1;
					SetStatusListener l = (SetStatusListener)o2;
					SetStatusDialog d = new SetStatusDialog(MyActivity.currentActivity, ms.mood, ms.status, l);
					d.setTitle(R.string.STATUS_DIALOG_TITLE);
					attachDialog(d);
					d.show();
					// The layout is changed after show and works on a copy of the live attributes.
					// Width becomes FILL_PARENT, the older name for MATCH_PARENT, so the status
					// dialog spans the window width while its height follows its content.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(d.getWindow().getAttributes());
					lp.width = ViewGroup.LayoutParams.FILL_PARENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					d.getWindow().setAttributes(lp);
				}
				
			}
			
		}; 
		handler.post(uiRunnable);
	}
	/**
	 * Show single line edit dialog 
	 * @param ttle
	 * @param legend1
	 * @param l
	 */
	public static void showTextEditDialog1(int ttle,int legend1,TextEditListener l)
	{
		String v[] = new String[1];
		v[0] = ZenvodorApp.getResourceString(legend1);
		showTextEditDialog(ttle, v, null, null, l,true);
		
	}

	/**
	 * Show single line edit dialog 
	 * @param ttle
	 * @param legend1
	 * @param l
	 */
	public static void showTextEditDialog1(int ttle,int legend1,TextEditListener l,int res,boolean okFirst)
	{
		String v[] = new String[1];
		v[0] = ZenvodorApp.getResourceString(legend1);
		String title = ZenvodorApp.getResourceString(ttle);
		showTextEditDialog(title, v, null, null, l,true,null,null,res,okFirst);
		
	}

	/**
	 * Show single line edit dialog 
	 * @param ttle
	 * @param legend1
	 * @param l
	 */
	public static void showTextEditDialog1(int ttle,int legend1,String def,TextEditListener l,int res,boolean okFirst)
	{
		String v[] = new String[1];
		String v2[] = new String[1];
		v[0] = ZenvodorApp.getResourceString(legend1);
		// def is placed in the second array, whose entries are passed to TextEditDialog as each
		// field's starting text. A null def is passed on unchanged.
		v2[0] = def;
		String title = ZenvodorApp.getResourceString(ttle);
		showTextEditDialog(title, v, v2, null, l,true,null,null,res,okFirst);
		
	}
	/**
	 * Show single line edit dialog
	 * @param ttle
	 * @param legend1
	 * @param def
	 * @param l
	 */
	public static void showTextEditDialog1(int ttle,int legend1,String def,TextEditListener l)
	{
		String v[] = new String[1];
		String v2[] = new String[1];
		v[0] = ZenvodorApp.getResourceString(legend1);
		v2[0] = def;
		showTextEditDialog(ttle, v, v2, null, l,true);
		
	}
	/**
	 * Show single line edit dialog
	 * @param ttle
	 * @param legend1
	 * @param def
	 * @param l
	 */
	public static void showTextEditDialog1(int ttle,int legend1,String def,TextEditListener l,boolean cancel)
	{
		String v[] = new String[1];
		String v2[] = new String[1];
		v[0] = ZenvodorApp.getResourceString(legend1);
		v2[0] = def;
		showTextEditDialog(ttle, v, v2, null, l,cancel);
		
	}

	/**
	 * Show a line edit dialog with a Button 
	 * @param ttle
	 * @param legend1
	 * @param def
	 * @param l
	 * @param cancel
	 * @param bl
	 * @param buttonres
	 */
	public static void showTextEditDialog1(int ttle,int legend1,String def,TextEditListener l,boolean cancel,TextEditButtonListener bl,int buttonres)
	{
		String v[] = new String[1];
		String v2[] = new String[1];
		v[0] = ZenvodorApp.getResourceString(legend1);
		v2[0] = def;
		String buttonText = ZenvodorApp.getResourceString(buttonres);
		String title = ZenvodorApp.getResourceString(ttle);
		showTextEditDialog(title, v, v2, null, l,cancel,bl,buttonText);
		
	}
	/**
	 * Show single line edit dialog 
	 * @param ttle
	 * @param legend1
	 * @param l
	 */
	public static void showTextEditDialog1(int ttle,int legend1,byte type,TextEditListener l)
	{
		String v[] = new String[1];
		byte flags[] = new byte[1];
		flags[0] = type;
		v[0] = ZenvodorApp.getResourceString(legend1);
		showTextEditDialog(ttle, v, null, flags, l,true);
		
	}

	/** 
	 * Show texr edit dialog with multiple lines
	 * @param ttle
	 * @param list1
	 * @param list2
	 * @param l
	 */
	public static void showTextEditDialog(int ttle,int list1[],String list2[],TextEditListener l)
	{
		// Resolves each legend id in order, so v has the same length as list1. list2 is passed
		// through unchanged, and its length is not checked against list1 here.
		String v[] = new String[list1.length];
		for(int i=0;i<list1.length;i++)
		{
			v[i] = ZenvodorApp.getResourceString(list1[i]);	
		}
		showTextEditDialog(ttle, v, list2, null, l,true);
		
	}
	/**
	 * Show text edit dialog with multiple lines
	 * @param ttle
	 * @param list1
	 * @param list2
	 * @param flags
	 * @param l
	 */
	public static void showTextEditDialog(int ttle,int list1[],String list2[],byte flags[],TextEditListener l)
	{
		// Same as above, with a flags array passed through unchanged to TextEditDialog.
		String v[] = new String[list1.length];
		for(int i=0;i<list1.length;i++)
		{
			v[i] = ZenvodorApp.getResourceString(list1[i]);	
		}
		showTextEditDialog(ttle, v, list2, flags, l,true);
		
	}
	/**
	 * String-title variant. It fills the defaults itself: no flags, cancelable true, and no extra
	 * button.
	 */
	public static void showTextEditDialog1(String ttle,int legend1,String init,TextEditListener l)
	{
		String v[] = new String[1];
		String v2[] = new String[1];
		v[0] = ZenvodorApp.getResourceString(legend1);
		v2[0] = init;
		showTextEditDialog(ttle, v, v2, null, l,true,null,null);
		
	}

	/**
	 * Resolves the title and calls the eight-argument overload with no extra button.
	 */
	public static void showTextEditDialog(int ttle,String list1[],String list2[],byte flags[],TextEditListener l,boolean cancel)
	{
		String title = ZenvodorApp.getResourceString(ttle);
		showTextEditDialog( title, list1, list2, flags, l,cancel,null,null);
	}

	/**
	 * Eight-argument form that defaults the confirm label to R.string.OK and okFirst to true.
	 * Object3Runnable carries the holder, the text listener and the button listener as three
	 * separate objects.
	 */
	public static void showTextEditDialog(String title,String list1[],String list2[],byte flags[],TextEditListener l,boolean cancel,TextEditButtonListener bl,String buttonText)
	{
		Object3Runnable threadRunnable = new Object3Runnable(new TitleAnd3Lists(title, list1,list2,flags,cancel,buttonText,R.string.OK,true),l,bl) {
			public void runObject(Object o1, Object o2,Object o3) {
				backgroundShowTextEditDialogThread(o1,o2,o3);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();	
	}
	/**
	 * Full form. It differs from the eight-argument overload only in passing okres and okFirst
	 * through instead of the defaults.
	 */
	public static void showTextEditDialog(String title,String list1[],String list2[],byte flags[],TextEditListener l,boolean cancel,TextEditButtonListener bl,String buttonText,int okres,boolean okFirst)
	{
		Object3Runnable threadRunnable = new Object3Runnable(new TitleAnd3Lists(title, list1,list2,flags,cancel,buttonText,okres,okFirst),l,bl) {
			public void runObject(Object o1, Object o2,Object o3) {
				backgroundShowTextEditDialogThread(o1,o2,o3);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();	
	}

	public static void backgroundShowTextEditDialogThread(Object o1,Object o2,Object o3)
	{
		Object3Runnable uiRunnable = new Object3Runnable(o1, o2,o3) {
			@Override
			public void runObject(Object o1, Object o2,Object o3) {
				if (MyActivity.currentActivity != null)
				{
					TitleAnd3Lists tl = (TitleAnd3Lists)o1;
					TextEditListener l = (TextEditListener)o2;
					TextEditButtonListener bl = (TextEditButtonListener)o3;
					// Every field of the holder goes to the TextEditDialog constructor, along with
					// both listeners taken from the second and third objects.
					TextEditDialog t = new TextEditDialog(MyActivity.currentActivity, tl.title, tl.list1,tl.list2,tl.flags,l,tl.cancelable,bl,tl.buttonText,tl.okRes,tl.okFirst);
					attachDialog(t);
					t.show();					
				}
			}
			
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * Queues a ShowInfoDialog for an InfoDialogObject. The title is applied with setTitle after
	 * construction.
	 */
	public static void showInfoDialog(String title, InfoDialogObject o)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(title, o) {
			public void runObject(Object o1, Object o2) {
				backgroundInfoDialogThread2(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	public static void backgroundInfoDialogThread2(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					ShowInfoDialog d = new ShowInfoDialog(MyActivity.currentActivity, (InfoDialogObject)o2);
					d.setTitle((String)o1);
					attachDialog(d);
					d.show();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}

	/**
	 * Maps id 0 to an empty string instead of looking it up, so showLogonDialog(0, mid) gives an
	 * empty title and the resolved message.
	 */
	private static String getResourceString(int id)
	{
		if (id == 0)
			return "";
		return ZenvodorApp.getResourceString(id);
	}
	
	/**
	 * Show the logon dialog
	 * @param tid
	 * @param mid
	 */
	public static void showLogonDialog(int tid,int mid)
	{
		// Both strings are resolved on the caller's thread before the request is queued.
		String title = getResourceString(tid);
		String message = getResourceString(mid);
		ObjectRunnable threadRunnable = new ObjectRunnable(title, message) {

			@Override
			public void runObject(Object o1, Object o2) {
				backgroundLogonDialogThread2(o1,o2);
			}};
			Thread  thread = new Thread(null, threadRunnable, "background");
			thread.start();
		
	}
	/**
	 * Runs on the handler thread and chooses among three cases. If a LogonDialog already exists,
	 * it receives eventOcurred with event 0 and the message, and no new dialog is made. Otherwise,
	 * if LogonDialog.state is 0, a new dialog is created, stored in LogonDialog.logon and shown.
	 * In any other state nothing happens. This dialog is not passed to attachDialog.
	 */
	public static void backgroundLogonDialogThread2(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					if (LogonDialog.logon != null)
						LogonDialog.logon.eventOcurred((byte) 0,o2);
					else
					if (LogonDialog.state == 0)
					{
						Logger.LogMessage(1, "Show logon "+MyActivity.currentActivity);
						// Stored in the static field before show, so a request that arrives while
						// it is open takes the eventOcurred branch instead of opening a second
						// dialog.
						LogonDialog.logon = new LogonDialog(MyActivity.currentActivity, (String)o2);
						LogonDialog.logon.setTitle((String)o1);
						LogonDialog.logon.show();
					}
				}
			}
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * Show the send SMS dialog
	 * @param list
	 */
	public static void showSendSMSDialog(Vector list)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(list,null) {
			public void runObject(Object o1, Object o2) {
				backgroundSendSMSDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
	/**
	 * The layout copy is taken before show and applied after it. Any attribute the window changes
	 * during show is therefore overwritten by the pre-show copy, with FILL_PARENT width and
	 * WRAP_CONTENT height.
	 */
	public static void backgroundSendSMSDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					Vector list = (Vector)o1;
					SendSMSDialog s = new SendSMSDialog(MyActivity.currentActivity,list);
					s.setTitle(R.string.SEND_SMS);
					attachDialog(s);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(s.getWindow().getAttributes());
					lp.width = ViewGroup.LayoutParams.FILL_PARENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					s.show();
					s.getWindow().setAttributes(lp);
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}

	/**
	 * Show the publish dialog
	 * @param l
	 * @param where
	 * @param folder
	 */
	public static void showPublishDialog(PublishPinDialog.PublishListener l,int where,boolean folder)
	{
		// The int and boolean are boxed because Object3Runnable carries only Objects. They are
		// unboxed again on the handler thread.
		Object3Runnable threadRunnable = new Object3Runnable(l,new Integer(where),new Boolean(folder)) {
			public void runObject(Object o1,Object o2,Object o3) {
				backgroundPublishDialogThread(o1,o2,o3);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
	public static void backgroundPublishDialogThread(Object o1,Object o2,Object o3)
	{
		Object3Runnable uiRunnable = new Object3Runnable(o1, o2,o3) {
			@Override
			public void runObject(Object o1, Object o2,Object o3) {
				if (MyActivity.currentActivity != null)
				{
					PublishPinDialog.PublishListener l = (PublishPinDialog.PublishListener)o1;
					// Auto-unboxing of the Integer. A null here would throw, but showPublishDialog
					// always boxes a value.
					int where = (Integer)o2;
					boolean folder = ((Boolean)o3).booleanValue();
					PublishPinDialog d = new PublishPinDialog(MyActivity.currentActivity,l,where,folder);
					d.setTitle(R.string.MENU_PUBLISH);
					attachDialog(d);
					d.show();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}

	/**
	 * Show the picture sselection dialog
	 * @param pictures
	 * @param l
	 */
	public static void showPictureSelectDialog(int pictures[],PictureSelectListener l)
	{
		// The int array is passed by reference. Changes the caller makes before the dialog is
		// built are seen by SelectPictureDialog.
		ObjectRunnable threadRunnable = new ObjectRunnable(pictures,l) {
			public void runObject(Object o1, Object o2) {
				backgroundSelectPictureDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
	public static void backgroundSelectPictureDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					int pics[] = (int[])o1;
					PictureSelectListener l = (PictureSelectListener)o2;
					SelectPictureDialog d = new SelectPictureDialog(MyActivity.currentActivity,pics,l);
					d.setTitle(R.string.SELECT_A_PICTURE);
					attachDialog(d);
					d.show();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}
	
	/**
	 * Merge contact dialog
	 * @param c1
	 * @param list
	 */
	public static void showMergeContactDialog(ABContact c1,StoredABContact list[])
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(c1,list) {
			public void runObject(Object o1, Object o2) {
				backgroundMergeContactDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
	public static void backgroundMergeContactDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					ABContact c1 = (ABContact)o1;
					StoredABContact list[] = (StoredABContact[])o2;
					// The contact and the candidate array go to MergeContactDialog unchanged. The
					// title is set afterwards from a resource id.
					MergeContactDialog d = new MergeContactDialog(MyActivity.currentActivity,c1,list);
					d.setTitle(R.string.MERGE_CONTACTS_SCREEN);
					attachDialog(d);
					d.show();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}
	
	/**
	 * Holds the one live SecurityDialog. Each new request dismisses the previous one before
	 * replacing it.
	 */
	public static SecurityDialog security = null;
	
	/**
	 * Show the security diaog
	 * @param o
	 * @param ticket
	 * @param retries
	 */
	public static void showSecurityDialog(ObjectData o[],long ticket,short retries)
	{
		// ticket and retries share one LongAndShort so that both fit in ObjectRunnable's second
		// slot beside the ObjectData array.
		ObjectRunnable threadRunnable = new ObjectRunnable(o,new LongAndShort(ticket,retries)) {
			public void runObject(Object o1, Object o2) {
				backgroundSecurityDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
	
	/**
	 * Carries a long and a short across the thread hop. The security and reset-password paths both
	 * use it.
	 */
	private static class LongAndShort
	{
		public long l;
		public short s;
		LongAndShort(long lg,short sh)
		{
			l = lg;s=sh;
		}
	}
	
	public static void backgroundSecurityDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					ObjectData[] o = (ObjectData[])o1;
					LongAndShort ls = (LongAndShort)o2;
					// Dismisses the previous instance first, so at most one dialog stays
					// referenced by this field. These dialogs are shown with doShow and are not
					// passed to attachDialog.
					if (security != null)
					{
						security.dismiss();
					}
					security = new SecurityDialog(MyActivity.currentActivity,o,ls.l,ls.s);
					security.doShow();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}

	public static void showSharedeFolderDialog(String folder,SharedFolderListener l)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(folder,l) {
			public void runObject(Object o1, Object o2) {
				backgroundSharedFolderDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
	public static void backgroundSharedFolderDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					String folder = (String)o1;
					SharedFolderListener l = (SharedFolderListener)o2;
					// The folder string and the listener go to ShareFolderDialog unchanged. The
					// title comes from a resource id.
					ShareFolderDialog d = new ShareFolderDialog(MyActivity.currentActivity,folder,l);
					d.setTitle(R.string.FOLDER_SHARE_OPTIONS);
					attachDialog(d);
					d.show();					
				}
			}
		}; 
		handler.post(uiRunnable);	 
	}
	public static void showSelectEmailDialog(String message,EmailSelectListener l)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(message,l) {
			public void runObject(Object o1, Object o2) {
				backgroundSelectEmailDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
		
	}
	/**
	 * Builds a SelectEmailDialog that fills the window in both directions. As in the SMS path, the
	 * layout copy is taken before show and written back after it.
	 */
	public static void backgroundSelectEmailDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					String message = (String)o1;
					EmailSelectListener l = (EmailSelectListener)o2;
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					SelectEmailDialog d = new SelectEmailDialog(MyActivity.currentActivity,l);
					d.setTitle(message);
					
					lp.copyFrom(d.getWindow().getAttributes());
					lp.width = ViewGroup.LayoutParams.FILL_PARENT;
					lp.height = ViewGroup.LayoutParams.FILL_PARENT;
					attachDialog(d);
					
					d.show();					
					d.getWindow().setAttributes(lp);
				}
			}
		}; 
		handler.post(uiRunnable);	 
		
	}

	/**
	 * Resolves the title and forwards to the String variant. The list elements are
	 * VerboseListObject.
	 */
	public static void showListObjectDialog(int tid,Vector<VerboseListObject> list,ListDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		showListObjectDialog(title, list, listener);
	}
	public static void showListObjectDialog(String title,Vector<VerboseListObject> list,ListDialogListener listener)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndList(title, list),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundListObjectDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}

	public static void backgroundListObjectDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				TitleAndList tl = (TitleAndList)o1;
				showListObject2(tl.title,tl.list,(ListDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * Each row shows the element's verboseString, and a click reports the row index. No cancel
	 * listener is set, so dismissing with back gives the listener no call at all.
	 */
	public static void showListObject2(String title, Vector<VerboseListObject> v,final ListDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return;
		final CharSequence[] items = new CharSequence[v.size()];
		for(int i=0;i<v.size();i++)
		{
			items[i] = v.elementAt(i).verboseString();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.currentActivity);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
	        l.selected(item);
	    }
	});
		AlertDialog alert = builder.create();
	    attachDialog(alert);
	    alert.show();
	}	

	/**
	 * Pairs the update mode with its text lines so that both fit in ObjectRunnable's first slot.
	 */
	public static class UpdateDialogInfo
	{
		public String[] info;
		public int mode;
		UpdateDialogInfo(int m,String[] i)
		{
			info = i;mode = m;
		}
	}
	
	public static void showUpdateDialog(int m,String info[],QuestionDialogListener l)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(new UpdateDialogInfo(m, info),l) {
			public void runObject(Object o1, Object o2) {
				backgroundUpdateDialogThread2(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	
	/**
	 * ShowUpdateDialog is shown directly, without attachDialog.
	 */
	public static void backgroundUpdateDialogThread2(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					UpdateDialogInfo u = (UpdateDialogInfo)o1;

					ShowUpdateDialog d = new ShowUpdateDialog(MyActivity.currentActivity, u.mode,u.info,(QuestionDialogListener)o2);
					d.show();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * Holds the one FTP progress dialog. Each progress update replaces it.
	 */
	public static FTPDialog ftpD = null;
	/**
	 * Created with a single permit in startDialogs, and taken around the dismiss-and-recreate of
	 * ftpD.
	 */
	public static Semaphore ftpSem;
	/**
	 * Packs the ints in the order session, percent, index, count. For example, showFTPDialog(7,
	 * 40, "a.txt", 2, 5) stores {7, 40, 2, 5}. FTPDialog later receives 7, "a.txt", 40, 2, 5, so
	 * the file name sits between the session and the percentage.
	 */
	public static void showFTPDialog(int session,int percent,String fname,int index,int count)
	{
		int vals[] = new int[4];
		vals[0] = session;
		vals[1] = percent;
		vals[2] = index;
		vals[3] = count;
		
		ObjectRunnable threadRunnable = new ObjectRunnable(vals,fname) {
			public void runObject(Object o1, Object o2) {
				backgroundFTPDialogThread2(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();

	}
	
	/**
	 * Every progress update dismisses the current dialog and builds a fresh one instead of
	 * updating it. The permit is returned in finally, so an exception from dismiss, the
	 * constructor or show still frees it. The outer catch swallows that exception, and also an
	 * interrupted acquire. ftpD is nulled before the new dialog is built, so a failing constructor
	 * leaves ftpD null.
	 */
	public static void backgroundFTPDialogThread2(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					int[] vals = (int[])o1;
					try {
						ftpSem.acquire();
						try {
						if (ftpD != null)
						{
							ftpD.dismiss();
							ftpD = null;
						}
						ftpD = new FTPDialog(MyActivity.currentActivity, vals[0], (String)o2,vals[1],vals[2],vals[3]);
						attachDialog(ftpD);
						ftpD.show();
						} finally {
							ftpSem.release();
						}
					} catch(Exception e) {} 
				}
				
			}
			
		}; 
		handler.post(uiRunnable);
	}

	/**
	 * Unlike the show methods, this posts straight to the handler without a background thread, so
	 * it too requires startDialogs first. A showFTPDialog issued just before this call posts from
	 * its own thread and may still be queued after this removal.
	 */
	public static void removeFTPDialog()
	{
		// The two zeros are autoboxed only to fill the constructor; runObject ignores them.
		ObjectRunnable uiRunnable = new ObjectRunnable(0,0) {
			public void runObject(Object o1, Object o2) {
				if (ftpD != null)
				{
					// Compares by identity with the tracker's current updater. Only when the
					// tracker holds this very dialog does it pass null to setUpdater, before the
					// dialog is dismissed.
					if (ZenvodorApp.getTransferTracker().ourUpdater == ftpD)
						ZenvodorApp.getTransferTracker().setUpdater(null);
					ftpD.dismiss();
					ftpD = null;
				}
			}};
		handler.post(uiRunnable);
	}
		
	/**
	 * Show a list on a centered dialog 
	 * @param title
	 * @param cursor
	 * @param listener
	 */
	public static void showListDialog(String title,Cursor cursor,ListDialogListener listener)
	{
		// The Cursor is handed over as is. The dialog reads rows from it through
		// SimpleCursorAdapter.
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndCursor(title, cursor),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundCursorListDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();

	}

	public static void backgroundCursorListDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				TitleAndCursor tl = (TitleAndCursor)o1;
				showList2(tl.title,tl.cursor,(ListDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * SimpleCursorAdapter pairs these columns with the view ids in to by position: the display
	 * name goes to textView1 and the number to textView2.
	 */
	public static final String[] columns = new String[] { 
		ContactsContract.Contacts.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER };

	/**
	 * Three columns paired by position with the three ids in eto, with the raw contact id mapped
	 * to selectBox.
	 */
	public static final String[] ecolumns = new String[] { 
		ContactsContract.Contacts.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.RawContacts._ID };
  
    public static final int[] to = new int[] { R.id.textView1, R.id.textView2 };

    public static final int[] eto = new int[] { R.id.textView1, R.id.textView2,R.id.selectBox };

    /**
     * SimpleCursorAdapter, being a CursorAdapter, requires the cursor to contain an _id column.
     * The listener receives the clicked row's position, not that id. No cancel listener is set.
     */
    public static void showList2(String title, Cursor c,final ListDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return;
		SimpleCursorAdapter ca = new SimpleCursorAdapter(MyActivity.currentActivity, R.layout.textview, c, columns, to);
		AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.currentActivity);
		builder.setTitle(title);
		builder.setAdapter(ca, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
                    l.selected(item);
                }
        });
		AlertDialog alert = builder.create();
	    attachDialog(alert);
	    alert.show();
	}	
    
    /**
     * Resolves the title and forwards to the String variant, which shows a DoubleListDialog.
     */
    public static void showDoubleListDialog(int tid,Vector list,MultiChoiceDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		showDoubleListDialog(title, list, listener);
	}
	/**
	 * Show a list on a centered dialog 
	 * @param title
	 * @param list
	 * @param listener
	 */
	public static void showDoubleListDialog(String title,Vector list,MultiChoiceDialogListener listener)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndList(title, list),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundDoubleListDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}

	
	
	public static void backgroundDoubleListDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				TitleAndList tl = (TitleAndList)o1;
				showDoubleList(tl.title,tl.list,(MultiChoiceDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * The raw Vector from TitleAndList is passed where Vector<TwoStringProvider> is declared. Its
	 * elements are first cast to TwoStringProvider when DoubleListDialog reads them, not here.
	 */
	public static void showDoubleList(String title, Vector<TwoStringProvider> v,final MultiChoiceDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return;
		DoubleListDialog d = new DoubleListDialog(MyActivity.currentActivity,title,v,l);
		attachDialog(d);
		d.show();
	}

	/**
	 * Holds the one live MaintainanceDialog. A new status dismisses the old dialog and shows a new
	 * one.
	 */
	public static MaintainanceDialog main = null;
	
	public static void showMaintainanceDialog(MaintainanceStatus m)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(m,null) {
			public void runObject(Object o1, Object o2) {
				backgroundMaintainanceDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	
	public static void backgroundMaintainanceDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					MaintainanceStatus m  = (MaintainanceStatus)o1;
					if (main != null)
					{
						main.dismiss();
					}
					main = new MaintainanceDialog(MyActivity.currentActivity,m);
					// Shown with doShow and not passed to attachDialog, like the other
					// single-instance dialogs.
					main.doShow();
				}
			}
		}; 
		handler.post(uiRunnable);
		
	}

	/**
	 * Holds the one live PasswordResetDialog, replaced on each request.
	 */
	public static PasswordResetDialog resetPassword = null;
	
	/**
	 * Show the reset password dialog
	 * @param ticket
	 * @param retries
	 */
	public static void showResetPasswordDialog(long ticket,short retries)
	{
		// The LongAndShort takes the first slot and the second is null, the reverse of the
		// security path.
		ObjectRunnable threadRunnable = new ObjectRunnable(new LongAndShort(ticket,retries),null) {
			public void runObject(Object o1, Object o2) {
				backgroundResetPasswordDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
		
	public static void backgroundResetPasswordDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					LongAndShort ls = (LongAndShort)o1;
					if (resetPassword != null)
					{
						resetPassword.dismiss();
					}
					resetPassword = new PasswordResetDialog(MyActivity.currentActivity,ls.l,ls.s);
					resetPassword.doShow();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}
	/**
	 * Show dialog to select multiple emails 
	 * @param message
	 * @param l
	 */
	public static void showMultiSelectEmailDialog(String message,MultiEmailSelectListener l)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(message,l) {
			public void runObject(Object o1, Object o2) {
				backgroundMultiSelectEmailDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
		
	}
	
	/**
	 * Same construction as the single-email path, with a full-window layout applied after show. It
	 * returns an array of addresses through MultiEmailSelectListener.
	 */
	public static void backgroundMultiSelectEmailDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					String message = (String)o1;
					MultiEmailSelectListener l = (MultiEmailSelectListener)o2;
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					MultiSelectEmailDialog d = new MultiSelectEmailDialog(MyActivity.currentActivity,l);
					d.setTitle(message);
					
					lp.copyFrom(d.getWindow().getAttributes());
					lp.width = ViewGroup.LayoutParams.FILL_PARENT;
					lp.height = ViewGroup.LayoutParams.FILL_PARENT;
					attachDialog(d);
					d.show();					
					d.getWindow().setAttributes(lp);
				}
			}
		}; 
		handler.post(uiRunnable);			
	}
	
	/**
	 * Resolves the title and forwards it. The list must hold ItemAndState elements, as
	 * backgroundShowMultiSelectDialog declares.
	 */
	public static void showMultiSelectDialog(int tid,Vector list,MultiChoiceExtendedDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		showMultiSelectDialog(title, list, listener);
	}
	/**
	 * Show a list on a centered dialog 
	 * @param title
	 * @param list
	 * @param listener
	 */
	public static void showMultiSelectDialog(String title,Vector list,MultiChoiceExtendedDialogListener listener)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndList(title, list),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundMultiSelectDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}
	
	public static void backgroundMultiSelectDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				TitleAndList tl = (TitleAndList)o1;
				backgroundShowMultiSelectDialog(tl.title,tl.list,(MultiChoiceExtendedDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	

	/**
	 * Despite its name, it runs on the handler thread, called from the posted runnable. It returns
	 * quietly when no activity is current.
	 */
	public static void backgroundShowMultiSelectDialog(String title, Vector<ItemAndState> v,MultiChoiceExtendedDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return;
		MultiSelectDialog d = new MultiSelectDialog(MyActivity.currentActivity,title,v,l);
		attachDialog(d);
		d.show();
	}
	
	
	/**
	 * Holds the one live NewPasswordDialog, replaced on each request.
	 */
	public static NewPasswordDialog newPassword = null;
	
	/**
	 * Show the new passwordss dialog
	 */
	public static void showNewPasswordDialog()
	{
		// Has no arguments to carry, so both slots are null and the posted runnable ignores them.
		ObjectRunnable threadRunnable = new ObjectRunnable(null,null) {
			public void runObject(Object o1, Object o2) {
				backgroundNewPasswordDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
		
	public static void backgroundNewPasswordDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					if (newPassword != null)
					{
						newPassword.dismiss();
					}
					newPassword = new NewPasswordDialog(MyActivity.currentActivity);
					newPassword.doShow();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}
	
	/**
	 * Holds the one live WarningDialog. A new warning dismisses the shown one first.
	 */
	public static WarningDialog warning = null;
	
	/**
	 * Show the warning dialog
	 * @param title
	 * @param message
	 * @param okRes
	 */
	public static void showWarningDialog(String title,String message,String okRes,WarningDialogListener l)
	{
		// The three strings share one array in the fixed order title, message, OK label.
		// backgroundWarningDialogThread reads them back by the same positions.
		String[] array = new String[3];
		array[0] = title;
		array[1] = message;
		array[2] = okRes;
		ObjectRunnable threadRunnable = new ObjectRunnable(array,l) {
			public void runObject(Object o1, Object o2) {
				backgroundWarningDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}	
		
	public static void backgroundWarningDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					String str1[] = (String[])o1;
					WarningDialogListener l = (WarningDialogListener)o2;
					if (warning != null)
					{
						warning.dismiss();
					}
					warning = new WarningDialog(MyActivity.currentActivity,str1[0],str1[1],str1[2],l);
					warning.doShow();
				}
				
			}
			
		}; 
		handler.post(uiRunnable);		
	}

	

	public static void showSelectContactDialog(String message,ContactSelectListener l)
	{
		ObjectRunnable threadRunnable = new ObjectRunnable(message,l) {
			public void runObject(Object o1, Object o2) {
				backgroundSelectContactDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
		
	}
	public static void backgroundSelectContactDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					String message = (String)o1;
					ContactSelectListener l = (ContactSelectListener)o2;
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					// Unlike the email pickers, this dialog keeps WRAP_CONTENT width with
					// FILL_PARENT height. The layout is copied before show and applied after it.
					SelectContactDialog d = new SelectContactDialog(MyActivity.currentActivity,l);
					d.setTitle(message);
					
					lp.copyFrom(d.getWindow().getAttributes());
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.FILL_PARENT;
					attachDialog(d);
					
					d.show();					
					d.getWindow().setAttributes(lp);
				}
			}
		}; 
		handler.post(uiRunnable);	 
		
	}

	
	public static void showListDialog(int tid,Object[] list,ListDialogListener listener)
	{
		String title = ZenvodorApp.getResourceString(tid);
		showListDialog(title, list, listener);
	}
	/**
	 * Show a list on a centered dialog 
	 * @param title
	 * @param list
	 * @param listener
	 */
	public static void showListDialog(String title,Object[] list,ListDialogListener listener)
	{
		// Arrays get their own holder, because TitleAndList only holds a Vector.
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleAndArray(title, list),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundListDialogThread2(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}

	public static void backgroundListDialogThread2(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				TitleAndArray tl = (TitleAndArray)o1;
				showList2(tl.title,tl.list,(ListDialogListener)o2);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * Can run on the handler thread, as here, or be called directly on the UI thread; only direct
	 * callers get the returned dialog. It returns null when no activity is current. Each row is
	 * the element's toString(), so a null element throws NullPointerException before any dialog
	 * exists. Cancelling reports CANCELLED. This dialog is not passed to attachDialog.
	 */
	public static AlertDialog showList2(String title, Object[] list,final ListDialogListener l)
	{
		if (MyActivity.currentActivity == null)
			return null;
		final CharSequence[] items = new CharSequence[list.length];
		for(int i=0;i<list.length;i++)
		{
			items[i] = list[i].toString();
		}
		AlertDialog dialog=null;
	    AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.currentActivity);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
	        	l.selected(item);
	    }
	});
		dialog = builder.create();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				l.selected(CANCELLED);
			}
			
		}
		);
	    dialog.show();
	    return dialog;
	}	

	
	/**
	 * Passes three checks on the caller's thread before any thread is started. The SHOW_TUTORIALS
	 * setting defaults to 10 when unset; a value below 1 returns at once. The HelpDialog checks
	 * for this resource and that setting must also pass. For example, a setting of 0 logs the
	 * request and shows nothing. The setting's value is also passed into the dialog.
	 */
	public static void showHelpDialog(int res)
	{
		int tut = ZenvodorApp.getUIConfig().getValue("SHOW_TUTORIALS", 10);
		
 
		Logger.LogMessage(1, "Help dialog "+res+" set "+tut);
		if (tut < 1 )
			return;
		if (!HelpDialog.isTutorialEnable(res))
				return;
		if (!HelpDialog.gotHelp(res,tut))
				return;
		ObjectRunnable threadRunnable = new ObjectRunnable(new Integer(res),new Integer(tut)) {
			public void runObject(Object o1, Object o2) {
				backgroundHelpDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}

	/**
	 * Fills the window in both directions, using a layout copy taken before show. After show it
	 * replaces the window background with a ColorDrawable.
	 */
	public static void backgroundHelpDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				if (MyActivity.currentActivity != null)
				{
					Integer res = (Integer)o1;
					Integer res2 = (Integer)o2;
					HelpDialog s = new HelpDialog(MyActivity.currentActivity,res,res2);
					attachDialog(s);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(s.getWindow().getAttributes());
					lp.width = ViewGroup.LayoutParams.FILL_PARENT;
					lp.height = ViewGroup.LayoutParams.FILL_PARENT;
					s.show();
					s.getWindow().setAttributes(lp);
					ColorDrawable back = new ColorDrawable(0x40404040);
					s.getWindow().setBackgroundDrawable(back);

				}
			}
			
		}; 
		handler.post(uiRunnable);		
	}


	
	/**
	 * Show a list with a ticked item on a dialog
	 * @param list
	 * @param listener
	 * @param selected
	 * @param flags
	 * @param x
	 * @param y
	 */
	public static void showTickListDialog(Vector<String> list,ListDialogListener listener,int selected,int flags,int x,int y)
	{
		// The tick list has no title, so null is stored. The selected index, gravity flags and x/y
		// offsets all ride in one TitleListAndSelected.
		ObjectRunnable threadRunnable = new ObjectRunnable(new TitleListAndSelected(null,list,selected,flags,x,y),listener) {
			public void runObject(Object o1, Object o2) {
				backgroundTickListDialogThread(o1,o2);
			}};
		Thread  thread = new Thread(null, threadRunnable, "background");
		thread.start();
	}

	
	public static void backgroundTickListDialogThread(Object o1,Object o2)
	{
		ObjectRunnable uiRunnable = new ObjectRunnable(o1, o2) {
			@Override
			public void runObject(Object o1, Object o2) {
				TitleListAndSelected tl = (TitleListAndSelected)o1;
				showTickList(tl.title,tl.list,tl.selected,tl.flag,(ListDialogListener)o2,tl.x,tl.y);
			}
			
		}; 
		handler.post(uiRunnable);
	}
	
	/**
	 * Same two-pass layout as showList2, with the selected index passed to TickListSelectDialog.
	 * In the second pass the x and y offsets are written even when flag is 0, and the window
	 * manager then interprets them against that default gravity.
	 */
	private static void showTickList(String title, Vector v,int selected,int flag, final ListDialogListener l,int x,int y)
	{
		if (MyActivity.currentActivity == null)
			return;
		final TickListSelectDialog d = new TickListSelectDialog(MyActivity.currentActivity,title,v,l,selected);
		if (flag != 0)
		{
			Window w = d.getWindow();
		    WindowManager.LayoutParams WMLP = w.getAttributes();
		    WMLP.gravity = flag;
		    WMLP.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		    WMLP.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    w.setAttributes(WMLP);
		}
	    attachDialog(d);
		d.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(d.getWindow().getAttributes());
		if (flag != 0)
			lp.gravity = flag;
		lp.y = y;lp.x = x;
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		d.getWindow().setAttributes(lp);
	}

	
	
	/**
	 * Three-slot form of ObjectRunnable, used where a second listener or two boxed values must
	 * also cross the thread hop.
	 */
	private abstract static class Object3Runnable implements Runnable
	{
		Object obj1,obj2,obj3;
		Object3Runnable(Object o1,Object o2,Object o3)
		{
			obj1 = o1;
			obj2 = o2;
			obj3 = o3;
		}
       
		public abstract void runObject(Object o1,Object o2,Object o3);
		public void run()
		{
			runObject(obj1,obj2,obj3);
		}
	}
    /**
     * Captures two values when it is built and hands them to runObject when run() executes. The
     * same type serves both as the background thread's body and as the runnable posted to the
     * handler. The anonymous subclasses reuse the names o1 and o2 for runObject's parameters.
     */
    private abstract static class ObjectRunnable implements Runnable
    {
        Object obj1,obj2;
        ObjectRunnable(Object o1,Object o2)
        {
            obj1 = o1;
            obj2 = o2;
        }
        public abstract void runObject(Object o1,Object o2);
        public void run()
        {
        	runObject(obj1,obj2);
        }
    }
    /**
     * A label with a mutable tick state. showMultiList2 writes the state as the user clicks, so
     * the caller's list changes in place.
     */
    public static class ItemAndState  {
		public ItemAndState(boolean st,String i)
		{
			item = i;state = st;
		}
		public String item;
		public boolean state;
	}

	public static class StatusAndMood
	{
		public String mood;
		public short status; 
		StatusAndMood(short st,String m)
		{
			mood = m;status = st;
		}
	}

    /**
     * Carries a title with an untyped Vector. It is reused for ItemAndState, VerboseListObject and
     * TwoStringProvider lists, and each consumer casts the elements itself.
     */
    private static class TitleAndList
    {
    	public String title;
    	public Vector list;
    	TitleAndList(String t,Vector v)
    	{
    		title = t;list = v;
    	}
    }
    /**
     * Counterpart of TitleAndFourStrings for question dialogs whose body is a Vector of
     * TextAndColour entries instead of a title string.
     */
    private static class ListAndFourStrings
    {
    	public Vector info;
    	public String string1;
    	public String string2;
    	public String string3;
    	public String string4;
    	public int time;
    	ListAndFourStrings(Vector inf,String s1,String s2,String s3,String s4,int tm)
    	{
    		info = inf;
    		string1 =s1;string2=s2;string3=s3;string4=s4;time=tm;
    	}

    }

    private static class TitleAndArray
    {
    	public String title;
    	public Object[] list;
    	TitleAndArray(String t,Object[] v)
    	{
    		title = t;list = v;
    	}
    }

    private static class TitleAndCursor
    {
    	public String title;
    	public Cursor cursor;
    	TitleAndCursor(String t,Cursor c)
    	{
    		title = t;cursor = c;
    	}
    }

    /**
     * Holds the question title and up to four strings for MyQuestionDialog. string4 is the verb on
     * one path and null on the others, and time is the timer value, 0 where no timer was given.
     */
    private static class TitleAndFourStrings
    {
    	public String title;
    	public String string1;
    	public String string2;
    	public String string3;
    	public String string4;
    	public int time;
    	TitleAndFourStrings(String t,String s1,String s2,String s3,String s4,int tm)
    	{
    		title = t;
    		string1 =s1;string2=s2;string3=s3;string4=s4;
    		time = tm;
    	}

    }
    
    /**
     * The constructor argument f ends up as the window gravity in showList2.
     */
    private static class TitleListAndPos
    {
    	int y;
    	public String title;
    	public Vector list;
    	int flag;
    	TitleListAndPos(String t,Vector v,int f)
    	{
    		title = t;list = v;
    		flag = f;
    	}
    }
    /**
     * Holds the tick-list request. flag is the window gravity, x and y are window offsets, and
     * selected is passed to TickListSelectDialog.
     */
    private static class TitleListAndSelected
    {
    	int y,x;
    	public String title;
    	public Vector list;
    	int flag;
    	int selected;
    	TitleListAndSelected(String t,Vector v,int s,int f,int x,int y)
    	{
    		title = t;list = v;
    		flag = f;
    		selected = s;
    		this.x = x;
    		this.y = y;
    	}
    }
    /**
     * Holds the TextEditDialog constructor arguments other than the activity and the two
     * listeners. okRes and okFirst default to R.string.OK and true unless the ten-argument
     * showTextEditDialog supplies them.
     */
    private static class TitleAnd3Lists
    {
    	public String title;
    	public String[] list1,list2;
    	public byte flags[];
    	public boolean cancelable;
    	public String buttonText;
    	public boolean okFirst;
    	public int okRes;
    	TitleAnd3Lists(String t,String[] l1,String[] l2,byte[] f,boolean cancel,String bt,int okRes,boolean okFirst)
    	{
    		title = t; list1 = l1;;list2=l2;
    		flags = f;cancelable = cancel;buttonText = bt;
    		this.okRes = okRes;
    		this.okFirst = okFirst;
    	}
    } 
}
