/*
 * A list row for a shared folder export: two sub-text lines show its access rights and share
 * status. Tapping the row opens ShareFolderDialog with the row as listener and shares with this
 * row's own zenvodorId. The row's single menu item first asks the user to pick a contact from the
 * engine's contact list, then shares with that contact. Both paths turn the chosen mode into an
 * access bit mask and an update mode, and pass them to sendUpdateFolderShareExport. One static
 * menu item is reused across rows.
 */
package gr.RaldeBex;

import android.view.View;

import com.Zenvodor.ExportFolderACLItem;
import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.Logger;
import com.Zenvodor.Zenvodor;
import com.Zenvodor.Utils;

import java.util.Vector;

public class SharedFolderZenvodorListObject extends ZenvodorListObject implements MyDialogs.SharedFolderListener {
    /**
     * folderInfo supplies the folder name and the uuids sent with each update; folder supplies the
     * access mode and status shown in the sub-texts.
     */
    FolderInfoExtended folderInfo;
    ExportFolderACLItem folder;

    SharedFolderZenvodorListObject (Zenvodor p, ExportFolderACLItem m, FolderInfoExtended a)
    {
        super(p);
        folderInfo = a;
        folder = m;
    }
    
    public FolderInfoExtended getFolderInfo()
    {
        return folderInfo;
    }

    @Override
    public boolean hasSubText ()
    {
        return true;
    }
    
    @Override
    public String subText()
    {
        // Bits 1, 2 and 4 of folderAccessMode add the read, write and modify labels, joined with
        // commas. For example, mode 3 gives read and write, and mode 0 inserts an empty string.
        String output = ZenvodorApp.getResourceString(R.string.FOLDER_SHARE_ACCESS);
        String s = "";
        if ((folder.folderAccessMode&1L)!=0) {
            s = ZenvodorApp.getEngineService().getString(R.string.FOLDER_SHARE_READ);
        }
        if ((folder.folderAccessMode&2L)!=0) {
        	s = s + "," + ZenvodorApp.getEngineService().getString(R.string.FOLDER_SHARE_WRITE);
        }
        if ((folder.folderAccessMode&4L)!=0) {
        	s = s + "," + ZenvodorApp.getEngineService().getString(R.string.FOLDER_SHARE_MODIFY);
        }
        output = Utils.insertString(output,s);
        return output;
    }
        
    @Override
    public String subText2()
    {
        String output = "";
        // pefStatus values 0 to 3 pick pending, accepted, rejected or suspended. Any other value
        // leaves the text empty before it is inserted into the status template.
        switch (folder.pefStatus) {
            case 0:
            	output = ZenvodorApp.getResourceString(R.string.FOLDER_SHARE_PENDING);
            break;
            case 1:
            	output = ZenvodorApp.getResourceString(R.string.FOLDER_SHARE_ACCEPTED);
            break;
            case 2:
            	output = ZenvodorApp.getResourceString(R.string.FOLDER_SHARE_REJECTED);
            break;
            case 3:
            	output = ZenvodorApp.getResourceString(R.string.FOLDER_SHARE_SUSPENDED);
            break;
        }
        String s = ZenvodorApp.getResourceString (R.string.FOLDER_SHARE_STATUS);
        output = Utils.insertString(s,output);
        return output;
    }


    @Override
    public ListViewMenuItem [] addMenuItems (ListScreenInterface lv)
    {
        // Always returns exactly one item.
        ListViewMenuItem [] items = new ListViewMenuItem[1];
        if (items!=null) {
            // One menu item is kept for the last row that asked and pointed at the current screen each time.
            if (_menu1==null || _menu1.owner()!=this) {
                _menu1 = new SFContactMenuItem (R.string.ADD_SHARE_CONTACT,lv);
            }
            else
                _menu1.setScreen(lv);
            items[0] = _menu1;
        }
        return items;
    }
    
    /**
     * Flow: doAction shows the contact list, selected(index) stores the picked contact and opens
     * the share dialog with this item as listener, and setModeAndMessage sends the share.
     * selectList and selectedContact carry state between these callbacks.
     */
    public class SFContactMenuItem extends ListViewMenuItem implements MyDialogs.ListDialogListener, MyDialogs.SharedFolderListener {
        Vector selectList;
        ZenvodorListObject selectedContact;
        public SFContactMenuItem (int num,ListScreenInterface lv)
        {
            super(num,lv);
        }

        /**
         * Gives addMenuItems the row this item was built for, so it can tell whether the cached
         * item belongs to the row asking.
         */
        private SharedFolderZenvodorListObject owner()
        {
            return SharedFolderZenvodorListObject.this;
        }

        @Override
        public boolean isContext()
        {
            return false;
        }

        @Override
        public void doAction ()
        {
            doAction(0);
        }

        @Override
        public void doAction (int arg)
        {
            // The contact list is fetched on every action, and selected() indexes into this same
            // Vector, so the index matches the list that was shown.
            selectList = ZenvodorApp.getEngine().contactList();
            if (selectList!=null && selectList.size()>0)
                MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
            else {
                MyDialogs.showInfoDialog (R.string.YOU_HAVE_NO_PLANET_CONTACTS);
            }
        }
        
        @Override
        public void selected (int action)
        {
            // Negative values are ignored, so no share dialog opens.
            if (action>=0) {
                selectedContact = (ZenvodorListObject)selectList.elementAt(action);
                if (folderInfo!=null) {
                    MyDialogs.showSharedeFolderDialog(folderInfo.community_folder_name, this);
                }
                else
                    Logger.LogMessage(1,"Folder info is null");
            }
        }

    	@Override
    	public void setModeAndMessage(int mode,String msg)
    	{
    		// VIEW sends access 1, ADD 3 and MODIFY 15, each with update mode 0. STOP sends update
    		// mode 2 with access 0, and an unknown mode sends 0 for both. Read against subText's
    		// bits, 3 is read plus write and 15 sets those three bits plus 8.
    		long m= 0;
    		short m1 = 0;
    		switch (mode)
    		{
    		case ShareFolderDialog.VIEW:
    			m = 1L;
    			m1 = 0;
    			break;
    		case ShareFolderDialog.ADD:
    			m = 3L;
    			m1 = 0;
    			break;
    		case ShareFolderDialog.MODIFY:
    			m = 15L;
    			m1 = 0;
    			break;
    		case ShareFolderDialog.STOP:
    			m1 = 2;
    			break;
    		}
        	Logger.LogMessage(1,"Sharing " + folderInfo.community_folder_name + "  with " + selectedContact.toString() + " updateMode " + m1 + " accessMode " + m + " message " + msg);
    		// The share goes to the contact picked in selected(), not to this row.
    		ZenvodorApp.getEngine().sendUpdateFolderShareExport(folderInfo.community_folder_uuid, folderInfo.community_uuid, m1, (short)0, selectedContact.zenvodorId(), m,msg);
    	}
    	
    }
    
    /**
     * Single instance shared by all rows of this type. As an inner-class object it keeps a
     * reference to the row that built it.
     */
    private static SFContactMenuItem _menu1 = null;


    /**
     * Tapping the row opens the share dialog with the row itself as listener, so the result goes
     * to the setModeAndMessage below.
     */
    @Override
    public void performSeleciton (View lv)
    {
        MyDialogs.showSharedeFolderDialog(folderInfo.community_folder_name, this);
    }
    
    // MyDialogs.SharedFolderListener
	@Override
	public void setModeAndMessage(int mode, String message)
	{
		// Same mode-to-mask mapping as the menu item, but the recipient is this row's own
		// zenvodorId.
		long m= 0;
		short m1 = 0;
		switch (mode)
		{
		case ShareFolderDialog.VIEW:
			m = 1L;
			m1 = 0;
			break;
		case ShareFolderDialog.ADD:
			m = 3L;
			m1 = 0;
			break;
		case ShareFolderDialog.MODIFY:
			m = 15L;
			m1 = 0;
			break;
		case ShareFolderDialog.STOP:
			m1 = 2;
			break;
		}
    	Logger.LogMessage(1,"Sharing " + folderInfo.community_folder_name + "  with " + toString() + " updateMode " + m1 + " accessMode " + m + " message " + message);
		ZenvodorApp.getEngine().sendUpdateFolderShareExport(folderInfo.community_folder_uuid, folderInfo.community_uuid, m1, (short)0, zenvodorId(), m, message);
	}
    

}
