/*
 * Hosts the transfer list: a vertical layout with a two-button title bar on top and a
 * TransferScreen filling the rest. It offers one command, clearing finished transfers. That
 * command is reached through the system options menu or a list dialog, depending on
 * ZenvodorApp.USE_SYSTEM_MENU. Both paths end in ProcessMenu. selectList and selecting carry the
 * dialog's items until selected() maps the chosen index back to a command.
 */
package gr.RaldeBex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class TransferActivity extends MyListViewActivity implements TitleBarAndTwoButtons.TitleListener, MyDialogs.ListDialogListener {
	// Menu item ids
	private final static int MENU_CLEAR=Menu.FIRST;
	private final static int MENU_ZOOM=Menu.FIRST+1;
	
	private TransferScreen transferScreen;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestFeature must come before setContentView, or the window rejects it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); //No title bar
		
		LinearLayout l=new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		
		int lHeight = LinearLayout.LayoutParams.FILL_PARENT;
        int lWidth = LinearLayout.LayoutParams.FILL_PARENT;
        
		transferScreen=new TransferScreen(this);
		
		int back=ZenvodorApp.BACK_BUTTON;
		int trash=ZenvodorApp.MENU_ICON;
		
		TitleBarAndTwoButtons tt;
		
		// A nonzero BACK_BUTTON resource is passed as the back button; otherwise the BACK string
		// id is passed, together with a different flag.
		if(back!=0) {
			tt=new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(R.string.TRANSFER_SCREEN), back, trash, this, false, true, true);
		}else {
			tt=new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(R.string.TRANSFER_SCREEN), R.string.BACK, trash, this, false, false, true);
		}
		
		l.addView(tt);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth, lHeight);
	    // Weight 1 lets the transfer list take all the height the title bar leaves.
	    lp.weight = 1.0f;
		l.addView(transferScreen, lp);
    	
    	setContentView(l);
    	
    	getIntent();
	}
	
	public void onDestroy() {
		if(transferScreen!=null) {
			// Stop receiving transfer updates
			transferScreen.close();
		}
		
		transferScreen=null;
		
		super.onDestroy();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        menu.add(0, MENU_CLEAR, 0, R.string.CLEAR_COMPLETE_TRANSFERS);
            
        return (true);
    }
    
	public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	
    	return(ProcessMenu(item.getItemId()));
    }
    
    /**
     * Returns true only for a command it handles, and that result becomes the return value of
     * onOptionsItemSelected.
     */
    private boolean ProcessMenu(int item) {
    	boolean res=true;
    	Logger.LogMessage(1, "Processing menu "+item);
    	
    	switch (item) {
		
    	case MENU_CLEAR:
    		transferScreen.clearComplete();
    		break;

		default:
			res=false;
			break;

		}
    	
    	return (res);
    }

	public void selectItem(View v, int index) {
	}

	public void pressedButton(int button) {
		// Button 1 goes back, button 0 opens the menu
		if(button==1) {
			finish();
		}else if(button==0) {
			if(ZenvodorApp.USE_SYSTEM_MENU){
				openOptionsMenu();
			}else{
				PrepareMenu();    
			}
			
		}
	}
	
	Vector selectList;
	int selecting;
	public static final int SELECTING_MENU=0;
	
	private void add(Vector<MyMenuItem> menu, int noFocusIcon, int command, int menuType, int legend) {
		String str=ZenvodorApp.getResourceString(legend);
		MyMenuItem item=new MyMenuItem(str, command);
		menu.addElement(item);
	}
	
	public void PrepareMenu() {
    	Vector<MyMenuItem> menu=new Vector<MyMenuItem>();
    	
    	add(menu, 0, MENU_CLEAR, 0, R.string.CLEAR_COMPLETE_TRANSFERS);
    	
    	// selecting and selectList must be set before the dialog is shown, since selected() reads
    	// both to map the tapped row back to a command.
    	selecting=SELECTING_MENU;
    	selectList=menu;
    	MyDialogs.showListDialog(R.string.CONTEXT_MENU, menu, this);
    }

	public void selected(int item) {
		if(selecting==SELECTING_MENU) {
			Logger.LogMessage(1, "Got item "+item+" for menu");
			
			// An index outside 0..size−1, such as −1, does nothing.
			if(item>=0 && item<selectList.size()) {
				MyMenuItem m=(MyMenuItem)selectList.elementAt(item);
				
				if(m!=null) {
					int command=m.command;
					ProcessMenu(command);
				}
			}
		}
	}
	
}
