package gr.RaldeBex;

import android.graphics.Bitmap;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.Zenvodor.HosterUserValidationStatus;
import com.Zenvodor.HostingProduct;
import com.Zenvodor.PackageInfoResponse;
import com.Zenvodor.PlanetResponse;

public class ProvisionActivity extends MyActivity implements View.OnClickListener, TextWatcher, EventListener,
		AdapterView.OnItemSelectedListener, MyDialogs.TextEditListener, MyDialogs.PictureSelectListener,
		CompoundButton.OnCheckedChangeListener, CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener,
		MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener
{

	// ------------------ Static members  -----------------------------
	private static final int START_SCREN = 0;
	private static final int LICENSE_SCREN = 1;
	/**
	 * The values are the screen ids, not the declaration order. UPGRADE_SCREN is 3 even though it
	 * is declared before COMPANY_INFO_SCREN at 2. The ids run 0 to 24 with no gaps or repeats.
	 */
	private static final int UPGRADE_SCREN = 3;
	private static final int COMPANY_INFO_SCREN = 2;
	private static final int PERSONAL_INFO_SCREN = 4;
	private static final int GET_PHOTO_SCREN = 5;
	private static final int LOCATION_SCREN = 6;
	private static final int USERNAME_SCREN = 7;
	private static final int DEVICE_SCREN = 8;
	private static final int SETTING_SCREN = 9;
	private static final int PAYMENT_SCREN = 10;
	private static final int FINISH_SCREN = 11;
	private static final int TMOBILE_SCREN = 12;
	private static final int SINGLE_SCREN = 13;
	private static final int SINGLE_SCRENTMNL = 14;
	private static final int LICENSE_SCRENTMNL = 15;
	private static final int PASSWORD_RESET_SCREEN = 16;
	private static final int SETTING2_SCREN = 17;
	private static final int E2_SCREN = 18;
	private static final int E3_SCREN = 19;
	private static final int E4_SCREN = 20;
	private static final int E5_SCREN = 21;
	private static final int E6_SCREN = 22;
	private static final int E7_SCREN = 23;
	private static final int E8_SCREN = 24;
	/**
	 * Navigation codes are negative so they can never collide with the screen ids 0 to 24 above.
	 */
	private static final int SKIP_TMOBILE = -2;
	private static final int SKIP_FORWARD = -3;
	private static final int SKIP_BACK = -4;
	private static final int NO_BACK = -5;
	/**
	 * Shares -2 with SKIP_TMOBILE, just as NORMAL_BACK shares -1 with NORMAL_FORWARD. A single
	 * switch therefore cannot list both members of a pair as separate cases.
	 */
	private static final int EXIT_BACK = -2;
	private static final int NORMAL_FORWARD = -1;
	private static final int NORMAL_BACK = -1;
	/**
	 * 1 equals Activity.RESULT_FIRST_USER, the first result code that clashes with neither
	 * RESULT_OK (-1) nor RESULT_CANCELED (0).
	 */
	public static final int RESULT_RENTRY = 1;
	/**
	 * Row n of etisalatAddons is {n * ETISALAT_ADDON_UNIT, n * ETISALAT_ADDON_COST}. For example,
	 * row 3 is {600, 45} and row 0 is {0, 0}; rows run from 0 to 6.
	 */
	public static final int ETISALAT_ADDON_COST = 15;
	public static final int ETISALAT_ADDON_UNIT = 200;
	public static final int KEETA_PVALID_BUTTON = R.id.button_single;
	private static final String DEFAULT_PRODUCT = "";
	private static final String DEFAULT_TMOBNL_PRODUCT = "CLD01_U";
	private static final String DEFAULT_PACKAGE_STRING = "";
	private static final String DEFAULT_SERVER = "server.provision.example";
	private static final int QUESTION_MODE_NOTHING = 0;
	private static final int QUESTION_MODE_CLOSE = 1;
	private static final int MENU_CLOSE = Menu.FIRST;
	/**
	 * Menu.FIRST is 1, the same id as MENU_CLOSE, so a check on the item id alone cannot tell the
	 * two apart. The next two items are 2 and 3.
	 */
	private static final int SELECT_IMAGE = Menu.FIRST;
	private static final int SELECT_LOCATION = Menu.FIRST + 1;
	private static final int TAKE_PICTURE = Menu.FIRST + 2;
	public static final byte STATUS_TOO_SHORT = 0;
	public static final byte STATUS_WEAK = 1;
	public static final byte STATUS_MODERATE = 2;
	public static final byte STATUS_STRONG = 3;
	public static final byte STATUS_NO_MATCH = 4;
	public static final byte STATUS_MATCHING = 5;
	/**
	 * These are bit flags that can be combined in one byte. The STATUS_ codes 0 to 5 above are
	 * single values and must not be mixed with them.
	 */
	private static final byte STATUS_LENGTH = 0x1;
	private static final byte STATUS_LOWER = 0x2;
	private static final byte STATUS_UPPER = 0x4;
	private static final byte STATUS_DIGIT = 0x8;
	/**
	 * 0x2 | 0x4 = 0x6, so this mask covers both case bits together rather than either one.
	 */
	private static final byte STATUS_MIX = 0x6;// STATUS_LOWER | STATUS_UPPER
	/**
	 * 0xf sets all four check bits at once: LENGTH 0x1, LOWER 0x2, UPPER 0x4 and DIGIT 0x8, so 1 +
	 * 2 + 4 + 8 = 15.
	 */
	private static final byte STATUS_ALL = 0xf;// STATUS_MIX | STATUS_DIGIT
	/**
	 * Includes the ten digits as well as the punctuation marks.
	 */
	private static final String special = "0123456789._*!()";
	private static final int TMOB_STAGE1 = 0;
	private static final int TMOB_STAGE2 = 1;
	private static final int TMOB_STAGE3 = 2;

	// E3 stage
	private static final int E3_SCREN_POS = 2;
	// E5 stage
	private static final int E5_SCREN_POS = 4;

	// Setup modes
	private static final int SETUP_MODE_NORMAL = 0;
	private static final int SETUP_MODE_SINGLE = 1;
	private static final int SETUP_MODE_SINGLE_TMNL = 2;
	private static final int SETUP_MODE_ETISALAT = 3;
	
	private static final String ETISALAT_ADDON_MODATA_STRING1 = "EPCAE_ADD_MODATA";
	private static final String ETISALAT_ADDON_PIM_STRING1 = "EPCAE_ADD_PIM";
	public static final String ETISALAT_ADDON_STORAGE_STRING1 = "EPCAE_ADD_50GB";
	/**
	 * The leading comma lets the value be appended directly after an existing entry, giving
	 * ",EPCAE_ADD_MODATA" from ETISALAT_ADDON_MODATA_STRING1.
	 */
	public static final String ETISALAT_ADDON_MODATA_STRING = "," + ETISALAT_ADDON_MODATA_STRING1;
	private static final String ETISALAT_ADDON_PIM_STRING = "," + ETISALAT_ADDON_PIM_STRING1;
	public static final String ETISALAT_ADDON_STORAGE_STRING = "," + ETISALAT_ADDON_STORAGE_STRING1;
	private static final String ETISALAT_ADDON_PREPAID_STRING = "," + "ISPREPAYED";

	private static final String ETISALAT_PIM_PRICE = "50 AED";
	private static final String ETISALAT_DATA_PRICE = "29 AED";
	
	/**
	 * Local and international forms of the same pattern, 10 and 13 characters long. The leading 0
	 * of "05" becomes "+971" in the second form.
	 */
	private static final String[] validEtisalat = { "05xxxxxxxx", "+9715xxxxxxxx" };
	private static final byte ETISALAT_VSTAGE1 = 0;
	private static final byte ETISALAT_VSTAGE2 = 1;
	private static final byte ETISALAT_VSTAGE3 = 2;
	private static final byte TMOBNL_VSTAGE1 = 0;
	private static final byte TMOBNL_VSTAGE2 = 1;
	private static final byte TMOBNL_VSTAGE3 = 2;

	// Payment methods
	private static final byte PAYMENT_NORMAL = 0;
	private static final byte PAYMENT_PAYPAL = 1;
	private static final byte PAYMENT_TMOBILEUS = 2;
	private static final byte PAYMENT_TMOBILENL = 3;
	private static final byte PAYMENT_ETISALAT = 4;
	
	// TMobileUS parameters
	private static final String TMOBILUS_REAL = "http://msisdn-us.provision.example:8000/tmusmsisdn.php";
	private static final String TMOBILEUS_TEST_NEG = "http://msisdn-us.provision.example:8000/tmusmsisdnn.php";
	private static final String TMOBILEUS_TEST_POS = "http://msisdn-us.provision.example:8000/tmusmsisdny.php";
	private static final String TMOBILEUS_URL = TMOBILEUS_TEST_POS;
	private static final String TMOBILEUS_SUB_ID = "TMOBUSA_SUB";
	private static final String TMOBILEUS_NONSUB_ID = "TMOBUSA_NON_SUB";

	private static final String TMOBNL_REAL_URL = "http://msisdn-nl.provision.example/tmnlmsisdn.php";
	private static final String TMOBNL_TEST_URL = "https://msisdn-nl.provision.example/tmnlmsisdny.php";
	private static final String TMOBILENL_SUB_ID = "TMOBNL_SUB";
	private static final String TMOBILENL_NONSUB_ID = "TMOBNL_NON_SUB";
	private static final String TMOBILENL_URL = TMOBNL_TEST_URL;
	private static final String TMNL_ERROR_RESP = "NO";
	
	// Phone validation results
	private static final long PHONE_VALIDATION_OK = 0L;
	/**
	 * Only 0 means success; the failure and retry codes run from 1 to 4.
	 */
	private static final long PHONE_VALIDATION_ERROR_NO_RETRY = 1L;
	private static final long PHONE_VALIDATION_ERROR = 2L;
	private static final long PHONE_VALIDATION_ALREADY_DONE = 3L;
	private static final long PHONE_VALIDATION_RETRY_TOO_SOON = 4L;
	private static final byte PROVISION_EVENT1 = (byte)0x14;
	private static final byte PROVISION_EVENT2 = (byte)0x15;
	private static final byte PROVISION_EVENT3 = (byte)0x16;
	private static final byte PROVISION_EVENT4 = (byte)0x17;
	private static final byte PROVISION_EVENT5 = (byte)0x18;
	private static final byte PROVISION_EVENT6 = (byte)0x1d;
	private static final byte PROVISION_EVENT7 = (byte)0x1e;
	private static final byte PROVISION_EVENT8 = (byte)0x30;
	private static final byte PROVISION_EVENT9 = (byte)0x31;
	private static final byte PROVISION_EVENT10 = (byte)0x44;

	public static final byte TYPE_TEXT_EDIT = 0;
	public static final byte TYPE_SPINNER = 1;
	public static final byte TYPE_DATE_PICKER = 2;
	public static final byte TYPE_CHECK_BOX = 3;
	public static final byte TYPE_RADIO = 4;

	private static final int MR_INDEX = 0;
	private static final int MRS_INDEX = 1;

	private static final int GENDER_FEMALE = 0;
	private static final int GENDER_MALE = 1;
	/**
	 * -1 lies outside the 0 and 1 used for the two genders, so it can never match either of them.
	 */
	private static final int GENDER_ANY = -1;

	// DataCollection flags
	private static final int UPLOAD_FLAG = 0x1;
	/**
	 * Each flag is a single bit, so flags combine with |. For example, UPLOAD_FLAG |
	 * INCLUDE_EMAIL_FLAG is 0x21. ISSEARCHABLE_FLAG takes the 0x4 bit between UPLOADV_FLAG and
	 * INCLUDE_NAME_FLAG.
	 */
	private static final int UPLOADV_FLAG = 0x2;
	private static final int INCLUDE_NAME_FLAG = 0x8;
	private static final int INCLUDE_PHONE_FLAG = 0x10;
	private static final int INCLUDE_EMAIL_FLAG = 0x20;
	private static final int ISSEARCHABLE_FLAG = 0x4;
	private static final int ISVISIBLE_FLAG = 0x40;
	private static final int WIFI_UPLOAD_FLAG = 0x80;
	private static final int WIFI_UPLOADV_FLAG = 0x100;


	// Registration / provisioning modes
	public static final int MODE_REGD_NORMAL = 0;
	public static final int MODE_PROV_NORMAL = 1;
	public static final int MODE_REGD_LICENSE = 2;
	public static final int MODE_PROV_LICENSE = 3;

	// Log in modes
	private static final int LOGIN_MODE_NORMAL = 0;
	private static final int LOGIN_MODE_PR = 1;

	// UV Fields
	private static final String UV_BILLING = "billingType";
	private static final String UV_ACCOUNT_NO = "accountNumber";
	private static final String UV_MASTER_MOBILE = "masterMobNo";
	private static final String UV_EMAIL = "email";
	/**
	 * These arrays have zero length and no index 0 exists, so any code reading an entry must check
	 * the length first.
	 */
	public static final String[] tmnlLanguage = new String[0];
	public static final String[] tmnlLanguageCode = new String[0];
	/**
	 * Paired index by index with cosmoteLanguageCode. Every name list here must stay the same
	 * length and order as its code list.
	 */
	public static final String[] cosmoteLanguage = { "\u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac", "English" };
	public static final String[] cosmoteLanguageCode = {"el", "en"};
	

	//UV_BILLING
	private static final String UV_PREPAID = "BILLING_PREPAID";
	
	// Keeta valid number prefixes
	private static final String[][] keetaValid = { {"0817", "+62817"}, {"0818", "+62818"}, {"0819", "+62819"},
		{"0877", "+62877"}, {"0878", "+62878"}, {"0859", "+62859"} };
	
	// --------------------- Static members -------------------------------------
	
	// ------------------ Static variables for set up of generic information ----------
	public static final int[][] etisalatAddons = { {0, 0}, {ETISALAT_ADDON_UNIT, ETISALAT_ADDON_COST}, 
		{2*ETISALAT_ADDON_UNIT, 2*ETISALAT_ADDON_COST} , {3*ETISALAT_ADDON_UNIT, 3*ETISALAT_ADDON_COST},
		{4*ETISALAT_ADDON_UNIT, 4*ETISALAT_ADDON_COST}, {5*ETISALAT_ADDON_UNIT, 5*ETISALAT_ADDON_COST},
		{6*ETISALAT_ADDON_UNIT, 6*ETISALAT_ADDON_COST}};
	public static final String MSISDN = "MSISDN:";
	public static final String INTENT_DEV_REG_MODE = "dev_reg_mode";
	private static final boolean askForToken = false;
	private static final boolean DEBUG_MODE = false;
    public static final String DEFAULT_PASSWORD = "Pass";
	public static final String[] defLanguage = {"United Kingdom"};
	public static final String[] defLanguageCode = {"*en"};
	public static final String[] defLanguageCodeEng = {"en"};
	public static final String[] engSpanLanguage = {"English", "Espa\u00f1ol"};
	public static final String[] engSpanLanguageCode = {"*en", "es"};
	public static final String[] keetaLanguage = {"Bahasa Indonesia", "English"};
	public static final String[] keetaLanguageCode = {"id", "*en"};
	public static final String[] etisalatLanguage = {"English", "Arabic"};
	public static final String[] etisalatLanguageCode = {"en", "ar"};
	public static final String[] nedjmaLanguage = { "Fran\u00e7ais" };
	public static final String[] nedjmaLanguageCode = { "fr" };
	/**
	 * Paired index by index with flagRes, so "nl" at index 1 selects dutch_flag. Both arrays must
	 * keep the same length and order.
	 */
	private static final String[] flagIDs = {"en", "nl", "el", "ar"};
	private static final int[] flagRes ={R.drawable.english_flag, R.drawable.dutch_flag,
			R.drawable.greek_flag, R.drawable.uae_flag};
	

	// Product, resource and screen tables, filled in the static initializer
	private static final int[][] etisalatProducts;
	/**
	 * Each blank final from here on must be assigned exactly once in the static initializer, or
	 * the class will not compile.
	 */
	private static final int[] checks;
	private static final String[][] tmobnlprod;

	private static final int[] priceUnitResource;
	private static final int[] iconList;
	private static final int[] titleGendersN;
	private static final int[] titleGendersUS;
	/**
	 * Unlike titleGendersN and titleGendersUS, this field is not final. Because it is static, a
	 * value assigned by one activity instance is seen by every other instance.
	 */
	private static int[] titleGenders;

	private static final int[] paymentOptional;
	// Text ids of the screens
	private static final int[] t0;
	private static final int[] tsetting;
	private static final int[] tsetting2;
	private static final int[] t1;
	private static final int[] t2;
	private static final int[] t3;
	private static final int[] t4;
	private static final int[] t5;
	private static final int[] t6;
	private static final int[] t7;
	private static final int[] t8;
	private static final int[] t9;
	private static final int[] t2keeta;
	private static final int[] t92;

	private static final int[] t10;
	private static final int[] ttmob;
	private static final int[] ttmobnl;
	private static final int[] ttmobnlprod;
	private static final int[] tetisalat;
	private static final int[] te3;
	private static final int[] ttmnl;

	private static final int[] tupgrade;
	private static final int[] tkeeta;
	private static final int[] cosmoteSub;

	// Button ids of the screens
	private static final int[] p0buttons;
	private static final int[] p0tbuttons;
	private static final int[] p1tbuttons;
	private static final int[] ptbuttons;
	private static final int[] ptnlbuttons;

	private static final int[] ptnl2buttons;
	private static final int[] pkbuttons;
	private static final int[] prtbuttons;

	private static final int[] p0ebuttons;
	private static final int[] p2ebuttons;
	private static final int[] p3ebuttons;
	private static final int[] p4ebuttons;
	private static final int[] p5ebuttons;
	private static final int[] p6ebuttons;
	private static final int[] p7ebuttons;
	private static final int[] p8ebuttons;
	private static final int[] p0cbuttons;
	private static final int[] p1buttons;
	private static final int[] p2buttons;
	private static final int[] p3buttons;
	private static final int[] p4buttons;
	private static final int[] p5buttons;
	private static final int[] p6buttons;
	private static final int[] p7buttons;
	private static final int[] psbuttons;
	private static final int[] pstbuttons;
	private static final int[] p8buttons;
	private static final int[] p9buttons;
	private static final int[] p10buttons;
	private static final int[] ptmbuttons;
	private static final int[] pubuttons;
	/**
	 * Each row is a {view id, string id} pair.
	 */
	int[][] textReloadNormal = {{ R.id.textView3, R.string.DO_YOU_CURRENTLY },{ R.id.textView2, R.string.COPYRIGHT } };
	int[][] textReloadTMNL = { {R.id.textView1, R.string.TO_CONFIGURATOR }, {R.id.textView3, R.string.NOT_GOT }, {R.id.forgot, R.string.FORGOT_PASSWORD } };
	int[][] textReloadCosmote = { {R.id.textView1, R.string.TO_CONFIGURATOR }, {R.id.textView3, R.string.NOT_GOT }, {R.id.forgotc, R.string.FORGOT_PASSWORD } };
	int[][] textReload;

	// Data collection items of the screens
	private static final DataCollectionItem[] dc2;
	private static final DataCollectionItem[] dc3;
	private static final DataCollectionItem[] dc5;
	private static final DataCollectionItem[] dc6;
	private static final DataCollectionItem[] dck;
	private static final DataCollectionItem[] dc7;
	private static final DataCollectionItem[] dc_username;
	private static final DataCollectionItem[] dc9;
	private static final DataCollectionItem[] dcs;
	private static final DataCollectionItem[] dckeeta;
	private static final DataCollectionItem[] dctmnl;
	private static final DataCollectionItem[] dce5;
	private static final DataCollectionItem[] dce7;
	private static final DataCollectionItem[] dce3;
	private static final DataCollectionItem[] dce6;


	// Screen flows of the provisioning wizard
	private static final ProvScreenData[] provScreenListNormal;
	private static final ProvScreenData[] provScreenListKeeta;
	private static final ProvScreenData[] provScreenListTMobile;
	private static final ProvScreenData[] provScreenListTMobNL;
	private static final ProvScreenData[] provScreenListTMobNL2;
	private static final ProvScreenData[] provScreenListEtisalat;
	private static final ProvScreenData[] provScreenListCosmote;
	
	// ---------------- For the wizard part --------------------

	private static class ProvScreenData {
		/*
		 * One screen of the provisioning flow: screen ID, button IDs, layout ID, data collection items
		 * (null if none), back and forward screens and the text IDs (pairs) of the screen.
		 */
		int id;
		/**
		 * Both constructors store the arrays by reference without copying them, so screens built
		 * from the same static table share one array.
		 */
		int[] buttons;
		int layout;
		DataCollectionItem[] data;
		int backScreen;
		int forwardScreen;
		int[] textids;
		int[] subTextids;

		/**
		 * This constructor leaves subTextids null, so any code reading that field must allow for
		 * null.
		 */
		ProvScreenData(int _id, int[] _buttons, int _lay, DataCollectionItem[] _data, int _back, int _next, int[] _textids) {
			id = _id;
			buttons = _buttons;
			layout = _lay;
			data = _data;
			backScreen = _back;
			forwardScreen = _next;
			textids = _textids;
			subTextids = null;
		}

		ProvScreenData(int _id, int[] _buttons, int _lay, DataCollectionItem[] _data, int _back, int _next, int[] _textids, int[] _subTextids) {
			id = _id;
			buttons = _buttons;
			layout = _lay;
			data = _data;
			backScreen = _back;
			forwardScreen = _next;
			textids = _textids;
			subTextids = _subTextids;
		}
	}

	static class DataCollectionItem {
		/**
		 * Resource id of the item
		 */
		int resourceId;
		/**
		 * One of TYPE_... byte codes
		 */
		byte type;

		DataCollectionItem(int resId, byte _type) {
			this.resourceId = resId;
			this.type = _type;
		}
	}
	// --------- End Wizard variables
	
	// ------------ Non-static members ------------
	private boolean saveSettings = true;
	int setupMode = SETUP_MODE_NORMAL;
	/**
	 * Starts at 0, which is LOGIN_MODE_NORMAL.
	 */
	int loginMode;
	int blocked = 0;

	Bitmap[] brandingIcons;
	MSISDNAsyncTask msisdnTask = null;
	int screenNumber;
	ProvScreenData screenData;
	private ProvScreenData[] provScreenList = null;
	Bitmap background;
	int saveBack;
	boolean planetReady;
	PlanetResponse keepResponse;

	String kUserName;
	String kPassword;
	String kDeviceName;
	String kName;
	String kSurName;
	//Country and Gender
	int kGender;
	long kDateOfBirth;
	/**
	 * Our photo location
	 */
	String kImageName;
	int kImageIcon;
	int kTitle;
	int kCheckBox;
	String kAccessToken;
	String kPin;
	String kBillName;
	String kBillAddress1;
	String kBillAddress2;
	String kBillTown;
	int kBillCountry;
	String kPostcode;
	String kEmailAddress;
	String kPhone;
	String kCardNo;
	int kPaymentMethod;
	/**
	 * Starts at 0, which is PAYMENT_NORMAL.
	 */
	byte paymentMethod;

	int kWantSync;
	int kWantData;
	int kHoster;
	int kCountry;
	int kMonth;
	int kYear;
	int kProduct;
	int kIsPrepaid;
	int kAddon;
	int kAccount;
	int spinnerId;
	/**
	 * Starts at 0, which is QUESTION_MODE_NOTHING.
	 */
	int questionMode;
	int secretCount;

	String kTown;
	EditText town;
	TextView good1;
	TextView good2;
	EditText username;
	EditText password;
	EditText vpassword;
	EditText vphone;
	boolean phoneOK;
	HosterUserValidationStatus tmobNLValidation;
	PackageInfoResponse packageInfo;
	private View[] buttonList;
	RadioButton[] radioList;
	// Country spinner
	Spinner country;
	// Photo for the store
	ImageView photo;
	boolean agreeLicense;

	HostingProduct[] hostProducts;
	// ---------------- Subactivity response variables
	String[] countryList;
	String[] languageCodes;

} // end class ProvisionActivity
