/*
 * Shows a dialog of swipeable help pages and tracks, in one long preference, which tutorials the
 * user has turned off. A tutorial id indexes a table of layout arrays: set 2 selects one table and
 * any other set selects the other. The constructor builds a ViewPager whose adapter gets that id's
 * layout list. While a set-2 dialog is open its activity is held in portrait, and the saved
 * orientation is put back on dismiss. The close and dontShow views both dismiss the dialog;
 * dontShow first sets the tutorial's bit in the preference, which isTutorialEnable then reads.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.Zenvodor.Logger;

public class HelpDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
	/**
	 * Tutorial id this dialog shows; it indexes the page table and is the id passed to
	 * disableTutorial when dontShow is clicked.
	 */
	int res;
	Activity parent;
	/**
	 * Stays -1 unless a set-2 constructor records the activity's requested orientation; onDismiss
	 * restores whatever value is held here.
	 */
	int saveOrient=-1;
	public static final int NO_HELP=-1;
	public static final int MAIN_TUTORIAL=0;
	public static final int CONTACTS_TUTORIAL=1;
	public static final int FILES1_TUTORIAL=2;
	public static final int FILES2_TUTORIAL=3;
	public static final int NOTES_TUTORIAL=4;
	public static final int GALLERY_TUTORIAL=5;
	public static final int TODO_TUTORIAL=6;
	public static final int CALENDAR_TUTORIAL=7;
	public static final int PLAYER_MAIN_TUTORIAL=8;
	public static final int PLAYER_LIST_TUTORIAL=9;
	public static final int LOGIN_TUTORIAL=10;
	public static final int SERVICE_TUTORIAL=11;
	public static final int mainPagesCos[]={		R.layout.help_main_cos1,
			R.layout.help_main_cos2,R.layout.help_service_cos};
	public static final int loginPagesCos[]={R.layout.help_login_cos};
	public static final int servicePageCos[]={R.layout.help_service_cos};
	public static final int mainPages[]={		R.layout.help_main,R.layout.help_main2,
		R.layout.help_main3,R.layout.help_main4};
	public static final int contactPages[]={R.layout.help_contacts,R.layout.help_contacts2};
	public static final int files1Pages[]={R.layout.help_files};
	public static final int files2Pages[]={R.layout.help_files2};
	public static final int notesPages[]={R.layout.help_notes};
	public static final int galleryPages[]={R.layout.help_gallery,R.layout.help_gallery2};
	public static final int todoPages[]={R.layout.help_todo};
	public static final int calendarPages[]={R.layout.help_calendar};
	public static final int playerListPages[]={R.layout.help_player,R.layout.help_player2};
	public static final int playerMainPages[]={R.layout.help_player_main,R.layout.help_player_main2};
	/**
	 * Maps bit position to tutorial id: the id at index i owns bit 1<<i of the preference, so
	 * MAIN_TUTORIAL at index 0 is bit 1 and SERVICE_TUTORIAL at index 11 is bit 0x800.
	 */
	public static final int idTable[]={0,CONTACTS_TUTORIAL,FILES1_TUTORIAL,FILES2_TUTORIAL,NOTES_TUTORIAL,
			GALLERY_TUTORIAL,TODO_TUTORIAL,CALENDAR_TUTORIAL,PLAYER_MAIN_TUTORIAL,PLAYER_LIST_TUTORIAL,LOGIN_TUTORIAL,
			SERVICE_TUTORIAL};
	// indexed by tutorial id; entries without help pages are null
	public static final int pagese[][]={mainPages,contactPages,files1Pages,files2Pages,
		notesPages,galleryPages,todoPages,calendarPages,playerMainPages,playerListPages,null,null};
	/**
	 * Table used for set 2; only MAIN_TUTORIAL and LOGIN_TUTORIAL have pages here, so gotHelp is
	 * false for every other id with that set.
	 */
	public static final int pagesc[][]={mainPagesCos,null,null,null,null,null,null,null,null,null,
		loginPagesCos,null};
	/**
	 * Each constructor assigns the table it used, so this holds the choice of the most recently
	 * built dialog; the local of the same name in gotHelp shadows it.
	 */
	public static int pages[][]=null;
	/**
	 * All low 32 bits are set, which covers every bit getMask can return (bits 0 to 11), so
	 * writing it marks every mapped tutorial as turned off.
	 */
	public static final long HELP_OFF=0xffffffffL;
	
	/**
	 * Any set other than 2, such as 0 or 1, selects pagese.
	 */
	public static int[][] getPages(int set) {
		return set==2?pagesc:pagese;
	}
	
	/**
	 * Example: gotHelp(LOGIN_TUTORIAL, 2) finds loginPagesCos and returns true, while
	 * gotHelp(LOGIN_TUTORIAL, 1) finds null and returns false; res must lie within 0 to 11 to
	 * index either table.
	 */
	public static boolean gotHelp(int res,int set) {
		int pages[][]=getPages(set);
		int val[]=pages[res];
		Logger.LogMessage(1, "Set "+set+":"+res+"="+val);
		return val!=null;
	}
	
	public HelpDialog(Context c,int res,int set) {
		super(c);
		// Set 2 expects the context to be an Activity; if the cast or the orientation call throws,
		// the catch leaves parent and saveOrient as they were and the dialog is still built.
		if (set==2) {
			try {
				parent=(Activity)c;
				saveOrient=parent.getRequestedOrientation();
				Logger.LogMessage(1,"Saving "+parent+" orient "+saveOrient);
				parent.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // set to portrait.
			} catch (Exception e) {
			}
		}
		setOnDismissListener(this);
		this.res=res;
		pages=getPages(set);
		// The same translucent colour backs both the window and the pager.
		ColorDrawable cd=new ColorDrawable(0x40404040);
		Window window = getWindow(); 
		window.setBackgroundDrawable(cd);
		// This has to run before setContentView below, because window features cannot be requested
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewPager pager=new ViewPager(getContext());
		pager.setBackgroundDrawable(cd);
		// res indexes the chosen table; an id whose entry is null there hands the adapter a null
		// page list, and gotHelp reports whether the entry exists.
		MyPagerAdapter adapter=new MyPagerAdapter(getContext(),pages[res],this);
		pager.setOnPageChangeListener(new PageChangeListener());
		// ViewPager raises limits below 1 to 1, so neighbouring pages are still kept built.
		pager.setOffscreenPageLimit(0);
		pager.setAdapter(adapter);
		super.setContentView(pager); 
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.close)
			dismiss();
		else if (id==R.id.dontShow) {
			// Sets this tutorial's bit before closing, so isTutorialEnable(res) returns false from
			// then on.
			disableTutorial(res);
			dismiss();
		}
	}

	public static class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageScrollStateChanged(int state) {
		}
		public void onPageSelected(int position) {
			Logger.LogMessage(1, "Page "+position+" selected ");
		}
	}
	
	/**
	 * Bit mask of turned-off tutorials; the default 0 means every tutorial is on.
	 */
	public static long getTutorialEnable() {
		return TabConfigScreen.getPrefLong("PREF_TUTORIAL_ENABLE", 0);
	}
	
	/**
	 * Returns 1 doubled once per position before the id in idTable, or 0 when the id is absent.
	 * Example: GALLERY_TUTORIAL sits at index 5, so b doubles five times from 1 to 32 (0x20);
	 * NO_HELP matches nothing and yields 0.
	 */
	public static long getMask(int id) {
		long b=1;
		for (int i=0;i<idTable.length;i++) {
			if (id==idTable[i]) 
				return b;
			b*=2;
		}
		return 0;
	}
	
	public static void disableTutorial(int id) {
		long b=getMask(id);
		// Ids without a mask leave the preference untouched; the OR keeps the bits of the other
		// tutorials.
		if (b!=0) {
			long tValue=getTutorialEnable();
			tValue|=b;
			TabConfigScreen.putPrefLong("PREF_TUTORIAL_ENABLE",tValue);
		}
	}

	public static void enableAllTutorials() {
		Logger.LogMessage(1, "Enable all tutorials");
		TabConfigScreen.putPrefLong("PREF_TUTORIAL_ENABLE",0);
	}

	public static void clearAllTutorials() {
		Logger.LogMessage(1, "Disable all tutorials");
		TabConfigScreen.putPrefLong("PREF_TUTORIAL_ENABLE",HELP_OFF);
	}

	/**
	 * A set bit means off. Ids without a mask, such as NO_HELP, are reported as off rather than
	 * on.
	 */
	public static boolean isTutorialEnable(int id) {
		long b=getMask(id);
		boolean isEnable=true;
		if (b!=0) {
			long tValue=getTutorialEnable();
			Logger.LogMessage(1,"TValue= "+Long.toHexString(tValue)+" mask="
					+Long.toHexString(b));
			if ((tValue&b)!=0) 
				isEnable=false;
		} else {
			Logger.LogMessage(1,"mask="+Long.toHexString(b));
			isEnable=false; // OFF tutorial.
		}
		return isEnable;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		try {
			// When the dialog was not built with set 2, parent is null and this call throws; the
			// catch absorbs it so dismissal completes normally.
			Logger.LogMessage(1,"Setting "+parent+" orient to "+saveOrient);
			parent.setRequestedOrientation(saveOrient);
		} catch (Exception e) {
		}
	}

}
