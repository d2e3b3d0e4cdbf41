/*
 * Shows the engine's event list one event at a time: the sender and date, then each attachment
 * rendered as text, a bitmap or HTML, followed by any action buttons and an optional Dismiss
 * button. Header buttons and the options menu move eventNumber, and addEvent rebuilds the screen
 * from it after removeFields clears the previous event's views and lists. Buttons and menu entries
 * carry ActionPkt actions, which performAction or performMenuAction either send to the engine or
 * run locally. Deleting or dismissing then redisplays the list. Engine notifications reload the
 * list on the UI thread through doUpdateOnUI. The listener is registered in onCreate and onResume
 * and cleared in onPause.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Zenvodor.Action;
import com.Zenvodor.ActionPkt;
import com.Zenvodor.Event;
import com.Zenvodor.EventAttachment;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * The activity is the click listener for every button it creates, the engine's event listener, and
 * the listener for the title bar and the tab bar.
 */
public class EventActivity extends MyActivity implements View.OnClickListener, EventListener, ServiceListTitle.PlusListener, TabBar.Listener {
	/**
	 * Passed to EventTimer only for events whose body type is 1; when the timer fires, doTimeout
	 * strips that event's buttons and attachments.
	 */
	private static final long EVENT_TIMEOUT=10000;
	ScrollView scroll;
	/**
	 * Index into events of the event on screen; addEvent treats any index not below events.size()
	 * as the empty state.
	 */
	int eventNumber;
	/**
	 * Vector of Long event ids taken from the engine; doUpdateOnUI replaces it on every
	 * notification.
	 */
	Vector events;
	Button nextButton;
	Button prevButton;
	Button lastButton;
	Button firstButton;
	/**
	 * A non-focusable Button used to display the "n of m" text; it stays null when
	 * FD_EVENT_BUTTONS is off, which is why every use checks for null.
	 */
	Button label;
	RowLayout bottomButtons;
	LinearLayout header;
	LinearLayout master;
	MyTextView info;
	MyTextView body;
	Button dismiss;
	/**
	 * EventButtons of the shown event in display order; onOptionsItemSelected indexes this by menu
	 * id offset, so its order must match the one onPrepareOptionsMenu used.
	 */
	Vector buttons;
	Vector menuItems;
	Vector invisibleItems;
	EventTimer eTimer;
	/**
	 * Views appended straight to master rather than to attachmentManager, kept so removeTemp can
	 * take them out and focusedViewNumber can map focus back to an attachment index.
	 */
	Vector tempItems;
	/**
	 * Exactly the menu items placed in the last prepared options menu; entry k has menu id
	 * k+MENU_FIRST_TEMP.
	 */
	Vector tempMenuItems;
	SideDrawerHelper drawerHelper;
	TabBar tabBar;
	boolean tabAdded=true;
	LinearLayout tabLayout;
	LinearLayout attachmentManager;
	int backColour;
	int textColour;
	/**
	 * textUsed marks that the first text attachment already went into body; textNumber is that
	 * attachment's index, returned when attachmentManager has focus.
	 */
	boolean textUsed;
	int textNumber;
	/**
	 * Title-bar button numbers compared in pressed(): by default button 0 finishes and sideMenu -1
	 * opens nothing. The recent-files screens reassign both values in onCreate.
	 */
	int goBack;
	/**
	 * Count of dynamic menu items added last time, so the next onPrepareOptionsMenu can remove ids
	 * MENU_FIRST_TEMP to MENU_FIRST_TEMP+numTemp-1.
	 */
	int numTemp;
	/**
	 * Menu id of the first button entry, or 0 when the last prepared menu had no buttons.
	 */
	int firstButtonMenu;
	int sideMenu;
	
	View theParent;
	
	final static int MENU_FIRST=1;
	final static int MENU_NEXT=2;
	final static int MENU_PREV=3;
	final static int MENU_LAST=4;
	final static int MENU_DISMISS=5;
	/**
	 * Base for dynamically numbered menu items; it must stay above the fixed ids so they never
	 * collide.
	 */
	final static int MENU_FIRST_TEMP=6;
	
	/**
	 * Labels whose measured widths are summed in onCreate to decide whether Prev and Next fit as
	 * words or must shrink to arrows.
	 */
	static final int buttonStrings[]=
		{
			R.string.EVENT_FIRST,
			R.string.EVENT_PREV,
			R.string.EVENT_OF,
			R.string.EVENT_NEXT,
			R.string.EVENT_LAST,
		};
	
	
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before any content view is set, so it comes before
        // setOurContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	textColour=ZenvodorApp.getForegroundColour(5);
    	backColour=ZenvodorApp.getBackgroundColour(5);
    	
    	String titles=ZenvodorApp.getResourceString(R.string.EVENT_SCREEN);
		// br and bl are passed as the third and fourth ServiceListTitle arguments. The two
		// recent-files screens change them, along with goBack and sideMenu.
		int br=0;
		int bl=ZenvodorApp.HOME;
		goBack=0;
		sideMenu=-1;
		if (ZenvodorActivity.isRecentFilesScreen1()) {
			goBack=-1;
			sideMenu=0;
		} else if (ZenvodorActivity.isRecentFilesScreen2()) {
			br=ZenvodorApp.HOME;
			bl=R.drawable.back_arrowc;
			sideMenu=1;
		}
	
		ServiceListTitle s=new ServiceListTitle(this,titles,br,bl,this);
		buttons=new Vector();
		menuItems=new Vector();
		invisibleItems=new Vector();
		tempItems=new Vector();
		tempMenuItems=new Vector();
		numTemp=0;
		master=new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);
		master.addView(s);
		header=new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		attachmentManager=new LinearLayout(this);
		attachmentManager.setOrientation(LinearLayout.VERTICAL);

		// The width estimate counts five buttons' padding plus each label. With padding 20, that
		// is 100 plus the text widths. When the total exceeds the screen width, only Prev and Next
		// are switched to arrows.
		if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_EVENT_BUTTONS)) {
			firstButton=makeButton(R.string.EVENT_FIRST);
			Paint p=firstButton.getPaint();
			int pad=firstButton.getPaddingLeft()+firstButton.getPaddingRight();
			float w=pad*5;
			for (int i=0; i<buttonStrings.length; i++) {
				if (buttonStrings[i]==R.string.EVENT_OF) {
					// The "of" text is measured with 20 and 20 filled in as a typical two-digit
					// count.
					float e=p.measureText(makeEventText(20,20));
					w+=e;
					Logger.LogMessage(1,"etext is "+e);
				} else {
					w+=p.measureText(ZenvodorApp.getResourceString(buttonStrings[i]));
				}
			}
			Logger.LogMessage(1,"Text is "+w+" size is "+ZenvodorApp.screenWidth()+" padding="+pad);
			boolean useArrows=false;
			if (w>ZenvodorApp.screenWidth()) {
				useArrows=true;
			}
			header.addView(firstButton);
			prevButton=makeButton(R.string.EVENT_PREV);
			if (useArrows)
				prevButton.setText(" < ");
			header.addView(prevButton);
			// The label is a Button so it matches the others visually; weight 1 makes it take
			// whatever width the four navigation buttons leave.
			label=makeButton(R.string.EVENT_OF);
			label.setFocusable(false);
			LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			label.setLayoutParams(l);
			header.addView(label);
			nextButton=makeButton(R.string.EVENT_NEXT);
			if (useArrows)
				nextButton.setText(" > ");
			header.addView(nextButton);
			lastButton=makeButton(R.string.EVENT_LAST);
			header.addView(lastButton);
		} else {
			// Without the feature, only image Prev and Next buttons appear. An empty weighted
			// TextView between them pushes Next to the right edge.
			prevButton=makeButton(ZenvodorApp.EVENT_PREV_TEXT);
			prevButton.setBackgroundResource(ZenvodorApp.EVENT_PREV_IMAGE);
			prevButton.setPadding(20,0,10,0);
			header.addView(prevButton);
			TextView t=new TextView(this);
			LinearLayout.LayoutParams l=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			header.addView(t,l);
			nextButton=makeButton(ZenvodorApp.EVENT_NEXT_TEXT);
			nextButton.setBackgroundResource(ZenvodorApp.EVENT_NEXT_IMAGE);
			nextButton.setPadding(10,0,20,0);
			header.addView(nextButton);
		}

		master.addView(header);
		
		// info holds the date and sender. body is added to attachmentManager only when an event
		// has a text attachment. Views appended later to master land below attachmentManager.
		info=new MyTextView(this);
		Drawable d=getDrawable();
		info.setBackgroundDrawable(d);
		master.addView(info);
		body=new MyTextView(this);
		body.setBackgroundDrawable(d);
		master.addView(attachmentManager);
		master.setBackgroundColor(backColour);
		scroll=new ScrollView(this);
        scroll.addView(master,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
        
		// If a shared tab bar exists, the scroll view gets weight 1 above it. registerAttached
		// records which layout holds it, which onResume checks.
		tabBar=ZenvodorActivity.releaseTabBarAndSet((byte) 1);
		View parent=scroll;
		if (tabBar!=null) {
			tabLayout=new LinearLayout(this);
			tabLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
			lp.weight=1;
			tabLayout.addView(scroll,lp);
			tabLayout.addView(tabBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			tabBar.setListener(this);
			tabBar.registerAttached(tabLayout);
			tabAdded=true;
			parent=tabLayout;
			tabBar.selectTab(3);
		}
		
		// When a side menu exists, the drawer layout wraps the content and becomes the window
		// content.
		if (ZenvodorActivity.sideMenuSize>0) {
			drawerHelper=new SideDrawerHelper(ZenvodorActivity.sideMenuSize,parent,this,(byte) 3);
			setOurContentView(drawerHelper.getDrawerLayout());
		} else {
			setOurContentView(parent);
		}
		getWindow().getDecorView().setBackgroundColor(backColour);
        events=ZenvodorApp.getEngine().getOurEventList();
        // The intent's event id positions eventNumber; the default 0 (or any unmatched id) leaves
        // it at the first event.
        findEvent(getIntent().getIntExtra("com.Zenvodor.event",0));
        ZenvodorApp.getEngine().addEventListener((byte) 25,this);
        addEvent();
    }
	
	Button makeButton(int id) {
		// An id of 0 produces a button with empty text instead of a resource lookup.
		String str="";
		if (id!=0) {
			str=ZenvodorApp.getResourceString(id);
		}
		return makeButton(str);
	}
    
	Button makeButton(String str) {
		Button b=new Button(this);
		b.setText(str);
		b.setOnClickListener(this);
		return b;
	}
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        // Cleared here and re-added in onResume, so engine notifications only refresh this screen
        // while it is in the foreground.
        ZenvodorApp.getEngine().clearEventListener((byte) 25);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
		if (tabBar!=null) {
			// The tab bar is shared, so while paused it may have been attached to another layout;
			// it is re-added and re-bound here.
			if (!tabBar.weAreAttached(tabLayout)) {
				tabAdded=true;
				tabLayout.addView(tabBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				tabBar.registerAttached(tabLayout);
				tabBar.setListener(this);
			}
		} 
        ZenvodorApp.getEngine().addEventListener((byte) 25,this);
	}

	@Override
	public void onClick(View v) {
		// Navigation buttons are tested first, then Dismiss, then event buttons. An event button
		// is matched to entries in buttons by case-insensitive text. If the button's tag names a
		// different event, nothing is performed. An exception while reading the tag is ignored and
		// the action still runs.
		if (v==firstButton) {
			doFirst();
		} else if (v==lastButton) {
			doLast();
		} else if (v==prevButton) {
			doPrev();
		} else if (v==nextButton) {
			doNext();
		} else if (v instanceof Button) {
			if (v==dismiss) {
				Long id=(Long) events.elementAt(eventNumber);
				Logger.LogMessage(1,"Would dismiss event "+id.longValue());
				// Dismiss only goes through while the engine reports a connection.
				if (canWrite())
				{
					deleteOrDismissEvent(id.longValue(),false);
				}
			} else {
				Button b=(Button) v;
				for (int i=0; i<buttons.size(); i++) {
					Action.EventButton e=(Action.EventButton) buttons.elementAt(i);
					String t=(String) b.getText();
					if (t.equalsIgnoreCase(e.text)) {
						try {
							Action.EventButton bb=(Action.EventButton) b.getTag();
							Logger.LogMessage(1, "(1)Perform action for "+e.text+" "+e.eventId+"=="+bb.eventId);
							if (bb.eventId!=e.eventId)
								return;
						} catch (Exception ee) {}
						performAction(e.action,e.eventId,e.attachmentNumber);
					}
				}
			}
		}
	}

	private void addEvent() {
		// For an empty list, or an index past its end, the screen falls back to the empty state.
		if ( eventNumber<events.size() && events.size()>0) {
			Long id=(Long) events.elementAt(eventNumber);
			Event e=ZenvodorApp.getEngine().getOurEvent(id.longValue());
			removeFields();
			textUsed=false;
			if (label!=null) {
				// For eventNumber 0 of a three-event list this shows the text with 1 and 3 filled
				// in.
				label.setText(makeEventText(eventNumber+1,events.size()));
			}
			ZenvodorListObject pe=ZenvodorApp.getEngine().getZenvodorAll(e);
			info.setText(ZenvodorApp.getResourceString(R.string.EVENT_RECEIVED)+" "+ Utils.formatDate(e.creationDatetime.getDateAsMs())+"\n"+ZenvodorApp.getResourceString(R.string.FROM)+" "+pe.toString());
			Drawable d=getDrawable();
			info.setBackgroundDrawable(d);
			info.postInvalidate();
			// removeFields has already cancelled any earlier timer, so at most one is running.
			if (e.body.bodyType==1)
				eTimer=new EventTimer(EVENT_TIMEOUT,this);
			for (int i=0; i<e.body.attachments.length; i++) {
				// Type 0 is text, 1 a bitmap and 3 HTML; any other type adds no view but still
				// contributes buttons and menu items below.
				switch (e.body.attachments[i].attachmentType) {
				case 0:
					{
						String str=e.body.attachments[i].getString();
						// Only the first text attachment uses body; each later one becomes a
						// separate view appended to master in attachment order.
						if (textUsed) {
							MyTextView t=new MyTextView(this);
							t.setText(str);
							addTempView(t,i);
						} else {
							textUsed=true;
							body.setText(str);
							attachmentManager.addView(body);
							textNumber=i;
						}
					}
					break;
				case 1:
					{
						EventAttachment.BitmapInfo  b=e.body.attachments[i].getBitmapInfo();
						// Bitmaps with no local name are skipped; the view is focusable so
						// focusing it selects that attachment's menu items.
						if (b.localName!=null) {
							MyBitmapView test=new MyBitmapView(b,this);
							test.setFocusable(true);
							addTempView(test,i);
						}
					}
					break;
				case 3:
					{
						String html=e.body.attachments[i].getHtml();
						addTempHtmlField(html,i);
					}
					break;
				}
				Vector v=e.body.attachments[i].getButtons(i);
				addButtons(e,v);
				v=e.body.attachments[i].getMenuItems(i);
				addMenuItems(e,v);
				v=e.body.attachments[i].getInvisbleItems(i);
				addInvisibleItems(e,v);
			}
			// Added after all buttons, so Dismiss sits at the bottom, and only when showDismiss
			// allows it.
			addDismiss();
			scroll.postInvalidate();
		} else {
			emptyEvents();
		}
	}

	/**
	 * Runs before every rebuild so views and list entries from the previous event do not pile up.
	 * It cancels the timer, detaches the button row and Dismiss, empties the lists, removes temp
	 * views and attachmentManager's children, then invalidates the content root.
	 */
	private void removeFields() {
		if (eTimer!=null) {
			eTimer.cancel();
			eTimer=null;
		}
		if (bottomButtons!=null) {
			Logger.LogMessage(1, "Removing "+bottomButtons);
			master.removeView(bottomButtons);
			bottomButtons=null;
			buttons.removeAllElements();
		}
		if (dismiss!=null) {
			master.removeView(dismiss);
			dismiss=null;
		}
		menuItems.removeAllElements();
		invisibleItems.removeAllElements();
		removeTemp();
		attachmentManager.removeAllViews();
		handleLayoutBug();
	}

	/**
	 * Two placeholders are filled in turn: index via insertNumber's default form, then number via
	 * the '*' form, so (2,5) yields the "2 of 5" style text.
	 */
	private String makeEventText(long index,long number) {
		String str=ZenvodorApp.getResourceString(R.string.EVENT_OF);
		str=Utils.insertNumber(str,index);
		str=Utils.insertNumber(str,number,'*');
		return str;
	}
	
	private void doFirst() {
		eventNumber=0;
		addEvent();
	}
	
	private void doLast() {
		// Math.max keeps the index at 0 for an empty list, and addEvent then shows the empty
		// state.
		eventNumber=Math.max(events.size()-1,0);
		addEvent();
	}
	
	/**
	 * At the first or last event these do nothing rather than wrap.
	 */
	private void doPrev() {
		if (eventNumber>0) {
			eventNumber--;
			addEvent();
		}
	}
	
	private void doNext() {
		if (eventNumber<events.size()-1) {
			eventNumber++;
			addEvent();
		}
	}
	
	/**
	 * Each item is stamped with the event id so the later action knows which event it belongs to;
	 * the item objects from the attachment are modified in place.
	 */
	private void addMenuItems(Event e,Vector v) {
		if (v!=null && v.size()>0) {
			for (int i=0; i<v.size(); i++) {
				Action.EventMenuItem em=(Action.EventMenuItem) v.elementAt(i);
				em.eventId=e.eventId;
				menuItems.addElement(em);
			}
		}
	}
	private void addInvisibleItems(Event e,Vector v) {
		if (v!=null && v.size()>0) {
			for (int i=0; i<v.size(); i++) {
				Action.EventInvisibleItem ei=(Action.EventInvisibleItem) v.elementAt(i);
				ei.eventId=e.eventId;
				invisibleItems.addElement(ei);
			}
		}
	}
	
	/**
	 * The button row is created on the first button of an event and appended to master at that
	 * point. Each Button's tag holds its EventButton for onClick's event id check.
	 */
	private void addButtons(Event e,Vector b) {
		if (b!=null && b.size()>0) {
			if (bottomButtons==null) {
				bottomButtons=new RowLayout(this);
				Logger.LogMessage(1, "Adding bottom button"+bottomButtons);
				addToMaster(bottomButtons);
			}
			for (int i=0; i<b.size(); i++) {
				Action.EventButton eb=(Action.EventButton) b.elementAt(i);
				eb.eventId=e.eventId;
				Button buttonField=new Button(this);
				buttonField.setText(eb.text);
				buttonField.setTag(eb);
				buttonField.setOnClickListener(this);
				bottomButtons.addView(buttonField);
				configureButton(buttonField);
				buttons.addElement(eb);
			}
		}
	}
	
	/**
	 * Dismiss is shown unless at least one button carries an action; with no buttons it is always
	 * shown.
	 */
	public boolean showDismiss() {
		boolean showDismiss=true;
		if (buttons.size()>0) {
			for (int i=0; i<buttons.size(); i++) {
				Action.EventButton eb=(Action.EventButton) buttons.elementAt(i);
				if (eb.action!=null) {
					showDismiss=false;
					break;
				}
			}
		}
		return showDismiss;
	}
	public void addDismiss() {
		if (showDismiss()) {
			dismiss=new Button(this);
			ViewGroup.LayoutParams l=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			dismiss.setLayoutParams(l);
			dismiss.setOnClickListener(this);
			dismiss.setText(R.string.DISMISS);
			addToMaster(dismiss);
		}
	}
	
	/**
	 * Does nothing without an action or a connection. Target 2 goes to sendEventActionLocal.
	 * Target 3 runs a local function chosen by functionUuid: 100 deletes, 103 dismisses, 101
	 * downloads the attachment, 102 downloads and then uploads with startFTPPut, 105 opens the
	 * planet browser and 106 opens a named file. Any other target goes to sendEventAction.
	 * Afterwards the event is dismissed unless it was already deleted or dismissed.
	 */
	void performAction(ActionPkt action,long eventId,int aNo) {
		if (action!=null && canWrite()) {
			boolean doneDismiss=false;
			if (action.target==2) {
				Logger.LogMessage(1, "Would perform action "+action.functionUuid+" to target "+action.target);
				Event e=ZenvodorApp.getEngine().getOurEvent(eventId);
				ZenvodorApp.getEngine().sendEventActionLocal(action,e.eventVersion);
			} else if (action.target==3) {
				if (action.functionUuid==100L) {
					Logger.LogMessage(1, "Would Delete event "+eventId);
					deleteOrDismissEvent(eventId,true);
					doneDismiss=true;
				} else if (action.functionUuid==103L) {
					Logger.LogMessage(1, "Would Dismiss event "+eventId);
					deleteOrDismissEvent(eventId,false);
					doneDismiss=true;
				} else if (action.functionUuid==101L) {
					Logger.LogMessage(1, "Would save object in event "+eventId);
					Event e=ZenvodorApp.getEngine().getOurEvent(eventId);
					EventAttachment.BitmapInfo b=e.body.attachments[aNo].getBitmapInfo();
					ZenvodorApp.getEngine().downloadFile(b.localName,b.uuid,(byte) 9,0,0,false);
				} else if (action.functionUuid==102L) {
					Logger.LogMessage(1, "Would save object to planet in event "+eventId);
					Event e=ZenvodorApp.getEngine().getOurEvent(eventId);
					EventAttachment.BitmapInfo b=e.body.attachments[aNo].getBitmapInfo();
					if (ZenvodorApp.getEngine().downloadFile(b.localName,b.uuid,(byte) 9,0,0,true)) {
						Logger.LogMessage(1, "Got file "+b.localName+" uploading to my planet");
						ZenvodorApp.getEngine().startFTPPut(MyFile.fullZenvodorName(b.localName), null, null, 0, 0, (byte) 9, false,null);
					}
				} else if (action.functionUuid==105L) {
					Logger.LogMessage(1, "Open cloud folder ");
					for (int i=0; i<action.parameters.length; i++) {
						Logger.LogMessage(1, "P"+i+"="+UtilsHex.toHexString(action.parameters[i])+"]");
					}
					byte []folder=action.parameters[0];
					PlanetDiskTopActivity.startPlanetBrowser(this, folder, PlanetDiskBrowserActivity.MODE_NORMAL, null);
				} else if (action.functionUuid==106L) {
					Event e=ZenvodorApp.getEngine().getOurEvent(eventId);
					Logger.LogMessage(1,"Download and open "+e.eventVersion);
					for (int i=0; i<action.parameters.length; i++) {
						Logger.LogMessage(1, "P"+i+"="+UtilsHex.toHexString(action.parameters[i])+"]");
					}
					if (action.parameters.length>=3) {
						byte uuid[]=action.parameters[1];
						// Needs at least three parameters. For example, a 12-byte third parameter
						// leaves 8 name bytes, copied from indices 4 to 11 and decoded as a 16-bit
						// string. With 4 bytes or fewer nothing is opened.
						int len=action.parameters[2].length-4;
						if (len>0) {
							// the name follows a 4-byte prefix
							byte tt[]=new byte[action.parameters[2].length-4];
							for (int i=4; i<action.parameters[2].length; i++) {
								tt[i-4]=action.parameters[2][i];
							}
							String name=Utils.unEncodeString16(tt);
							Logger.LogMessage(1,"Got name "+name+" from "+UtilsHex.toHexString(tt));
							ZenvodorActivity.us.doView(name, uuid);
						}
					}
				} else {
					Logger.LogMessage(1, "Unknown local function "+action.functionUuid);
				}
			} else {
				Logger.LogMessage(1, "Would perform action "+action.functionUuid+" to target "+action.target);
				Event e=ZenvodorApp.getEngine().getOurEvent(eventId);
				ZenvodorApp.getEngine().sendEventAction(action,e.eventVersion);
			}
			if (!doneDismiss) {
				deleteOrDismissEvent(eventId,false);
			}
		}
	}
	

	/**
	 * Same dispatch as performAction but without the local target 2 branch or functions 105 and
	 * 106. It never dismisses the event afterwards.
	 */
	void performMenuAction(ActionPkt action,long eventId,int aNo) {
		if (action!=null && canWrite()) {
			if (action.target==3) {
				if (action.functionUuid==100L) {
					Logger.LogMessage(1, "Would Delete event "+eventId+" attchment"+aNo);
					deleteOrDismissEvent(eventId,true);
				} else if (action.functionUuid==103L) {
					Logger.LogMessage(1, "Would Dismiss event "+eventId+" attchment"+aNo);
					deleteOrDismissEvent(eventId,false);
				} else if (action.functionUuid==101L) {
					Logger.LogMessage(1, "Would save object in event "+eventId+" attchment"+aNo);
					Event e=ZenvodorApp.getEngine().getOurEvent(eventId);
					EventAttachment.BitmapInfo b=e.body.attachments[aNo].getBitmapInfo();
					ZenvodorApp.getEngine().downloadFile(b.localName,b.uuid,(byte) 9,0,0,false);
				} else if (action.functionUuid==102L) {
					Logger.LogMessage(1, "Would save object to planet in event "+eventId+" attchment"+aNo);
					Event e=ZenvodorApp.getEngine().getOurEvent(eventId);
					EventAttachment.BitmapInfo b=e.body.attachments[aNo].getBitmapInfo();
					if (ZenvodorApp.getEngine().downloadFile(b.localName,b.uuid,(byte) 9,0,0,true)) {
						Logger.LogMessage(1, "Got file "+b.localName+" uploading to my planet");
						ZenvodorApp.getEngine().startFTPPut(MyFile.fullZenvodorName(b.localName), null, null, 0, 0, (byte) 9, false,null);
					}
				} else {
					Logger.LogMessage(1, "Unknown local function "+action.functionUuid);
				}
			} else {
				Logger.LogMessage(1, "Would perform action "+action.functionUuid+" to target "+action.target);
				Event e=ZenvodorApp.getEngine().getOurEvent(eventId);
				ZenvodorApp.getEngine().sendEventAction(action,e.eventVersion);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Only the fixed navigation items are created here; onPrepareOptionsMenu adds and removes
		// the event-specific items each time the menu opens.
		menu.add(0,MENU_FIRST,0,R.string.EVENT_FIRST);
		menu.add(0,MENU_LAST,0,R.string.EVENT_LAST);
		menu.add(0,MENU_PREV,0,R.string.EVENT_PREV);
		menu.add(0,MENU_NEXT,0,R.string.EVENT_NEXT);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Last time's dynamic ids are removed using the old numTemp before numTemp is reset and
		// rebuilt.
		menu.removeItem(MENU_DISMISS);
		for (int i=0; i<numTemp; i++) {
			menu.removeItem(i+MENU_FIRST_TEMP);
		}
		
		numTemp=0;
		firstButtonMenu=0;
		tempMenuItems.removeAllElements();
		if (canWrite()) {
			// Only menu items for the focused attachment are listed; when no attachment view has
			// focus the number is -1, so only items whose attachmentNumber is -1 appear.
			int number=focusedViewNumber();
			for (int i=0; i<menuItems.size(); i++) {
				Action.EventMenuItem em=(Action.EventMenuItem) menuItems.elementAt(i);
				if (em.attachmentNumber==number) {
					menu.add(0,numTemp+MENU_FIRST_TEMP,0,em.text);
					tempMenuItems.addElement(em);
					numTemp++;
				}
			}
			// Buttons follow the menu items. With two menu items (ids 6 and 7) the buttons start
			// at 8, and firstButtonMenu records that.
			if (buttons.size()>0) {
				firstButtonMenu=numTemp+MENU_FIRST_TEMP;
				for (int i=0; i<buttons.size(); i++) {
					Action.EventButton eb=(Action.EventButton) buttons.elementAt(i);
					menu.add(0,numTemp+MENU_FIRST_TEMP,0,eb.text);
					numTemp++;
				}
				if (showDismiss()) {
					menu.add(0,MENU_DISMISS,0,R.string.DISMISS);
				}
				return true;
			} else if (events.size()>0) {
				menu.add(0,MENU_DISMISS,0,R.string.DISMISS);

			}
			return true;
		}
		return true;
	}
	
	

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Returns true for the fixed ids and Dismiss, false for dynamic items.
		boolean safe=true;
		int v=item.getItemId();
		switch (v) {
		case MENU_FIRST:
			doFirst();
			break;
		case MENU_LAST:
			doLast();
			break;
		case MENU_NEXT:
			doNext();
			break;
		case MENU_PREV:
			doPrev();
			break;
		case MENU_DISMISS:
			{
				Long id=(Long) events.elementAt(eventNumber);
				deleteOrDismissEvent(id,false);
			}
			break;
		default:
			safe=false;
			// Button ids map back by offset: with firstButtonMenu 8, id 9 selects buttons[1].
			// Lower temp ids (all of them when there are no buttons) index tempMenuItems.
			if (firstButtonMenu>0 && v>=firstButtonMenu) {
				Action.EventButton b=(Action.EventButton) buttons.elementAt(v-firstButtonMenu);
				Logger.LogMessage(1, "(2)Perform action for "+b.text);
				performAction(b.action,b.eventId,b.attachmentNumber);	
			} else {
				Action.EventMenuItem em=(Action.EventMenuItem) tempMenuItems.elementAt(v-MENU_FIRST_TEMP);
				performMenuAction(em.action,em.eventId,em.attachmentNumber);
				Logger.LogMessage(1, "Perform action for "+em.text);
			}
			break;
		}
		return safe;
	}
	
	/**
	 * After the engine call, eventNumber is clamped to the current size of events and the screen
	 * is redrawn. doUpdateOnUI reloads events when the engine sends a notification.
	 */
	void deleteOrDismissEvent(long eventId,boolean delete) {
		if (delete)
			ZenvodorApp.getEngine().deleteEvent(eventId);
		else
			ZenvodorApp.getEngine().dismissEvent(eventId);
		if (events.size()>0) {
			if (eventNumber>events.size()-1)
				eventNumber=events.size()-1;
			addEvent();
		} else {
			emptyEvents();
		}
	}
	
	/**
	 * Clears every field, sets the counter to 0 of 0 and shows the no-events message in info.
	 */
	private void emptyEvents() {
		removeFields();
		if (label!=null) {
			label.setText(makeEventText(0,0));
		}
		info.setText(R.string.NO_EVENTS);
	}
	
	/**
	 * Pairs an attachment view with its attachment index for focus lookup.
	 */
	class AttachmentView {
		View iView;
		int number;
		AttachmentView(View aView,int n) {
			iView=aView;
			number=n;
		}
	}

	private void addTempView(View aView,int number) {
		addToMaster(aView);
		tempItems.addElement(new AttachmentView(aView,number));
	}
	
	private void removeTemp() {
		// Removes from the front until empty, so both master and tempItems lose every entry.
		while (tempItems.size()>0) {
			AttachmentView v=(AttachmentView) tempItems.elementAt(0);
			master.removeView(v.iView);
			tempItems.removeElementAt(0);
		}
	}

	/**
	 * Focus on attachmentManager gives textNumber. Focus on a temp view gives its attachment
	 * index. Anything else gives -1.
	 */
	private int focusedViewNumber() {
		View v=getCurrentFocus();
		if (v!=attachmentManager) {
			for (int i=0; i<tempItems.size(); i++) {
				AttachmentView a=(AttachmentView) tempItems.elementAt(i);
				if (a.iView==v) {
					return a.number;
				}
			}
		} else return textNumber;
		return -1;
	}

	private void addTempHtmlField(String html,int number) {
		WebView w=new WebView(this);
		// The HTML is loaded as UTF-8 text/html with no base URL.
		w.loadDataWithBaseURL(null, html, "text/html","utf-8",null);
		addTempView(w,number);
		
	}

	/**
	 * Draws the attachment's thumbnail centred, or its local name until the thumbnail is on disk.
	 * A focused view gets an orange fill.
	 */
	class MyBitmapView extends View {
		Bitmap thumb;
		int tw;
		EventAttachment.BitmapInfo info;
		boolean downloading;
		Paint ourPaint;
		int col;
		
		MyBitmapView(EventAttachment.BitmapInfo i,Context c) {
			super(c);
			info=i;
			downloading=false;
			ourPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
			ourPaint.setTextSize(ZenvodorApp.getFontSize(16));
			ourPaint.setColor(textColour);
			col=ZenvodorApp.getResourceColor(R.color.ORANGE);
		}
		
		/**
		 * Loads the thumbnail or the full object from its local file by uuid. On a miss,
		 * downloadIcon is requested only once per view, since downloading is never reset.
		 */
		Bitmap getBitmap(boolean thumb) {
			byte uuid[] = null;
			if (thumb) {
				uuid=info.thumbuuid;
			} else {
				uuid=info.uuid;
			}
			String local=MyFile.objectName(uuid);
			Bitmap b = null;
			if (thumb) {
				b=BitmapLoader.getBitmapFromFile(local,0);
			} else {
				b=BitmapLoader.getBitmapFromFile(local,5);
			}
			if (b==null && downloading==false) {
				ZenvodorApp.getEngine().downloadIcon((byte) 1,uuid);
				downloading=true;
			}
			return b;
		}
		
		@Override
		protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
			int _fieldWidth;
			int _fieldHeight;
			thumb=getBitmap(true);
			if (thumb!=null) {
				_fieldHeight=thumb.getHeight()+6;
				_fieldWidth=thumb.getWidth()+10;
			} else {
				_fieldHeight=((int)ourPaint.getFontSpacing())+1;
				tw=(int) ourPaint.measureText(info.localName);
				_fieldWidth=tw+4;
			}
			setMeasuredDimension(_fieldWidth, _fieldHeight);
		}
		
		
		/**
		 * A focused view fills with the highlight and draws in the background colour; an unfocused
		 * one fills with the background and draws in the text colour.
		 */
		public void onDraw(Canvas c) {
			int ourWidth=getWidth();
			int ourHeight=getHeight();
			if (isFocused()) {
				ourPaint.setColor(col);
				c.drawRect(0, 0, ourWidth, ourHeight, ourPaint);
				ourPaint.setColor(backColour);
			} else {
				ourPaint.setColor(backColour);
				c.drawRect(0, 0, ourWidth, ourHeight, ourPaint);
				ourPaint.setColor(textColour);
			}
			if (thumb!=null) {
				int width=thumb.getWidth();
				int height=thumb.getHeight();
				int xpos=(ourWidth-width)/2;
				int ypos=(ourHeight-height)/2;
				c.drawBitmap(thumb, xpos, ypos, ourPaint);
			} else {
				int xpos=(ourWidth-tw)/2;
				// The baseline is set to minus the ascent so the top of the text sits at y 0.
				c.drawText(info.localName, xpos, 0-(int)ourPaint.ascent(), ourPaint);
			}
		}
	}
	
	/**
	 * Posted to the UI thread so the view changes happen there whatever thread calls it. It
	 * removes buttons, menu items and attachment views but leaves info and any Dismiss button.
	 */
	public void doTimeout() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (bottomButtons!=null) {
					Logger.LogMessage(1, "Do timeout");
					master.removeView(bottomButtons);
					bottomButtons=null;
					buttons.removeAllElements();
				}
				menuItems.removeAllElements();
				invisibleItems.removeAllElements();
				removeTemp();
				attachmentManager.removeAllViews();
				master.postInvalidate();
			}
		});
	}
	
	public class EventTimer extends PeerTimer {
	    public EventTimer(long timeout,EventActivity e) {
	        super(timeout,e,false);
	    }
	    /**
	     * Casts the object it receives to EventActivity and forwards to doTimeout when it is not
	     * null.
	     */
	    public void handleTimeout(Object aObject) {
	        EventActivity e=(EventActivity) aObject;
	        if (e!=null) {
	        	e.doTimeout();
	        }
	    }
    }

	@Override
	public void eventOcurred(byte type, Object p) {
		// Every notification type triggers the same full refresh.
		doUpdateOnUI();
	}

	public void doUpdateOnUI() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The list is reloaded and the index clamped: showing index 4 when the list
				// shrinks to 3 moves to index 2. An empty list gives -1, which resets to 0 and
				// shows the empty state.
				events=ZenvodorApp.getEngine().getOurEventList();
				if (eventNumber>=events.size()) {
					eventNumber=events.size()-1;
				}
				if (eventNumber>=0) {
					addEvent();
				} else {
					eventNumber=0;
					emptyEvents();
				}
			}
		});
	}
	
	/**
	 * Linear search by eventId. It stops early at the first id with no Event in eventIndex, and
	 * falls back to index 0 when nothing matches.
	 */
	private void findEvent(long eventid) {
		eventNumber=0;
		for (;eventNumber<events.size(); eventNumber++) {
			Long id=(Long) events.elementAt(eventNumber);
			Event e=ZenvodorApp.getEngine().eventIndex.getEvent(id.longValue());
			if (e==null) break;
			if (e.eventId==eventid) return;
		}
		eventNumber=0;
	}
	
	/**
	 * Recolours the border drawable with the screen colours. A drawable that is not a
	 * GradientDrawable throws on the cast, which is swallowed, and it is returned unchanged.
	 */
	private Drawable getDrawable() {
		Drawable d=ZenvodorApp.getResourceHandle().getDrawable(R.drawable.border);
		try {
			GradientDrawable g=(GradientDrawable) d;
			g.setColor(backColour);
			g.setStroke(1, textColour);
		} catch (Exception e) {}
		return d;
	}

	boolean canWrite() {
		// Every action path checks this connected status before it does anything.
		return ZenvodorApp.getEngine().getConnectedStatus();
	}

	@Override
	public void pressed(int button) {
		// sideMenu is checked first, so a button number matching both values opens the drawer.
		if (button==sideMenu) {
			if (drawerHelper!=null) {
				drawerHelper.openDrawer();
			}
		} else if (button==goBack) {
			this.finish();
		}
	}
	
	/**
	 * Reapplies the stored colour before each draw, so setColor's value is the one drawn.
	 */
	public class MyTextView extends TextView {
		int color;
	    public MyTextView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
	    	color=textColour;
	    	this.setTextColor(color);
		}
		public MyTextView(Context context, AttributeSet attrs) {
			super(context, attrs);
	    	color=textColour;
	    	this.setTextColor(color);
		}
		public MyTextView(Context context) {
			super(context);
	    	color=textColour;
	    	this.setTextColor(color);
		}

		public void setColor(int c) {
			color=c;
			this.setTextColor(color);
		}

		protected void onDraw(Canvas canvas) {
	    	this.setTextColor(color);
	    	super.onDraw(canvas);
	    }
	}

	@Override
	public void tabPressed(byte action) {
		Logger.LogMessage(1, "Action "+action+" pressed");
		// Shows the chosen screen and closes this one.
		ZenvodorScreen.showScreen(action, this);
		finish();;
		
	}
	
	private void setOurContentView(View v) {
		setContentView(v);
		theParent=v;
	}
	
	private void addToMaster(View v) {
		master.addView(v);
	}
	/**
	 * Invalidates the content root after views have been removed from master.
	 */
	private void handleLayoutBug() {
		View root=getWindow().getDecorView().findViewById(android.R.id.content);
		root.postInvalidate();
	}
	
	/**
	 * Adds a red view with weight 1 that fills the remaining space of the given layout.
	 */
	private void addBlank(LinearLayout l) {
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight=1;
		View v=new View(this);
		v.setBackgroundColor(Color.RED);
		l.addView(v,lp);
	}


}
