/*
 * Builds the list of four backup choices and runs the one chosen. getUIConfig fills the label,
 * icon and menu item for each row of actions at the same index, and showList then turns the labels
 * into list rows, so getUIConfig must run first. A tap or menu choice maps to an action code:
 * address book and SMS backups open BackupActivity with a type extra, while photos and videos go
 * through a media backup helper.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class MobileBackupScreen extends ListViewLayout
{
    String []ourList;
    Bitmap []bms;
    
    public class ServiceMenuItem
    {
	public String menuText;
	public int action;

	ServiceMenuItem(String menuText, int action)
	{
	    this.menuText = menuText;
	    this.action = action;
	}

	public void run()
	{
	    selectAction(action);
	}
    }
    ServiceMenuItem menuItems[];

    public MobileBackupScreen(MyListViewActivity parentActivity)
    {
	super(parentActivity);
        getUIConfig();
        showList();
    }
    
    private static final int BACKUP_ADDRESS_BOOK = 1;
    private static final int BACKUP_SMS = 2;
    private static final int BACKUP_PHOTOS = 3;
    private static final int BACKUP_VIDEO = 4;
    
    /**
     * Each row pairs an action code with its label string; row order sets list order and must
     * match action_bms.
     */
    private static final int[][]actions = {
	{ BACKUP_ADDRESS_BOOK, R.string.BACKUP_AB },
	{ BACKUP_SMS, R.string.BACKUP_SMS },
	{ BACKUP_PHOTOS, R.string.PHOTO_BACKUP },
	{ BACKUP_VIDEO, R.string.VIDEO_BACKUP },
    };
    
    private static final String[] action_bms = {
	"ico_service_backup_contacts.png",
	"ico_service_backup_sms.png",
	"ico_service_backup_photos.png",
	"ico_service_backup_videos.png",
    };

    public void cleanUp()
    {
    }
    
    private void showList()
    {
	Vector v = new Vector();
	for (int i = 0 ; i < ourList.length ; i++) {
	    // Rows with an empty label are left out, which is why selectItem skips them.
	    if (ourList[i].length() > 0) {
		TextWithIconListViewObject ti = new TextWithIconListViewObject(ourList[i], bms[i], ZenvodorApp.ITEM_HEIGHT,
			ZenvodorApp.NOTE_ARROW, false);
		v.addElement(ti);
	    }
	}

	setList(v);
    }

    /**
     * The cursor counts only the shown rows, so rows with an empty label are skipped when mapping it to actions.
     */
    public boolean selectItem(int cursor)
    {
	int row = 0;
	// For example, if row 1 had an empty label, cursor 1 passes row 0 (cursor becomes 0) and then
	// row 1 (empty, skipped), stopping at row 2, BACKUP_PHOTOS.
	while (cursor > 0 || ourList[row].length() == 0) {
	    if (ourList[row].length() > 0)
		cursor--;
	    row++;
	}
	return selectAction(actions[row][0]);
    }
    
    public boolean selectAction(int action)
    {
	return selectAction(action, getContext());
    }
    
    public boolean selectAction(int action, Context context)
    {
	switch (action) {
	case BACKUP_ADDRESS_BOOK:
	    doAddressBookBackup(context);
	    return true;
	    
	case BACKUP_SMS:
	    doSMSBackup(context);
	    return true;
	    
	case BACKUP_PHOTOS:
	case BACKUP_VIDEO:
	    if (action == BACKUP_VIDEO) {
		// Video backup stops here when the engine reports video as restricted, but true is still
		// returned.
		boolean restricted = ZenvodorApp.getEngine().videoRestricted(true);
		if (restricted)
		    return true;
	    }

	    // Media type: 3 for videos, 2 for photos
	    int mtype = (action == BACKUP_VIDEO ? 3 : 2);
	    BackupHelper helper = ZenvodorApp.getBackupHelper(mtype); 
	    // The backup runs only when a helper exists for the media type and accepts it.
	    if (helper != null && helper.setMediaType(mtype)) {
		ServiceScreenHelper.doMediaBackup(context, mtype);
	    }
	    return true;
	}
	
	// Unknown action codes do nothing but still report true.
	return true;
    }
    
    private static void doAddressBookBackup(Context context)
    {
	Intent backupIntent = new Intent(context, BackupActivity.class);
	backupIntent.putExtra("com.Zenvodor.BACKUP_TYPE", 1);
	context.startActivity(backupIntent);
    }
    
    private static void doSMSBackup(Context context)
    {
	Intent backupIntent = new Intent(context, BackupActivity.class);
	backupIntent.putExtra("com.Zenvodor.BACKUP_TYPE", 0);
	context.startActivity(backupIntent);
    }
    
    private void doVideos(Context context)
    {
    }
    
    void getUIConfig()
    {
	ourList = new String[actions.length];
	menuItems = new ServiceMenuItem[actions.length];
	bms = new Bitmap[action_bms.length];

	for (int i = 0 ; i < actions.length ; i++) {
	    ourList[i] = ZenvodorApp.getResourceString(actions[i][1]);
	    bms[i] = BitmapLoader.getBitmapFromAsset("icons/" + action_bms[i], ZenvodorApp.ICON_WIDTH);
	    // Falls back to a shared icon when the action's own asset fails to load.
	    if (bms[i] == null) {
		bms[i] = BitmapLoader.getBitmapFromAsset("icons/sms_backup.png");
	    }

	    menuItems[i] = new ServiceMenuItem(ourList[i], actions[i][0]);
	}
	
    }

    public ServiceMenuItem[] getMenuItems()
    {
	return menuItems;
    }
}
