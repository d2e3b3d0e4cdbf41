package gr.RaldeBex;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.Zenvodor.LastNFilesResponse;
import com.Zenvodor.Logger;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.RecentObjectInfo;
import com.Zenvodor.StorageOverview2;
import com.Zenvodor.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ZenvodorActivity extends MyActionBarActivity implements MyDialogs.SetStatusListener, CameraCallback,
		MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener, MyDialogs.ListDialogListener, EventListener, MyDialogs.EmailSelectListener, 
		MyDialogs.MultiEmailSelectListener, MyDialogs.MultiChoiceExtendedDialogListener, MyDialogs.MultiChoiceDialogListener, MainTitle.Listener, ProgressUpdater, AdapterView.OnItemClickListener, TabBar.Listener, View.OnClickListener,
		PublishPinDialog.PublishListener, FileExpandableListAdapter.ButtonListener, PackageListListener, TextView.OnEditorActionListener, View.OnLongClickListener, EventIndex.UpdateListener
{
	private byte selecting;
	public static int TAB_NOT_SELECTED=0xffcccccc;
	public static int TAB_SELECTED=R.color.TMAGENTA;
	
	public static StorageOverview2 storageInfo=null;

	public static ZenvodorActivity us;
	public static ZenvodorScreen pscreen=null;
	public static int recentMediaType=R.id.pics;
	
	Vector selectList=null;
	
	public static class RecentObjectRecord
	{
		RecentObjectInfo [] list;
		long session;
		boolean more;
		int total;
		int type;
		byte [] uuid;
		@Override
		public String toString()
		{
			return "type:"+type+" total="+total;
		}
		public RecentObjectRecord(long sess, RecentObjectInfo [] l, boolean moref, int totalf)
		{
			list=l;
			session=sess;
			more=moref;
			total=totalf;
		}
		/**
		 * This constructor marks a request in flight: the list is null and total is -1 until
		 * results arrive. The other constructor leaves type at 0 and uuid null.
		 */
		public RecentObjectRecord(int type, long sess, byte []uuid)
		{
            list=null;
			session=sess;
			this.type=type;
			this.total=-1;
			this.uuid=uuid;
		}
		public boolean isUUID(byte [] uuidC)
		{
			return Utils.compareUUID(uuidC, uuid);
		}
	};

	public static LinearLayout tabLayout=null;
    static ListView sideMenu;
    public static byte [] sideMenuAction;
    public static int sideMenuSize=0;
    public static int rootScreen=0;
    LinearLayout sideParent;
    
    public static void loadIconText()
    {
    	if(pscreen!=null){
    		pscreen.loadIconText();
    		pscreen.postInvalidate();
    	}
    }
    public static ListView makeSideMenu(Activity a, byte[]actionArray, byte currentAction)
    {
    	ListView sideMenu;
    	sideMenu=new ListView(a);
        ArrayList<ListViewObject> alist=new ArrayList<ListViewObject>();
        sideMenu.setBackgroundColor(0xff000000);
        int sideDark=(int)ZenvodorApp.getUIConfig().getLongValue("SIDE_DARK_COLOUR", 16);
        int sideLight=(int)ZenvodorApp.getUIConfig().getLongValue("SIDE_LIGHT_COLOUR", 16);
        // Rows get 70% of the screen height split over sideMenuSize+4 slots, with a floor of 50
        // px. For example, 1920 px and 5 items give 1344/9 = 149 px.
        int sideItemHeight=(int)(ZenvodorApp.screenHeight()*0.7)/(sideMenuSize+4);
        if(sideItemHeight<50) sideItemHeight=50;
        float arrows=(float)sideItemHeight;
        // The arrow asset is drawn at scale 1.0 for an 80 px row, so a 149 px row scales it by
        // about 1.86.
        arrows/=80.0f;
        Bitmap arrow=BitmapLoader.getBitmapFromAsset("icons/sidebar/disclosure_arrow.png", arrows);

        // With rootScreen 1 no row gets a disclosure arrow.
        if(rootScreen==1) arrow=null;
        
    	Logger.LogMessage(1, "sideItemHeight="+sideItemHeight);
        
    	float scale=getScale();
        // actionArray must hold at least sideMenuSize entries. A slot whose SIDE_MENU_n value has
        // no definition keeps its old byte and adds no row.
        for(int i=0;i<sideMenuSize;i++){
           String str="SIDE_MENU_"+(i+1);
       	   SideMenu.Definition defi=SideMenu.findDefinition(ZenvodorApp.getUIConfig().getValue(str));
       	   if(defi!=null){
       		   actionArray[i]=defi.action;
       		   boolean selected;
       		   if(currentAction==actionArray[i]) selected=true;
       		   else{
       			   selected=false;
       		   }
       		   String icon=ZenvodorApp.getUIConfig().getValue(str+"_ICON");
       		   
               Bitmap bm=BitmapLoader.getBitmapFromAsset("icons/sidebar/"+icon, scale);
               int back=sideLight;
               Bitmap aa=arrow;
               // the browse entry has no arrow and the dark background
               if(actionArray[i]==13){
            	  aa=null;
            	  back=sideDark;
               }
               // Side byte 1 matches the only side that setSideMenuIconValue acts on.
               int v=ZenvodorApp.getAlertValue(defi.action, (byte)1);
			   alist.add(new SideListViewObject(ZenvodorApp.getResourceString(defi.text), bm, sideItemHeight, aa, false, back, -1, v, ((i&1)==0) ? 1 : 4, selected));
          }
        }
        Bitmap listOdd=BitmapLoader.getScaledBitmapFromResource(R.raw.lv_item_dark_grey, -1, -1);
        BitmapDrawable divider=new BitmapDrawable(ZenvodorApp.getResourceHandle(), listOdd);
        sideMenu.setDivider(divider);
        ListViewArrayAdapter aa;
        aa = new ListViewArrayAdapter( a, android.R.layout.simple_list_item_1, alist);
        sideMenu.setAdapter(aa);
        sideMenu.setBackgroundColor(sideLight);
        return sideMenu;
    }
    /**
     * Only the first row whose action equals icon is updated. The value is set on the row object
     * at once, but the adapter refresh is posted to the UI thread, so this may be called from any
     * thread. It does nothing until the side menu exists.
     */
    public static void setSideMenuIconValue(byte icon, byte side, int v)
    {
    	if(side==1 && sideMenu!=null){
    		for(int i=0;i<sideMenuAction.length;i++){
    			if(sideMenuAction[i]==icon){
    				final ListViewArrayAdapter aa=(ListViewArrayAdapter)sideMenu.getAdapter();
    				SideListViewObject s=(SideListViewObject)aa.getItem(i);
    				if(s!=null){
    					s.setValue(v);
    					MyActivity.currentActivity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								aa.notifyDataSetChanged();
							}
    					});
    					
    				}
    				break;
    			}
    		}
    	}
    }
    DrawerLayout drawerLayout;
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Positions outside sideMenuAction are only logged. The drawer is closed before acting,
    	// and action 17 starts an upload instead of switching screen.
    	if(position>=0 && position<sideMenuAction.length){
    		Logger.LogMessage(1, "action selected "+sideMenuAction[position]);
         drawerLayout.closeDrawer(sideParent);
       	if(sideMenuAction[position]==17){
       		doUpload();
       	} else {
       		ZenvodorScreen.showScreen(sideMenuAction[position], this);
       	}
    } else Logger.LogMessage(1, "Position selected "+position);
	}
	
	private HashMap<String, String> createItem(String key, String name) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put(key, name);
		return item;
	}
	
	private ListView getMainListViewOld(){
		ListView l=new ListView(this);
		List<Map<String, String>> itemsList = new ArrayList<Map<String, String>>();
		itemsList.add(createItem("item", "File One"));
		itemsList.add(createItem("item", "File Two"));
		itemsList.add(createItem("item", "File Three"));
		itemsList.add(createItem("item", "File Four"));
		itemsList.add(createItem("item", "File Five"));
		SimpleAdapter simpleAdpt = new SimpleAdapter(this, itemsList,
		android.R.layout.simple_list_item_1, new String[] {"item"}, new int[] {android.R.id.text1});
		l.setAdapter(simpleAdpt);
		return l;
	}
	
	private FileExpandableListView getMainListView(){
		int bc;
		if(rootScreen==0)
			bc=ZenvodorApp.BACKGROUND_COLOUR;
		else bc=0xffffffff;
		FileExpandableListView l=new FileExpandableListView(this, this, bc, rootScreen==0);
		ZenvodorApp.getResourceDrawable(R.drawable.file_group_selector);
		Bitmap b = BitmapLoader.getBitmapFromResource(R.drawable.expand_down);
		Logger.LogMessage(1, "Ex="+b.getWidth());
		l.setGroupIndicator(null);

		int type=getTypeForRecentMedia();
		RecentObjectRecord files=getListRecordForType(type);
		if(files==null){
			Vector<ObjectInfoExtended> list=new Vector<ObjectInfoExtended>();
			l.setList(list, getPreviewStatus(), getPlayViewStatus());
		}
		else
		{
			l.setList(files.list, getPreviewStatus(),getPlayViewStatus(), files.more);
		}
		return l;
	}

	private void handleRecentFiles(LastNFilesResponse l)
	{
		RecentObjectInfo [] files=new RecentObjectInfo[l.object.length];
		for(int i=0;i<l.object.length;i++)
		{
			files[i]=RecentObjectInfo.fromObjectInfoExtended(l.object[i]);
		}
		fileList.setList(files, getPreviewStatus(),getPlayViewStatus(), false);
	}
	private void handleRecentFiles(RecentObjectRecord l)
	{
		Logger.LogMessage(1,"Got "+l.list.length+" object for recent");
		// The list is cached before it is shown, and totals are filled in only once storage info
		// has arrived.
		RecentObjectRecord l2=saveListForRecent(l.session, l.list, l.more, l.total);
		if(storageInfo!=null && l2!=null)
		{
			getTotal(l2, storageInfo);
		}
		setRecentFiles(l.list, l.more, l.total);
		showFileCount();
	}
	
	/**
	 * Returns -1 when there is no cached record or the list is still null, which is the
	 * pending-request state. The server total is used only while more pages remain and it exceeds
	 * what is loaded. For example, 50 loaded with more set and total 120 gives 120; with more
	 * clear it gives 50.
	 */
	private int getFileTotal()
	{
		int res=-1;
		RecentObjectRecord r=getListRecordForRecentMedia();
		if(r!=null && r.list!=null)
		{
			int l=r.list.length;
			if(r!=null && r.more  && r.total>l)
			{
				l=r.total;
			}
			res=l;
		}
		return res;
	}
	private void showFileCount()
	{
		int total=getFileTotal();
		// Nothing is shown while the count is still unknown.
		if(total>=0)
		{
			String str=ZenvodorApp.insertNumber(R.string.CLOUD_FILES, total);
			if(recentMediaType==R.id.docs)
			{
			}
			else if(recentMediaType==R.id.music)
			{
			}
			else if(recentMediaType==R.id.video)
			{
			}
			else if(recentMediaType==R.id.pics)
			{
			}
			Logger.LogMessage(1, "Showing "+str);
			setTextUI(R.id.title2, str);
		}
    }
	private void showFileCountAndTitle()
	{
		int total=getFileTotal();
		String str=null;
		if(total>=0)
		{
			str=ZenvodorApp.insertNumber(R.string.CLOUD_FILES, total);
		}
		// Any other tab, including all, keeps the generic recent-files title.
		int res=R.string.RECENT_FILES;
		if(recentMediaType==R.id.docs)
		{
			res=R.string.RECENT_DOCS;
		}
		else if(recentMediaType==R.id.music)
		{
			res=R.string.RECENT_MUSIC;
		}
		else if(recentMediaType==R.id.video)
		{
			res=R.string.RECENT_VIDEOS;
		}
		else if(recentMediaType==R.id.pics)
		{
			res=R.string.RECENT_IMAGES;
		}
		String str2=ZenvodorApp.getResourceString(res);
		if(str!=null){
			TextView t;
			t=(TextView)topBar.findViewById(R.id.title2);
			if(t!=null)
				t.setText(str);
		}
		TextView t;
		t=(TextView)topBar.findViewById(R.id.title);
		if(t!=null)
			t.setText(str2);
	}

	private void setRecentFiles(RecentObjectInfo [] list, boolean more, int total)
	{
		fileList.setList(list, getPreviewStatus(), getPlayViewStatus(), more);
	}

    public static FileExpandableListView fileList=null;
	public static LinearLayout topBar=null;
    public static boolean tabRemoved=false;
    /**
     * Sets tabRemoved so that handleTabBarAdd puts the same bar back later. Returns null when no
     * bar was built.
     */
    public static TabBar releaseTabBar()
    {
    	TabBar tabBar;
    	if(ZenvodorActivity.tabBar!=null)
    	{
    		ZenvodorActivity.tabLayout.removeView(ZenvodorActivity.tabBar);
    		ZenvodorActivity.tabRemoved=true;
    		ZenvodorActivity.tabBar.removeFromAttached();
    		tabBar=ZenvodorActivity.tabBar;
    	} else tabBar=null;
    	return tabBar;
    }
	public static TabBar releaseTabBarAndRestore()
    {
    	TabBar tabBar;
    	if(ZenvodorActivity.tabBar!=null)
    	{
    		ZenvodorActivity.tabLayout.removeView(ZenvodorActivity.tabBar);
    		ZenvodorActivity.tabRemoved=true;
    		ZenvodorActivity.tabBar.removeFromAttached();
    		if(rootScreen==1){
    			ZenvodorActivity.tabBar.restoreReplace();
    		}
    		tabBar=ZenvodorActivity.tabBar;
    	} else tabBar=null;
    	return tabBar;
    }

    public static TabBar releaseTabBarAndSet(byte key)
    {
    	TabBar tabBar;
    	if(ZenvodorActivity.tabBar!=null)
    	{
    		ZenvodorActivity.tabLayout.removeView(ZenvodorActivity.tabBar);
    		ZenvodorActivity.tabRemoved=true;
    		ZenvodorActivity.tabBar.removeFromAttached();
    		if(rootScreen==1){
    			ZenvodorActivity.tabBar.replaceHome(key);
    		}
    		tabBar=ZenvodorActivity.tabBar;
    	} else tabBar=null;
    	return tabBar;
    }

	public static TabBar tabBar=null;
	/**
	 * Re-adds the bar only if one of the releaseTabBar methods took it out. removeFromAttached
	 * runs before addView because a view cannot be added while it still has a parent. The listener
	 * is reset to us since the bar may have been used by another screen.
	 */
	private void handleTabBarAdd()
	{
		if(tabBar!=null){
		    if(tabRemoved){
		    	if(rootScreen==1){
			    tabBar.restoreReplace();
		    	}
		    	tabRemoved=false;
		        tabBar.removeFromAttached();
			    tabLayout.addView(tabBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			    tabBar.setListener(us);
		    }
		}
	}
	TabBar getTabBar() {
		TabBar t=null;
		int tabSize = ZenvodorApp.getUIConfig().getValue("TAB_SIZE", 10);
		if(tabSize>0){
			String [][]images=new String[tabSize][2];
			String [] text=new String[tabSize];
			byte [] keys=new byte[tabSize];
			for(int i=0;i<tabSize;i++){
				String str="TAB_BAR_"+(i+1);
				String action=ZenvodorApp.getUIConfig().getValue(str);
				ZenvodorScreen.PlanetActions p = ZenvodorScreen.getAction(action);
				// An unknown action leaves key 0 and null text and icons at this index, but the
				// tab is still created.
				if(p==null) {
					Logger.LogMessage(1, ">>>>> No TAB action <<<<<"+action);
				} else {
					keys[i]=p.actionByte;
					text[i]=ZenvodorApp.getResourceString(p.text);
					images[i][0]=ZenvodorApp.getUIConfig().getValue(str+"_ICON_OFF");
					images[i][1]=ZenvodorApp.getUIConfig().getValue(str+"_ICON_ON");
					Logger.LogMessage(1, "Got ta "+action+" with "+images[i][0]);
				}
			}
			// The tab colours are stored in the static fields here. configureTab and setTab see
			// the configured values only after getTabBar has run.
			TAB_NOT_SELECTED=(int)ZenvodorApp.getUIConfig().getLongValue("TAB_COLOUR", 16);
		    int tcolour=(int)ZenvodorApp.getUIConfig().getLongValue("TAB_TEXT_COLOUR", 16);
			TAB_SELECTED=(int)ZenvodorApp.getUIConfig().getLongValue("TAB_HIGH_COLOUR", 16);
			t=new TabBar(this, images, text, keys, this, TAB_NOT_SELECTED, tcolour, TAB_SELECTED);
			 for(byte i=0;i<ZenvodorApp.alerts.length;i++)
    		 {
    			 // Each alert row is read for 8 slots. A slot holding -1 is skipped.
    			 for(byte j=0;j<8;j++)
    			 {
    				 if(ZenvodorApp.alerts[i][j]!=-1)
    					 t.setValue(i, j, ZenvodorApp.alerts[i][j]);
    			 }
    		 }
		}
		return t;
	}
	@Override 
	public void tabPressed(byte action) {
		Logger.LogMessage(1, "Action "+action+" pressed");
		ZenvodorScreen.showScreen(action, this);
	}
	private void addListener(LinearLayout l, int id1, int id2, String img, float scale)
	{
		View child=l.findViewById(id1);
		child.setOnClickListener(this);
		ImageView child2=((ImageView)l.findViewById(id2));
		Bitmap b=BitmapLoader.getBitmapFromAsset("icons/"+img, scale);
		Logger.LogMessage(1,  "Bitmap "+img+" is "+b);
		child2.setImageBitmap(b);
	}
	private void addListener(RelativeLayout l, int id)
	{
		View child=l.findViewById(id);
		child.setOnClickListener(this);
	}
	private static void addListener(View l, int id, View.OnClickListener li)
	{
		View child=l.findViewById(id);
		child.setOnClickListener(li);
	}
	private void addListener(LinearLayout l, int id)
	{
		View child=l.findViewById(id);
		child.setOnClickListener(this);
	}
	private void configureTab(LinearLayout l, int id, String img, float scale)
	{
		ImageView child=(ImageView)l.findViewById(id);
		Bitmap b=BitmapLoader.getBitmapFromAsset("icons/"+img, scale);
		child.setImageBitmap(b);
		int pad=ZenvodorApp.getPixels(this, 4);
		// The compound assignment truncates to int. For example, 4 dp at density 2 is 8 px, and a
		// scale of 1.5 makes it 12.
		pad*=scale;
		child.setPadding(0, pad, 0, pad);
		if(id==recentMediaType)
			child.setBackgroundColor(TAB_SELECTED);
		else child.setBackgroundColor(TAB_NOT_SELECTED);
		child.setOnClickListener(this);
	}
	
	/**
	 * R.id.all and any unlisted id map to -1. setTab repeats this mapping, so both must change
	 * together.
	 */
	public static int getTypeForRecentMedia()
	{
		int type=-1;
		if(recentMediaType==R.id.docs)
		{
			type=4;	
		}
		else if(recentMediaType==R.id.music)
		{
			type=5;
		}
		else if(recentMediaType==R.id.video)
		{
			type=3;
		}
		else if(recentMediaType==R.id.pics)
		{
			type=2;
		}
        return  type;
	}
    public static void getRecentMedia(boolean haveMediaFolders)
	{
		int type=getTypeForRecentMedia();
		
		// Typed tabs are fetched only when media folders exist, and the untyped tab (-1) only when
		// they do not. Any other combination sends no request. us must already be set.
		if((haveMediaFolders && type!=-1) || (!haveMediaFolders && type==-1))
		{
			byte [] f=ZenvodorApp.getEngine().getFolderTypeOrRoot(type);
			long session=ZenvodorApp.getEngine().requestRecentFiles(f);
		    saveSessionForRecent(type, session, f);
		    us.showProgressUI();
		}
	}
	public static byte getPreviewStatus()
	{
		// Returns 1 for video and pictures, 2 for the all tab, and 0 for the rest.
		return recentMediaType==R.id.video || recentMediaType==R.id.pics ? (byte)1 : (byte)(recentMediaType==R.id.all ? 2 : 0);
	}
	public static boolean getPlayViewStatus()
	{
		return recentMediaType==R.id.video || recentMediaType==R.id.music;
	}
	/**
	 * Tab switches are ignored while the connect button is shown. The old tab is uncoloured before
	 * recentMediaType changes, otherwise the wrong view would keep the highlight.
	 */
	private void setTab(int id)
	{
		if(!ZenvodorScreen.connectButtonShown()){
			TextView view;
		    view=(TextView)topBar.findViewById(R.id.title);
		    setImageColour(recentMediaType, TAB_NOT_SELECTED);
		    recentMediaType=id;
		    setImageColour(recentMediaType, TAB_SELECTED);
			int type=-1;
			if(id==R.id.docs)
			{
				type=4;	
			}
			else if(id==R.id.music)
			{
				type=5;
			}
			else if(id==R.id.video)
			{
				type=3;
			}
			else if(id==R.id.pics)
			{
				type=2;
			}
			// Before the engine is ready for recent-file requests, only the title and count are
			// refreshed.
			if(ZenvodorApp.getEngine().recentReady())
			{
				RecentObjectRecord files=getListRecordForType(type);
				// On a cache miss the list is requested and progress shown. A cached record is
				// shown directly, even one that is still pending and has a null list.
				if(files==null)
			    {
			       getRecentMediaForType(type);
			       showProgress();
			    }
			    else
			    {
				   setRecentFiles(files.list, files.more, files.total);
			    }
			}
			showFileCountAndTitle();
		}
	}
	private void getRecentMediaForType(int type)
	{
		byte [] folder=ZenvodorApp.getEngine().getFolderTypeOrRoot(type);
		long session=ZenvodorApp.getEngine().requestRecentFiles(folder);
		saveSessionForRecent(type, session, folder);
		// This also asks for the storage overview, which getRecentMedia does not.
		ZenvodorApp.getEngine().sendGetStorageOverview2();
	}
	private void setImageColour(int id, int colour)
	{
		ImageView img=(ImageView)topBar.findViewById(id);
	    if(img!=null)
	    {
	    	img.setBackgroundColor(colour);
	    }
	}
	@Override
	public void onClick(View v) {
		if(v!=null)
		{
			int id=v.getId();
			   if(id==R.id.menuc || id==R.id.title){
				   doFileMenu();
			   } else
			   if(id==R.id.titleContainer){
				   Logger.LogMessage(1, "Container pressed");
				   ZenvodorScreen.doNow(this, false);
			   } else
			   if(id==R.id.setting){
				   ZenvodorScreen.doConfigForReset(MyActivity.currentActivity, 0, false);
			   } else if(id==R.id.titleSetting){
				  // The drawer sits on the left for rootScreen 0 and on the right otherwise. Here
				  // it is only closed, never opened, before screen 2 is shown.
				  int grav;
				   if(rootScreen==0) grav=Gravity.LEFT;
				   else grav=Gravity.RIGHT;
				   boolean open=drawerLayout.isDrawerOpen(grav);
				   if(open) drawerLayout.closeDrawer(grav);
				   Logger.LogMessage(1, "On click setting "+open);
				   ZenvodorScreen.showScreen((byte)2, this);
			   } else if(id==R.id.titleHome){
				   int grav;
				   if(rootScreen==0) grav=Gravity.LEFT;
				   else grav=Gravity.RIGHT;
				   // The home button toggles the drawer on the same side.
				   boolean open=drawerLayout.isDrawerOpen(grav);
				   if(open) drawerLayout.closeDrawer(grav);
				   else drawerLayout.openDrawer(grav);
			   } else if(id==R.id.notificationsl){
				   if(ZenvodorScreen.connectButtonShown()){
				       doConnectToPlanet();
				   } else ZenvodorScreen.showScreen((byte)3,this);
			   } else
			   if(id==R.id.upload || id==R.id.uploadl){
				   doUpload();			   
	    		} else if(id==R.id.browse){
				   // selecting records which list dialog is open. The order of the three entries
				   // fixes the index the dialog reports back.
				   selecting=29;
				   Logger.LogMessage(1,"browse");
				   selectList=new Vector();
				   selectList.add(ZenvodorApp.getResourceString(R.string.PLANET_BROWSER));
				   selectList.add(ZenvodorApp.getResourceString(R.string.LOCAL_BROWSER));
				   selectList.add(ZenvodorApp.getResourceString(R.string.REMOTE_BROWSER));
				   MyDialogs.showListDialog(R.string.BROWSE, selectList, this);
			   } else if(id==R.id.share || id==R.id.sharel){
				   Logger.LogMessage(1,"share");
				   selectCode(15);
			   } else if(id==R.id.docs)
			   {
				   setTab(id);
			   } else if(id==R.id.pics)
			   {
			   	   setTab(id);
			   } else if(id==R.id.video)
			   {
				   setTab(id);
			   } else if(id==R.id.music)
			   {
				   setTab(id);
			   } else if(id==R.id.all)
			   {
				   setTab(id);
			   } else Logger.LogMessage(1,"Got id "+id);
		}
	}
}
