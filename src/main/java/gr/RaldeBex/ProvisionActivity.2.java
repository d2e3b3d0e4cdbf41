package gr.RaldeBex;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

/**
 * The activity is its own listener for clicks, text edits, spinner picks, check changes, radio
 * groups, dialogs, camera results and the MSISDN task, so each handler must tell its callers apart
 * by view id or dialog.
 */
public class ProvisionActivity extends MyActivity implements View.OnClickListener,TextWatcher, EventListener, AdapterView.OnItemSelectedListener, MyDialogs.TextEditListener, MyDialogs.PictureSelectListener, CompoundButton.OnCheckedChangeListener, CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener, MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Each row holds two ints. The rows are read by position, not looked up by key.
	 */
	private final static int[][] etisalatProducts = {{7,0},{250,20}};
	/**
	 * Same nine checkbox ids as dcs, but in a different order. An index into one array does not
	 * point at the same box in the other.
	 */
	private final static int [] checks={R.id.doUpload,R.id.doUploadV,R.id.isSearchable, R.id.includeName,R.id.includePhone,R.id.includeAddress,
		R.id.isVisble,R.id.wifiupload,R.id.wifiuploadV};
	/**
	 * Product code and label pairs. Labels repeat (PP01, PP04 and PP07 are all "25GB"), so only
	 * the code identifies a product.
	 */
	private final static String [][] tmobnlprod={{"PP00","5GB free"},{"PP01","25GB"},{"PP02","50GB"},{"PP03","100GB"},
		{"PP04","25GB"},{"PP05","50GB"},{"PP06","100GB"},{"PP07","25GB"},{"PP08","50GB"},{"PP09","100GB"}};
	/**
	 * Indexed by unit value. Entry 0 is ERROR, so a zero unit shows the error text; 1 to 5 map to
	 * day through forever, and anything above 5 is past the end.
	 */
	private final static int [] priceUnitResource = {R.string.ERROR,R.string.DAY,R.string.WEEK,R.string.MONTH,R.string.YEAR,R.string.FOREVER};
	private final static int [] iconList = {R.raw.android_5px,R.raw.apple_ipad_5px,R.raw.apple_iphone4_5px,R.raw.blackberry_5px};
	// One provisioning screen
	private static class ProvScreenData {
		/**
		 * Screen id, not the position in its list. In provScreenListKeeta, position 1 holds id 13
		 * and position 2 holds id 11.
		 */
		int id;
		int [] buttons;							// Buttons of current screen
		int layout;								// Layout of current screen
		DataCollectionItem [] data;				// id's of data to be collected
		/**
		 * Most screens use -1. Some lists also use -2 to -5 and non-negative values, and the
		 * non-negative ones match list positions, not ids.
		 */
		int backScreen,forwardScreen;			// Back & forward possible screens
		int [] textids;							// All ids that will change text
		int[] subTextids;
		/**
		 * Leaves subTextids null. Only the Cosmote settings screens pass one, so readers must
		 * handle null. textids is also null on screen 0 of the Normal, Keeta and TMobile lists.
		 */
		ProvScreenData(int id,int[]b,int lay,DataCollectionItem[]d,int back,int forward,int[]t1) {
			this.id=id; this.buttons=b; layout=lay;data=d;backScreen=back;forwardScreen=forward;textids=t1;subTextids=null;
		}
		ProvScreenData(int id,int[]b,int lay,DataCollectionItem[]d,int back,int forward,int[]t1,int[]st1) {
			this.id=id; this.buttons=b; layout=lay;data=d;backScreen=back;forwardScreen=forward;textids=t1;subTextids=st1;
		}
	};
	// Data collection
	static class DataCollectionItem {
		int resourceId;
		byte type;
		/**
		 * The type values used here run from 0 to 4. A resource id keeps the same type in every
		 * array it appears in; for example, UserName is 0 in dc6, dckeeta, dctmnl and dc_username.
		 */
		DataCollectionItem(int id, byte t) { resourceId=id; type=t; }
	};
	/**
	 * Tables of length 8 and 5 holding only 1, 0 and -1.
	 */
	private static final int[] titleGendersN={1,0,0,0,1,-1,-1,1},titleGendersUS={1,0,0,0,-1};
	/**
	 * Static, so it is shared by every instance of the activity, and it stays null until one of
	 * the tables above is assigned.
	 */
	private static int [] titleGenders=null;
	private static final DataCollectionItem [] 	dc2 = {new DataCollectionItem(R.id.hoster,(byte) 1)};
	private static final DataCollectionItem [] 	dc3 = {new DataCollectionItem(R.id.Title,(byte) 1),new DataCollectionItem(R.id.Name,(byte) 0),new DataCollectionItem(R.id.emailAddress,(byte) 0), new DataCollectionItem(R.id.SurName,(byte) 0),new DataCollectionItem(R.id.Gender,(byte) 1),new DataCollectionItem(R.id.DateOfBirth,(byte) 2)};
	private static final DataCollectionItem [] 	dc5 = {new DataCollectionItem(R.id.country,(byte) 1),new DataCollectionItem(R.id.Town,(byte) 0)};
	private static final DataCollectionItem [] 	dc6 = {new DataCollectionItem(R.id.UserName,(byte) 0),new DataCollectionItem(R.id.Password,(byte) 0), new DataCollectionItem(R.id.vPassword,(byte) 0)};
	private static final DataCollectionItem [] 	dck = {new DataCollectionItem(R.id.phoneNum,(byte) 0)};
	private static final DataCollectionItem [] 	dc7={new DataCollectionItem(R.id.deviceName,(byte) 0)};
	private static final DataCollectionItem [] 	dc9 = {new DataCollectionItem(R.id.paymentMethod,(byte) 1),new DataCollectionItem(R.id.month,(byte) 1),new DataCollectionItem(R.id.year,(byte) 1),new DataCollectionItem(R.id.billCountry,(byte) 1),new DataCollectionItem(R.id.billName,(byte) 0),new DataCollectionItem(R.id.cardNo,(byte) 0), new DataCollectionItem(R.id.billAddress1	,(byte) 0) , new DataCollectionItem(R.id.billAddress2	,(byte) 0), new DataCollectionItem(R.id.billTown,(byte) 0), new DataCollectionItem(R.id.pin,(byte) 0),new DataCollectionItem(R.id.postcode,(byte) 0)};
	/**
	 * All entries are type 3, and the order differs from checks (the wifi boxes come third and
	 * fourth here, last there).
	 */
	private static final DataCollectionItem [] 	dcs = {new DataCollectionItem (R.id.doUpload,(byte) 3),new DataCollectionItem(R.id.doUploadV,(byte) 3),new DataCollectionItem(R.id.wifiupload,(byte) 3),new DataCollectionItem(R.id.wifiuploadV,(byte) 3),new DataCollectionItem(R.id.isSearchable,(byte) 3), new DataCollectionItem(R.id.includeName,(byte) 3), new DataCollectionItem(R.id.includePhone,(byte) 3), new DataCollectionItem(R.id.includeAddress,(byte) 3), new DataCollectionItem(R.id.isVisble,(byte) 3)};
	// Keeta
	private static final DataCollectionItem[] 	dckeeta = {new DataCollectionItem(R.id.Name,(byte) 0),new DataCollectionItem(R.id.emailAddress, (byte) 0),new DataCollectionItem(R.id.SurName,(byte) 0),new DataCollectionItem(R.id.Gender,(byte) 1),new DataCollectionItem(R.id.DateOfBirth,(byte) 2),new DataCollectionItem(R.id.UserName,(byte) 0),new DataCollectionItem(R.id.Password,(byte) 0),new DataCollectionItem(R.id.vPassword,(byte) 0),new DataCollectionItem(R.id.phoneNum,(byte) 0)};
	// TMobileNL
	private static final DataCollectionItem [] 	dctmnl={new DataCollectionItem(R.id.Name,(byte) 0),new DataCollectionItem(R.id.emailAddress, (byte) 0),new DataCollectionItem(R.id.SurName,(byte) 0), new DataCollectionItem(R.id.UserName, (byte) 0),new DataCollectionItem(R.id.Password, (byte) 0),new DataCollectionItem(R.id.vPassword, (byte) 0) };
	
	//Etisalat
	private static final DataCollectionItem [] 	dce3={new DataCollectionItem(R.id.phoneE1,(byte) 0),new DataCollectionItem(R.id.whichAccount,(byte) 4)};
	private static final DataCollectionItem [] 	dce5={new DataCollectionItem(R.id.products,(byte) 4)};
	private static final DataCollectionItem [] 	dce6={new DataCollectionItem(R.id.addons,(byte) 4),new DataCollectionItem(R.id.wantData,(byte) 4)};
	private static final DataCollectionItem [] 	dce7={new DataCollectionItem(R.id.wantSync,(byte) 4)};
	private static final DataCollectionItem [] 	dc_username={new DataCollectionItem(R.id.UserName,(byte) 0)};
	private static final int [] paymentOptional = {R.id.tableRow5,R.id.tableRow6,R.id.tableRow7,R.id.tableRow8,R.id.tableRow9,R.id.tableRow10,R.id.tableRow11,R.id.textView11};
	/**
	 * backb and license are shared by several screens, and buttont1 and button3 by several start
	 * screens. A click on one of these ids does not by itself tell which screen is showing.
	 */
	private static final int [] ptbuttons = {R.id.tmobback,R.id.tmobnext,R.id.yes,R.id.no	,R.id.submit,R.id.validate}; // T-Mobile
	private static final int [] ptnlbuttons = {R.id.tmobnlback,R.id.tmobnlnext,R.id.submitnl, R.id.validatenl};   // T-Mobile NL
	private static final int [] ptnl2buttons = {R.id.tmobnlback,R.id.tmobnlnext}; // T-Mobile NL
	private static final int [] p0buttons = {R.id.button1,R.id.button2,R.id.button3}; // Start
	private static final int [] p0tbuttons = {R.id.buttont1,R.id.buttont2,R.id.button3,R.id.forgot}; // TMOBILENL start
	private static final int [] p1tbuttons = {R.id.licenseback}; // TMobileNL license
	private static final int [] prtbuttons = {R.id.back,R.id.resetPassword}; // TMobileNL password reset
	private static final int [] p0ebuttons = {R.id.buttont1,R.id.buttone2,R.id.button3,R.id.forgot}; // Etisalat Start
	private static final int [] p2ebuttons = {R.id.buttonenext,R.id.license,R.id.backb};  // Etisalat registration
	private static final int [] p3ebuttons = {R.id.etisalatPhone,R.id.backb};			// Etisalat accept phonenumber
	private static final int [] p4ebuttons = {R.id.buttonevc,R.id.backb};  				// Etisalat VC
	private static final int [] p5ebuttons = {R.id.etisalatProduct,R.id.backb};  				// Etisalat Product selection
	private static final int [] p6ebuttons = {R.id.etisalatAddon,R.id.backb};  		    // Etisalat Addon selection
	private static final int [] p7ebuttons = {R.id.etisalatSync,R.id.backe};  		    // Etisalat sync selection
	private static final int [] p8ebuttons = {R.id.etisalatSummary,R.id.backe2};  		    // Etisalat summary
	private static final int [] p0cbuttons = {R.id.buttont1,R.id.buttonc1,R.id.button3,R.id.close,R.id.forgotc,R.id.info}; // COSMOTE start
	private static final int [] p1buttons = {R.id.button11,R.id.button12};
	private static final int [] p2buttons = {R.id.button21,R.id.button22};
	private static final int [] p3buttons = {R.id.button31,R.id.button32};
	private static final int [] p4buttons = {R.id.button41,R.id.button42,R.id.button43,R.id.getFromAlbum,R.id.getFromLibrary,R.id.captureImage};
	private static final int [] p5buttons = {R.id.button51,R.id.button52,R.id.button53,R.id.ShowMap};
	private static final int [] p6buttons = {R.id.button61,R.id.button62};
	private static final int [] p7buttons = {R.id.button71,R.id.button72};
	/**
	 * Used by the settings screen of the Normal, TMobile and TMobNL2 lists. The TMobNL, Etisalat
	 * and Cosmote settings screens use pstbuttons instead.
	 */
	private static final int [] psbuttons = {R.id.buttonS1,R.id.buttonS2};  // For all settings
	private static final int [] pstbuttons = {R.id.buttonS3};  // For all settings 2
	private static final int [] p8buttons = {R.id.button81,R.id.button82,R.id.button83};
	private static final int [] p9buttons = {R.id.button91,R.id.button92,R.id.button93};
	private static final int [] p10buttons = {R.id.button101};	
	private static final int [] pkbuttons = {R.id.button_single};
	private static final int [] ptmbuttons = {R.id.tbutton_single,R.id.license};
	private static final int [] pubuttons = {R.id.button84,R.id.button85};
	private static final int [] tsetting = {R.id.textView111,R.id.textView211,R.id.textView311,R.id.textView371,R.id.textView381,R.id.textView391,R.id.textView301};
	/**
	 * Contains every id in tsetting plus five more.
	 */
	private static final int [] tsetting2 = {R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView111,R.id.textView211,R.id.textView311,R.id.textView371,R.id.textView381,R.id.textView391,R.id.textView301,R.id.textView121,R.id.textView122};
	private static final int [] t1 = {R.id.licenseText,R.id.textView3};
	private static final int [] t0 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5};
	private static final int [] t10 = {R.id.textView2};
	private static final int [] t2 = {R.id.textView2,R.id.textView3,R.id.hostName};
	private static final int[] t2keeta={R.id.textView2k};
	private static final int [] t3 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView8};
	private static final int [] t4 = {R.id.textView2};
	private static final int [] t5 = {R.id.textView2,R.id.TextView01,R.id.textView3};
	private static final int [] t6 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5};
	private static final int [] t7 = {R.id.textView2,R.id.textView3};
	private static final int [] t8 = {R.id.textView2,R.id.textView3};
	private static final int [] t9 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView7,R.id.textView6,R.id.textView8,R.id.textView9,R.id.textView10,R.id.textView11,R.id.textView12,R.id.textView13,R.id.textView14};
	/**
	 * Same ids in the same order as t9.
	 */
	private static final int [] t92 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView7,R.id.textView6,R.id.textView8,R.id.textView9,R.id.textView10,R.id.textView11,R.id.textView12,R.id.textView13,R.id.textView14};
	private static final int [] ttmob = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView6,R.id.textView7};
	private static final int [] ttmobnlprod = {R.id.textView3,R.id.textView4};
	private static final int [] ttmobnl = {R.id.textView33,R.id.textView4,R.id.textView6,R.id.textView7};
	private static final int [] tupgrade = {R.id.textView2,R.id.itemText};
	/**
	 * textView2 to textView5 appear twice, so the 12 entries cover fewer distinct views. tetisalat
	 * and ttmnl repeat them the same way.
	 */
	private static final int [] tkeeta = {R.id.textView2k,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView8,
		R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5};
	private static final int [] tetisalat = {R.id.textView2k,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,
		R.id.textView8,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.agreet};
	/**
	 * Shared by every Etisalat screen from id 19 to id 24.
	 */
	private static final int [] te3 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView1,R.id.textView6,R.id.error2};
	private static final int [] ttmnl = {R.id.textView2k,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,
		R.id.textView8,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.agreet};
	/**
	 * Passed as subTextids only by the Cosmote settings screens.
	 */
	private static final int [] cosmoteSub = {R.id.textExp1,R.id.textExp2,R.id.textExp3,R.id.textExp4,R.id.textExp5,R.id.textExp6,R.id.textExp7};

	// Provisioning process data
	private static final ProvScreenData [] provScreenListNormal = {
		new ProvScreenData(0,p0buttons,R.layout.provision,null,-1,-1,null),
		new ProvScreenData(1,p1buttons,R.layout.provision1,null,-1,-1,t1),
		new ProvScreenData(2,p2buttons,R.layout.provision2,dc2,-1,-1,t2),
		new ProvScreenData(3,pubuttons,R.layout.upgrade,null,-1,-1,tupgrade),
		new ProvScreenData(4,p3buttons,R.layout.provision3,dc3,-1,-1,t3),
		new ProvScreenData(5,p4buttons,R.layout.provision4,null,-1,-1,t4),
		new ProvScreenData(6,p5buttons,R.layout.provision5,dc5,-1,-1,t5),
		new ProvScreenData(7,p6buttons,R.layout.provision6,dc6,-1,-1,t6),
		new ProvScreenData(8,p7buttons,R.layout.provision7,dc7,-1,-1,t7),
		new ProvScreenData(9,psbuttons,R.layout.provision_settings,dcs,-1,-1,tsetting),
		new ProvScreenData(10,p9buttons,R.layout.provision9,dc9,-1,-1,t9),
		new ProvScreenData(11,p10buttons,R.layout.provision10,null,-1,-1,t10)};
	/**
	 * Ids 0, 13 and 11 sit at positions 0, 1 and 2, so code that walks this list by position
	 * cannot assume position equals id.
	 */
	private static final ProvScreenData [] provScreenListKeeta = {
		new ProvScreenData(0,p0buttons,R.layout.provision,null,-1,-1,null),
		new ProvScreenData(13,pkbuttons,R.layout.provisionkeeta,dckeeta,-1,-1,tkeeta),
		new ProvScreenData(11,p10buttons,R.layout.provision10,null,-1,-1,t10)};
	/**
	 * The only list using forward -2 (on screen 8). Screen 10 is absent, so the list goes from 9
	 * straight to 11.
	 */
	private static final ProvScreenData [] provScreenListTMobile = {
		new ProvScreenData(0,p0buttons,R.layout.provision,null,-1,-1,null),
		new ProvScreenData(1,p1buttons,R.layout.provision1,null,-1,-1,t1),
		new ProvScreenData(2,ptbuttons,R.layout.tmobile,null,-1,-1,ttmob),
		new ProvScreenData(3,pubuttons,R.layout.upgrade,null,-1,-1,tupgrade),
		new ProvScreenData(4,p3buttons,R.layout.provision3,dc3,-1,-1,t3),
		new ProvScreenData(5,p4buttons,R.layout.provision4,null,-1,-1,t4),
		new ProvScreenData(6,p5buttons,R.layout.provision5,dc5,-1,-1,t5),
		new ProvScreenData(7,p6buttons,R.layout.provision6,dc6,-1,-1,t6),
		new ProvScreenData(8,p7buttons,R.layout.provision7,dc7,-1,-2,t7),
		new ProvScreenData(9,psbuttons,R.layout.provision_settings,dcs,-1,-1,tsetting),
		new ProvScreenData(11,p10buttons,R.layout.provision10,null,-1,-1,t10)};
	/**
	 * Screens 17 and 9 share layout, buttons and back/forward values. Screen 15 has back 1, and
	 * since no id 1 exists in this list, 1 matches the position of screen 14.
	 */
	private static final ProvScreenData [] provScreenListTMobNL = {
		new ProvScreenData(0,p0tbuttons,R.layout.provision_tmnl2,null,-1,-1,t0),
		new ProvScreenData(14,ptmbuttons,R.layout.provisiontmnl,dctmnl,-1,-1,ttmnl),
		new ProvScreenData(17,pstbuttons,R.layout.provision_settings2,dcs,-5,-3,tsetting2),
		new ProvScreenData(11,p10buttons,R.layout.provision10,null,-4,-1,t10),
		new ProvScreenData(9,pstbuttons,R.layout.provision_settings2,dcs,-5,-3,tsetting2),
		new ProvScreenData(15,p1tbuttons,R.layout.provisiontl,null,1,-1,t1),
		new ProvScreenData(16,prtbuttons,R.layout.provision_tmnl3,null,-1,-1,t1)};
	/**
	 * Screen 21 has back 2 and screen 24 has back 4. Ids 2 and 4 do not exist here, and positions
	 * 2 and 4 hold screens 19 and 21. Screen 18 reuses dctmnl.
	 */
	private static final ProvScreenData [] provScreenListEtisalat = {
		new ProvScreenData(0,p0ebuttons,R.layout.provision_etisalat2,null,-1,-1,t0),
		new ProvScreenData(18,p2ebuttons,R.layout.provisionetisalat1,dctmnl,-1,-1,tetisalat),
		new ProvScreenData(19,p3ebuttons,R.layout.provisionetisalat2,dce3,-1,-1,te3),
		new ProvScreenData(20,p4ebuttons,R.layout.provisionetisalat3,null,-1,-1,te3),
		new ProvScreenData(21,p5ebuttons,R.layout.provisionetisalat4,dce5,2,-1,te3),
		new ProvScreenData(22,p6ebuttons,R.layout.provisionetisalat5,dce6,-1,-1,te3),
		new ProvScreenData(23,p7ebuttons,R.layout.provisionetisalat6,dce7,-1,-1,te3),
		new ProvScreenData(24,p8ebuttons,R.layout.provisionetisalat7,null,4,-1,te3),
		new ProvScreenData(17,pstbuttons,R.layout.provision_settings2,dcs,-5,-3,tsetting2),
		new ProvScreenData(11,p10buttons,R.layout.provision10,null,-4,-1,t10),
		new ProvScreenData(9,pstbuttons,R.layout.provision_settings2,dcs,-5,-3,tsetting2),
		new ProvScreenData(15,p1tbuttons,R.layout.provisiontl,null,1,-1,t1),
		new ProvScreenData(16,prtbuttons,R.layout.provision_tmnl3,null,-1,-1,t1)};
	/**
	 * Same positions, ids and back/forward values as provScreenListTMobNL, with Cosmote layouts
	 * and sub text ids on the settings screens.
	 */
	private static final ProvScreenData [] provScreenListCosmote = {
		new ProvScreenData(0,p0cbuttons,R.layout.provision_cosmote,null,-1,-1,t0),
		new ProvScreenData(14,ptmbuttons,R.layout.provisiontmnl,dctmnl,-1,-1,ttmnl),
		new ProvScreenData(17,pstbuttons,R.layout.provision_settingsc2,dcs,-5,-3,tsetting2,cosmoteSub),
		new ProvScreenData(11,p10buttons,R.layout.provision10,null,-4,-1,t10),
		new ProvScreenData(9,pstbuttons,R.layout.provision_settingsc2,dcs,-5,-3,tsetting2,cosmoteSub),
		new ProvScreenData(15,p1tbuttons,R.layout.provisiontl,null,1,-1,t1),
		new ProvScreenData(16,prtbuttons,R.layout.provision_cosmote3,null,-1,-1,t1)};
	/**
	 * Matches provScreenListNormal except that screen 0 uses provision_tmnl and sets t0 instead of
	 * null text ids.
	 */
	private static final ProvScreenData [] provScreenListTMobNL2 = {
		new ProvScreenData(0,p0buttons,R.layout.provision_tmnl,null,-1,-1,t0),
		new ProvScreenData(1,p1buttons,R.layout.provision1,null,-1,-1,t1),
		new ProvScreenData(2,p2buttons,R.layout.provision2,dc2,-1,-1,t2),
		new ProvScreenData(3,pubuttons,R.layout.upgrade,null,-1,-1,tupgrade),
		new ProvScreenData(4,p3buttons,R.layout.provision3,dc3,-1,-1,t3),
		new ProvScreenData(5,p4buttons,R.layout.provision4,null,-1,-1,t4),
		new ProvScreenData(6,p5buttons,R.layout.provision5,dc5,-1,-1,t5),
		new ProvScreenData(7,p6buttons,R.layout.provision6,dc6,-1,-1,t6),
		new ProvScreenData(8,p7buttons,R.layout.provision7,dc7,-1,-1,t7),
		new ProvScreenData(9,psbuttons,R.layout.provision_settings,dcs,-1,-1,tsetting),
		new ProvScreenData(10,p9buttons,R.layout.provision9,dc9,-1,-1,t9),
		new ProvScreenData(11,p10buttons,R.layout.provision10,null,-1,-1,t10)};
}
