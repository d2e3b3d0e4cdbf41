/*
 * Shows an expandable list of either contacts or devices taken from the engine, picked by the
 * LIST_TYPE intent extra, under a title bar with optional contact tabs (planet, device contacts,
 * communities), an optional search bar and a bottom tab bar or banner ad. onCreate builds this
 * layout, registers the list view as an engine event listener for up to four event codes and fills
 * it through prepareList and setList; onResume registers again and onPause clears the codes once
 * the activity is finishing. For contact lists a background task gathers device contacts, hands
 * them back through giveResults and keeps them in saveList, which is also carried across
 * configuration changes. setList stores the full list, while setDisplayList only changes what is
 * shown, so search filtering and tab switching both work from the stored vectors. Option and
 * context menus come from a ListViewMenuItem array kept in menuItems, with item ids offset so a
 * selection maps back to an array index.
 */
package gr.RaldeBex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.CommunityRecord;
import com.Zenvodor.Logger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyExpandableListActivity;

public class ZenvodorListActivity extends MyExpandableListActivity
        implements ServiceListTitle.PlusListener, ContactGathererAsyncTask.Listener,
        TabBar.Listener, View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener, OneShotCallback{

    /**
     * Tab ids are also the view ids of the contact bar's TextViews, so onClick switches on them;
     * contactBarTab holds one of them, or 0 for device lists.
     */
    private static final int PLANET_TAB = R.id.tab1;
    private static final int DEVICE_TAB = R.id.tab2;
    private static final int COMMUNITY_TAB = R.id.tab3;
    /**
     * Id of the system settings option item, which is always added; option ids below 3 are fixed
     * items and ids from 3 upward index menuItems.
     */
    private static final int MENU_SYSTEM = 2;
    /**
     * Base id for context menu items; subtracting it from an item's id gives that item's index in
     * menuItems.
     */
    private static final int MENU_CONTEXT2 = 101;
    private AdView adView;
    ServiceListTitle st;
    int listType;
    int contactBarTab;
    String prefString;
    /**
     * Engine event codes the list listens to; -1 in eventType3 or eventType4 marks an unused slot
     * that is skipped on register and clear.
     */
    byte eventType, eventType2;
    byte eventType3, eventType4;
    /**
     * Title bar button codes matched in pressed(); onCreate starts with goBack 0 and the others
     * -1, so a button code of 0 finishes the screen unless these are reassigned.
     */
    int goBack,addContact, sideMenu;
    LinearLayout contactBar, searchBar;

    /**
     * Device contacts from the gathering task; null until the task returns or a retained list is
     * handed back, then used for the device tab and for merging.
     */
    private Vector saveList=null;
    /**
     * mainList is the engine contact list kept for the planet tab and for merging; setList is the
     * last full list given to setList and the base that search filters.
     */
    Vector mainList=null, setList=null;
    boolean tabAdded = true;
    TabBar tabBar;
    MyExpandableListViewScreen elistScreen;
    /**
     * A blank list object of the screen's kind, used only to ask which menu items exist when no
     * real row is involved.
     */
    ListObject menuDummyObject;
    /**
     * Shared by the options and context menus, so each menu build replaces the array that later
     * selections index into.
     */
    ListViewMenuItem[] menuItems;

    /**
     * Selection captured when the options menu was prepared and passed to the chosen action; -1
     * means nothing was selected.
     */
    int savedItem;
    LinearLayout master;
    ContactGathererAsyncTask task=null;

    EditText searchText;
    /**
     * Replaced on every text change, so a search only runs once typing pauses.
     */
    OneShotTimer searchTimer;

    SideDrawerHelper drawerHelper;
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // A missing extra defaults to the device list, and any value other than CONTACT_LIST_VIEW
        // takes the device branch below.
        listType = i.getIntExtra("com.Zenvodor.LIST_TYPE", MyExpandableListViewScreen.DEVICE_LIST_VIEW);
        int helpString = -1;
        int tutorial=-1;
        contactBar = null;

        // Non-null only when a previous instance retained its device contacts, which lets
        // prepareList skip starting a new gathering task.
        saveList =  (Vector <ListObject>)getLastNonConfigurationInstance();

        int rightButton = 0, leftButton= ZenvodorApp.HOME;
        goBack=0;
        this.addContact =(-1);
        eventType = -1;
        this.sideMenu = -1;
        // In the first recent-files mode the code 0 button opens the side menu, and goBack becomes
        // -1 so that code no longer finishes the screen; in the second mode the left button is a
        // back arrow and code 1 opens the side menu.
        if (ZenvodorActivity.isRecentFilesScreen1()){
            goBack = -1;
            sideMenu = 0;
        }else if (ZenvodorActivity.isRecentFilesScreen2()){
            rightButton = ZenvodorApp.HOME;
            leftButton = R.drawable.back_arrowc;
            sideMenu = 1;
        }
        LinearLayout.LayoutParams lp, lp2;
        boolean includeProgress = false;
        int colourToUse;
        int selectedTab;
        Vector v;
        int titleString = -1,titleString2=-1,subString = -1,titleString4 = -1;
        int screenTitle;

        if (listType==ListViewScreen.CONTACT_LIST_VIEW){
            tutorial = 1;
            selectedTab = 0;
            titleString = R.string.ONLINE_CONTACTS3;
            titleString2 = R.string.OFFLINE_CONTACTS3;
            subString = R.string.DEVICE_CONTACT;
            // In the second recent-files mode the add-contact button goes on the left with code 0,
            // and goBack is set to -1 so code 0 is free; otherwise it goes on the right with code
            // 1.
            if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_ADD_CONTACT_BUTTON))
            {
                if (ZenvodorActivity.isRecentFilesScreen2()){
                    goBack = -1;
                    leftButton = ZenvodorApp.ADD_CONTACT;
                    addContact = 0;
                }else{
                    addContact = 1;
                    rightButton = ZenvodorApp.ADD_CONTACT;
                }
            }
            helpString = R.string.YOU_HAVE_NO_PLANET_CONTACTS;

            menuDummyObject = new ZenvodorListObject(null);
            // Contact lists listen to four event codes; the device branch sets eventType3 and
            // eventType4 to -1 and uses only two.
            eventType = 3;
            eventType4 = 93;
            eventType2 = 5;
            eventType3 = 74;

            v = ZenvodorApp.getEngine().contactList();
            includeProgress = true;
            colourToUse = ZenvodorApp.CONTACT_SCREEN;
            screenTitle = R.string.PLANET_ICON_CONTACTS;
            prefString = "PREF_CONTACT_VIEW";
            // 32: device contacts are shown on their own tab
            if (ZenvodorApp.isContactFlagEnabled (ZenvodorApp.CL_INCLUDE_PHONE_SEPERATE))
            {
                // contactBarTab must be set before configureTab, which colours each tab by
                // comparing its id with it, so the planet tab starts selected.
                contactBar = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.contact_bar, null);
                contactBarTab = PLANET_TAB;
                configureTab(contactBar,PLANET_TAB);
                this.configureTab(contactBar,DEVICE_TAB);
            }else if (ZenvodorApp.isContactFlagEnabled (ZenvodorApp.CL_DISPLAY_COMMUNITIES)){
                // 128: contacts are split by communities
                subString = R.string.COMMUNITY_GROUP1;
                titleString4 = R.string.COMMUNITY_GROUP2;

                contactBar = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.community_contact_bar, null);
                contactBarTab = PLANET_TAB;
                configureTab(contactBar,PLANET_TAB);
                this.configureTab(contactBar,COMMUNITY_TAB);
            }

            // 2048: search bar enabled
            if (ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_SEARCH_BAR)){
                searchBar = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.contact_search_bar, null);
            }
        }else {
            // 0 matches no tab id, so setDisplayList uses grouping 0 and isApplicable never
            // excludes events for device lists.
            contactBarTab = 0;
            selectedTab = 4;
            prefString = "PREF_DEVICE_VIEW";
            eventType = 2;
            titleString = R.string.ONLINE_DEVICES3;
            titleString2 = R.string.OFFLINE_DEVICES3;
            subString = R.string.ONLINE_DEVICES3;

            helpString = -1;
            eventType2 = 6;
            eventType3 = -1;
            eventType4 = -1;
            colourToUse = ZenvodorApp.DEVICE_SCREEN;
            v = ZenvodorApp.getEngine().devList();
            menuDummyObject = new ZenvodorDeviceListObject(null);

            screenTitle = R.string.PLANET_ICON_DEVICES;
        }

        master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        // The text title is used only when no title image asset is configured or the image fails
        // to load.
        String s = ZenvodorApp.getResourceString (screenTitle);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight=0f;
        String image = (ZenvodorApp.getUIConfig().getValue("MAIN_TITLE2"));
        Bitmap img = null;
        if (image!=null) {img = BitmapLoader.getBitmapFromAssetNoStore(image);}

        if (img != null){
            st = new ServiceListTitle(this, img, rightButton, leftButton, this, includeProgress);
            master.addView (st, lp);
        }else{
            st = new ServiceListTitle( this, s,rightButton, leftButton, this, includeProgress);
            master.addView (st, lp);
        }
        if (contactBar != null){
            master.addView(contactBar, lp);
        }
        // searchBar is only set in the contact branch when the search bar flag is on, so device
        // lists never get one.
        if (searchBar != null){
            master.addView(searchBar, lp);
            searchText = ((EditText)searchBar.findViewById(R.id.searchText));
            searchText.setOnEditorActionListener(this);
            searchText.addTextChangedListener(this);
            View cancel = searchBar.findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
        }
        // For contact lists this can start the gathering task and return null while the device tab
        // is showing, or the merged list when device contacts were retained.
        v = prepareList(v);
        TabConfigScreen.getPrefInt(prefString, 0);

        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                 LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the list all remaining height, while the title, bars and tab bar keep
        // their wrapped size with weight 0.
        lp2.weight = 1.0f;
        elistScreen =  new gr.RaldeBex.MyExpandableListViewScreen(this, ZenvodorApp.getEngine(),"" , titleString, titleString2, subString,titleString4);

        master.addView(elistScreen, lp2);

        if (this.listType == ListViewScreen.DEVICE_LIST_VIEW){
            this.tabBar = ZenvodorActivity.releaseTabBarAndSet((byte) 1);
        }else{
            this.tabBar = ZenvodorActivity.releaseTabBarAndSet((byte) 1);

        }
        // The bottom slot holds either the shared tab bar or, when none is available and ads are
        // on, a smart banner, never both.
        if (tabBar != null){
            master.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tabBar.setListener (this);
            tabBar.registerAttached (master);
            tabAdded = true;
            tabBar.selectTab(selectedTab);
        }else if (ZenvodorActivity.INCLUDE_ADS){
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(ZenvodorActivity.MY_AD_UNIT_ID);
            adView.loadAd(adRequest);
            master.addView(adView,lp);
        }
        Logger.LogMessage(1,"Getting "+colourToUse+" colour");
        Drawable d = ZenvodorApp.getBackgroundDrawable(colourToUse);
        getWindow().setBackgroundDrawable(d);
        getWindow().getDecorView().setBackgroundDrawable(d);
        int currentAction = SideMenu.CONTACTS;
        // With side menu entries the drawer wraps master and becomes the content view; otherwise
        // master is the content view and takes the background itself.
        if (ZenvodorActivity.sideMenuSize>0) {
            if (listType==ListViewScreen.DEVICE_LIST_VIEW) {
                currentAction = SideMenu.DEVICES;
            }

            // The side drawer wraps master. DEVICES is passed only for the device list.
            this.drawerHelper =  new SideDrawerHelper(ZenvodorActivity.sideMenuSize, master, this,(byte)currentAction);
            setContentView(drawerHelper.getDrawerLayout());
        }else{
            master.setBackgroundDrawable(d);
            setContentView(master);
        }
        elistScreen.setEmptyListMessage(helpString);
        // The list screen receives engine events for each code here; onPause removes them only
        // when the activity is finishing.
        ZenvodorApp.getEngine().addEventListener(eventType, elistScreen);
        ZenvodorApp.getEngine().addEventListener(eventType2, elistScreen);
        if (eventType3!=-1){
            ZenvodorApp.getEngine().addEventListener(eventType3, elistScreen);
        }
        if (eventType4!=-1){
            ZenvodorApp.getEngine().addEventListener(eventType4, elistScreen);
        }
        // Stores v as the base list for search before displaying it.
        setList(v);
        registerForContextMenu(elistScreen);
        // tutorial is 1 for contact lists and -1 for device lists.
        MyDialogs.showHelpDialog(tutorial);
    }

    @Override
    public void onPause(){
        // Listeners are cleared only when finishing, so a pause for another screen keeps the list
        // receiving engine events.
        if (isFinishing()) {
            Logger.LogMessage(1,"Finishing");
            if (eventType4 != -1) {
                ZenvodorApp.getEngine().clearEventListener(eventType4);
            }
            if (eventType3 != -1) {
                ZenvodorApp.getEngine().clearEventListener(eventType3);
            }
            ZenvodorApp.getEngine().clearEventListener(eventType);
            ZenvodorApp.getEngine().clearEventListener(eventType2);
        }
        super.onPause();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onStop() {
        super.onStop();

        // The gathering task is cancelled whenever the screen stops; onRestart starts a new one if
        // the results never arrived.
        if (task != null){
            boolean val = task.cancel(true);
            Logger.LogMessage(1,"Stopping contact collector "+val);
        }
    }

    /**
     * The returned device contacts reach the next instance through getLastNonConfigurationInstance
     * in onCreate.
     */
    public Object onRetainNonConfigurationInstance() {
        Logger.LogMessage(1,"Returning "+saveList);
        return saveList;
    }

    public void onDestroy(){
        super.onDestroy();

        Logger.LogMessage(1,"PLA On destroy");
        saveList = null;

    }
    public void onRestart(){
        super.onRestart();
        Logger.LogMessage(1,"PLA Resume");
        // Gathering restarts only for contact lists that include device contacts, when nothing has
        // been received and the previous task is missing, finished or cancelled.
        if (listType==ListViewScreen.CONTACT_LIST_VIEW && addLocal() ){
            if (saveList ==null) {

                if (taskNeedsRestarting()){
                    this.task = new ContactGathererAsyncTask(this);
                    task.execute(new Integer(0));

                }
            }

        }

    }
    public void onResume(){
        // Registers the list for the same codes as onCreate, skipping -1 slots.
        ZenvodorApp.getEngine().addEventListener(eventType, elistScreen);
        ZenvodorApp.getEngine().addEventListener(eventType2, elistScreen);
        if (eventType3!=-1){
            ZenvodorApp.getEngine().addEventListener(eventType3, elistScreen);
        }
        if (eventType4!=-1){
            ZenvodorApp.getEngine().addEventListener(eventType4, elistScreen);
        }
        // The tab bar comes from a shared source, so it is attached to master again when it is not
        // attached here at resume.
        if (tabBar != null && !tabBar.weAreAttached(master)){
            tabAdded = true;
            master.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tabBar.registerAttached (master);
            tabBar.setListener (this);
        }
        // Only a community tab that is showing is rebuilt; handleCommunityChange ignores other
        // tabs.
        if (ZenvodorApp.getEngine().haveCommunitiesChanged()) {
            handleCommunityChange();
        }

        super.onResume();


    }

    public void setList(Vector v){
        setList = v;
        setDisplayList(v);

    }
    // Grouping mode: 0 default, 1 device contacts tab, 2 communities tab
    private void setDisplayList(Vector v){
        // Grouping 1 needs the separate-phone flag and the device tab; grouping 2 needs that flag
        // off and the community tab, e.g. flag off with tab3 gives 2, flag on with tab3 gives 0.
        byte grouping = 0;
        if (ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_INCLUDE_PHONE_SEPERATE)) {
            if (contactBarTab == R.id.tab2) {
                grouping = 1;
            }
        } else if (contactBarTab == R.id.tab3) {
            grouping = 2;
        }
        elistScreen.setList(v, grouping);
    }
    /**
     * Redraws the list already held by the list screen without replacing it.
     */
    public void updateList(){
        elistScreen.updateList();
    }

    /**
     * Create menu for the current screen
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
    *   Populates the options menu; context-only items are added only
    *   when an item on the list is selected.
    */

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        ListObject lo = menuDummyObject;
        if (menuItems!=null){
            for (int i=0;i<menuItems.length;i++){
                menu.removeItem(i+3);
            }
        }
        // Captured here so the chosen action applies to the row selected when the menu was shown.
        savedItem = elistScreen.getSelected();
        Logger.LogMessage(1,"Saving "+savedItem);
        if (lo!=null) {
            // Items come from the blank object, not from the selected row.
            menuItems = lo.addMenuItems(elistScreen);

            if (menuItems != null) {
                for (int i = 0; i < menuItems.length; i++) {
                    // Context-only items appear only while a row is selected; e.g. with four items
                    // where item 1 is context-only and nothing is selected, ids 3, 5 and 6 are
                    // added.
                    if (!menuItems[i].isContext()||savedItem!=-1) {
                        menu.add(Menu.NONE, i+3, Menu.NONE, menuItems[i].stringId);
                    }
                }
            }
        }
        menu.add(Menu.NONE, MENU_SYSTEM, Menu.NONE, R.string.SYSTEM_SETTINGS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean ourItem = true;
        int itemIndex = item.getItemId();
        // Ids below 3 are fixed items, and only MENU_SYSTEM (2) is handled; any other id there
        // returns false.
        if (itemIndex<3){
            switch (itemIndex){
                case MENU_SYSTEM:
                   ZenvodorScreen.doConfig(this, MENU_SYSTEM);
                   break;

                default:
                    ourItem = false;
            }
        }else{
            // E.g. id 5 becomes index 2 of the array built in onPrepareOptionsMenu, and its action
            // gets savedItem.
            itemIndex -=3;
            if (menuItems!=null && itemIndex<menuItems.length){
                menuItems[itemIndex].doAction(savedItem);
            }else{
                ourItem = false;
            }
        }
        return ourItem;
    }

    /**
     * Builds the context menu from the long-pressed row, whose info.id is used as an index into
     * the list screen; this replaces menuItems.
     */
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) contextMenuInfo;
        Logger.LogMessage(1,"View "+info.id+" ->"+info.packedPosition);
        contextMenu.setHeaderTitle(R.string.CONTEXT_MENU);
        ListObject lo = elistScreen.get((int)info.id);
        if (lo!=null) {
            menuItems = lo.addMenuItems(elistScreen);

            if (menuItems != null) {
                for (int i = 0; i < menuItems.length; i++) {
                    Logger.LogMessage(1,"Menu "+i+" is "+menuItems[i]);
                    if (menuItems[i].isContext()) {
                        // Only context items are added, with ids from 101 up, e.g. index 2 gets id
                        // 103.
                        contextMenu.add(Menu.NONE, i + MENU_CONTEXT2, Menu.NONE, menuItems[i].stringId);
                    }
                }
            }
        }
    }
    /**
    *   Called when any of the context menu items is selected
    */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean done = true;
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        // E.g. id 103 gives index 2; the action receives the row id from the menu info, not
        // savedItem.
        int itemNum = item.getItemId() - MENU_CONTEXT2;
        Logger.LogMessage(1,"Doing "+itemNum+" for "+info.id);
        // The bounds check returns false for ids that do not map into the array built for this
        // context menu.
        if (itemNum>=0 && itemNum < menuItems.length){
            menuItems[itemNum].doAction((int)info.id);
        }else{
            done = false;
        }
        return done;
    }
    public void selectItem (View v, int pos){
        // Hands the position on to the list screen's select action.
        elistScreen.selectAction(pos);
    }
    /**
     * Codes are compared in the order goBack, addContact, sideMenu, so the first match wins, and
     * an unmatched code does nothing; add contact runs the blank object's first menu item.
     */
    public void pressed (int button){
        if (button == this.goBack){
                finish();
        } else if (button == this.addContact){
            ListViewMenuItem [] mi = menuDummyObject.addMenuItems(elistScreen);
            if (mi!=null&&mi.length>0){
                mi[0].doAction();
            }
        }else if (button == this.sideMenu){
            if (drawerHelper!=null){
                drawerHelper.openDrawer();
            }
        }

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Logger.LogMessage(1, "Group=" + groupPosition + "child=" + childPosition + " id=" + id + " selected " + elistScreen.getSelected());
        elistScreen.selectAction((int)id);
        return true;
    }

    /**
     * For contact lists that include device contacts and have nothing retained, this starts the
     * task and returns v, or null when the separate-phone flag is on and the device tab is
     * showing; with retained contacts it returns the merged list, or null on the device tab.
     */
    public Vector prepareList(Vector v){
        if (this.listType==ListViewScreen.CONTACT_LIST_VIEW){
            if (addLocal()){
                if (saveList==null) {

                    mainList = v;
                    task = new ContactGathererAsyncTask(this);

                    task.execute(new Integer(0));
                    return (ZenvodorApp.isContactFlagEnabled (ZenvodorApp.CL_INCLUDE_PHONE_SEPERATE)
                            && contactBarTab == DEVICE_TAB)?null:v;
                }else{
                    mainList = v;
                    return contactBarTab == DEVICE_TAB?null: combineLists(v);
                }
            }
            // With communities shown, the engine list is kept so the planet tab can go back to it.
            if (ZenvodorApp.isContactFlagEnabled (ZenvodorApp.CL_DISPLAY_COMMUNITIES)){
                mainList = v;
            }
        }
        return v;
    }

    /**
     * Needs saveList non-null. With the separate-phone flag off it returns a new vector of engine
     * contacts followed by device contacts, e.g. 3 plus 2 gives 5; with it on it returns one list
     * picked by the current tab.
     */
    private Vector combineLists(Vector v){
        Vector v2;
        if (!ZenvodorApp.isContactFlagEnabled (ZenvodorApp.CL_INCLUDE_PHONE_SEPERATE)){
            v2 = new Vector();
            for (int i=0;i<v.size();i++){
                v2.addElement (v.elementAt(i));
            }
            for (int i=0;i<saveList.size();i++){
                v2.addElement(saveList.elementAt(i));
            }
            return v2;
        }else{
            Logger.LogMessage(1,"Doing split list "+contactBarTab);
            if (contactBarTab == PLANET_TAB){
                v2 = v;
            }else{
                v2 = saveList;
            }
            return v2;
        }
    }

    public void startProgress(){
        // Shows the progress indicator in the title bar, which exists only when onCreate asked for
        // it.
        st.startProgress();
        Logger.LogMessage(1,"Start Progress");
    }
    public void stopProgress(){
        st.stopProgress();
        Logger.LogMessage(1,"Stop Progress");

    }

    /**
     * A non-null result stops progress and shows the merged list; a null result drops the task
     * reference so onRestart can start a new one.
     */
    public void giveResults(Vector v){
        saveList = v;
        if (saveList!=null){
            Logger.LogMessage(1,"Got results");
            st.stopProgress();

            // Merges with mainList saved by prepareList; in split mode on the planet tab this
            // shows mainList alone.
            Vector v2 = this.combineLists(mainList);
            setList(v2);
        }else{
            Logger.LogMessage(1,"null list");
            task = null;
        }
    }
    public void passback(Object o){
        // Replaces saveList without redrawing the list.
        saveList=(Vector)o;
        Logger.LogMessage(1,"Been passed "+saveList);
    }
    /**
     * Opens the screen for the pressed tab and finishes this one.
     */
    public void tabPressed (byte b){
        Logger.LogMessage(1,"Action "+b+" pressed");
        ZenvodorScreen.showScreen (b, this);
        finish();
    }
    private boolean addLocal(){
        // Raw flag value checked with isContactFlagEnabled; it decides whether device contacts are
        // gathered and merged.
        return (ZenvodorApp.isContactFlagEnabled(33));
    }

    private void setTab(int tab){
        // Pressing the current tab does nothing; otherwise the colours swap and the list is
        // replaced, and the device tab shows saveList, which is null until results arrive.
        if (this.contactBarTab != tab){
            this.setTabBack(contactBarTab, ZenvodorActivity.TAB_NOT_SELECTED);
            contactBarTab = tab;
            this.setTabBack(contactBarTab, ZenvodorActivity.TAB_SELECTED);
            if (contactBarTab == PLANET_TAB) {
                setList(mainList);
            }else if (contactBarTab == DEVICE_TAB){
                setList(saveList);
            } else if (contactBarTab == COMMUNITY_TAB){
                setCommunityList();
            }
        }
    }
    /**
     * Lists only communities marked as shown; if the engine returns null the current list stays on
     * screen.
     */
    private void setCommunityList() {
        CommunityRecord []all = ZenvodorApp.getEngine().getAllCommunities();

        if (all!=null){
            Vector v2 = new Vector();
            for (int i=0;i<all.length;i++) {
                if (all[i].isShown()) v2.addElement(new CommunityListObject(all[i]));
            }
            setList(v2);
        }
    }

    /**
     * Only reached from contact bar tab clicks, so contactBar is set; a tab missing from the bar
     * is skipped.
     */
    private void setTabBack(int id, int colour){
        TextView bl = (TextView)contactBar.findViewById(id);
        if (bl!=null){
            bl.setBackgroundColor(colour);
        }
    }

    /**
     * Colours the tab as selected when it matches contactBarTab and routes its clicks to onClick.
     */
    private void configureTab(LinearLayout bar, int id){
        TextView tab =  (TextView)bar.findViewById(id);
        if (id == contactBarTab){
            tab.setBackgroundColor(ZenvodorActivity.TAB_SELECTED);
        }else{
            tab.setBackgroundColor(ZenvodorActivity.TAB_NOT_SELECTED);
        }
        tab.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
        tab.setOnClickListener(this);
    }

    public void onClick (View v){
        if (v!=null){
            // Clicks from views that are not tabs or the cancel button fall through and are
            // ignored.
            switch (v.getId()){
                case PLANET_TAB:
                    setTab(PLANET_TAB);
                    break;
                case DEVICE_TAB:
                    setTab(DEVICE_TAB);
                    break;
                case COMMUNITY_TAB:
                    setTab(COMMUNITY_TAB);
                    break;
                case R.id.cancel:
                    clearSearch();
                    break;
            }
        }
    }


    /**
     * Only the primary event code applies, and none while the community tab is showing, since that
     * list does not come from the engine.
     */
    public boolean isApplicable(byte b){
        return b==eventType && contactBarTab != COMMUNITY_TAB;
    }

    public void handleCommunityChange(){
        if (contactBarTab == COMMUNITY_TAB){
            setCommunityList();
        }
    }

    /**
     * True when there is no task or it has finished or been cancelled; false only while it is
     * pending or running.
     */
    private boolean taskNeedsRestarting(){
        boolean b = true;
        if (task==null) {
            Logger.LogMessage(1, "Task is null");
        }else if (task.getStatus()== AsyncTask.Status.FINISHED){
            Logger.LogMessage(1,"Task is finished");
        }else if (task.isCancelled()){
            Logger.LogMessage(1,"Task is cancelled");
        }else{
            b = false;
        }
        return b;
    }

    /**
     * setText also fires afterTextChanged, which restarts the timer, so a search with an empty
     * query shows the full list again later.
     */
    private void clearSearch(){
        searchText.setText("");
        this.setDisplayList(this.setList);
        this.hideKeyboard();
    }
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the search field's window token.
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }
    @Override
    public boolean onEditorAction(TextView t, int actionId, KeyEvent event){
        Logger.LogMessage(1,"action is "+actionId +" t is "+t);
        // IME_NULL comes from the Enter key, so only its key-down (or a null event) counts and one
        // press does not search twice; Done and Search actions also count.
        if ((actionId == EditorInfo.IME_NULL && (event == null || event.getAction()==KeyEvent.ACTION_DOWN)) ||
                actionId== EditorInfo.IME_ACTION_DONE ||
                actionId== EditorInfo.IME_ACTION_SEARCH){

            String query = t.getText().toString();
            doSearch(query);
            // Falls back to the search field when nothing has focus, so the keyboard can still be
            // hidden.
            View v = this.getCurrentFocus();
            Logger.LogMessage(1, "current is  " + v );
            if (v==null){
                v = t;
            }
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        }
        // Always returns true, so the editor action is handled even when it starts no search.
        return true;
    }


    @Override
    public void afterTextChanged(Editable s){
        // Searching waits for the timer rather than running on every keystroke.
        startSearchTimer();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count , int after){


    }
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after){

    }
    /**
     * The earlier timer is cancelled so only the latest edit triggers a search, with a delay value
     * of 1000.
     */
    public void startSearchTimer(){
        if (searchTimer!=null){
            searchTimer.cancel();
            searchTimer=null;
        }
        searchTimer = new OneShotTimer(1000, this);
    }

    @Override
    public void oneShotCallback(){
        String query = searchText.getText().toString();
        this.doSearch(query);
    }

    private void doSearch(String query){
        Vector searchList;
        // An empty query or no stored list shows setList unchanged.
        if (query.length()==0 || setList==null){
            searchList = setList;
        }else{
            // The query is upper-cased before matching, e.g. "ann" becomes "ANN", and each object
            // decides for itself whether it matches.
            query = query.toUpperCase();
            searchList = new Vector();
            for (int i=0;i<this.setList.size();i++){
                ListObject lo = (ListObject)setList.elementAt(i);
                if (lo.matches(query)){
                    searchList.addElement(lo);
                }
            }
        }
        // The result only changes what is shown, so setList stays the base for the next search.
        this.setDisplayList(searchList);
    }

}
