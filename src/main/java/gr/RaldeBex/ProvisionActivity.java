/*
 * Runs a multi-screen account provisioning wizard whose sequence of screens is picked from the
 * PROVIDER setting. Each screen is a ProvScreenData row that names its layout, buttons, data
 * widgets and back and forward rules. Entered values live in the k-prefixed fields: collectData
 * copies widgets into them when a screen is left, setData writes them back when a screen is shown,
 * and constructNewPlanet turns them into the account request. Engine replies arrive in
 * eventOcurred, keyed by the types subscribed in registerEvents, and move the wizard on through
 * UI-thread wrappers such as nextScreenUI. Progress survives recreation in two ways: onPause
 * serialises the entries and screen position through SettingCollector into PREF_LOGO, and
 * onDestroy parks the server replies in ZenvodorApp; onCreate restores both and doExit clears
 * them.
 */
package gr.RaldeBex;

import gr.RaldeBex.Media.BitmapLoader;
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
import android.os.Bundle;
import android.view.Window;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;
import java.util.Date;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import java.util.Locale;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.CheckBox;
import com.Zenvodor.MyFile;
import com.Zenvodor.NewPlanetDefinition;
import com.Zenvodor.UtilsHex;
import java.io.File;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.DatePicker;
import java.io.IOException;
import java.util.List;
import android.text.InputType;
import android.view.MenuItem;
import com.Zenvodor.HosterInfo;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.RequestCredentialResetResponse;
import com.Zenvodor.ResourceFile;
import com.Zenvodor.ReverseGeoLocation;
import android.content.res.Configuration;
import android.widget.Button;
import com.Zenvodor.HostingProductItem;
import com.Zenvodor.JulianDateTime;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import android.graphics.drawable.Drawable;
import com.Zenvodor.InitialPaymentMethod;
import android.view.inputmethod.InputMethodManager;
import android.graphics.Color;
import android.widget.NumberPicker;
import java.text.Collator;
import java.util.Comparator;

public class ProvisionActivity extends MyActivity implements View.OnClickListener, TextWatcher, EventListener,
		AdapterView.OnItemSelectedListener, MyDialogs.TextEditListener, MyDialogs.PictureSelectListener,
		CompoundButton.OnCheckedChangeListener, CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener,
		MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener
{

	// ------------------ Static members  -----------------------------
	private static final int START_SCREN = 0;
	/**
	 * Screen IDs as stored in ProvScreenData.id, not positions in a list. setupScreen switches on
	 * the ID while screenNumber holds the list position, so setupScreenByID and setupIDScreen
	 * search the active list for the position carrying a given ID.
	 */
	private static final int LICENSE_SCREN = 1;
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
	 * Sentinels for ProvScreenData back and forward rules; any non-negative value is an absolute
	 * position in the active list instead. Some share a value (EXIT_BACK and SKIP_TMOBILE are both
	 * -2, NORMAL_FORWARD and NORMAL_BACK both -1), so a value only has meaning in the field it
	 * sits in: nextScreen tests forward rules and prevScreen tests back rules.
	 */
	private static final int SKIP_TMOBILE = -2;
	private static final int SKIP_FORWARD = -3;
	private static final int SKIP_BACK = -4;
	private static final int NO_BACK = -5;
	private static final int EXIT_BACK = -2;
	private static final int NORMAL_FORWARD = -1;
	private static final int NORMAL_BACK = -1;
	public static final int RESULT_RENTRY = 1;
	/**
	 * Each storage addon step is ETISALAT_ADDON_UNIT units for ETISALAT_ADDON_COST. etisalatAddons
	 * is built from these as rows {n*200, n*15} for n from 0 to 6, so row 3 is {600, 45} and row 0
	 * is the free {0, 0} choice.
	 */
	public static final int ETISALAT_ADDON_COST = 15;
	public static final int ETISALAT_ADDON_UNIT = 200;
	public static final int KEETA_PVALID_BUTTON = R.id.button_single;
	/**
	 * DEFAULT_TMOBNL_PRODUCT has the same value as the product code written into
	 * tmobNLValidation.products when the server sends none.
	 */
	private static final String DEFAULT_PRODUCT = "";
	private static final String DEFAULT_TMOBNL_PRODUCT = "CLD01_U";
	private static final String DEFAULT_PACKAGE_STRING = "";
	private static final String DEFAULT_SERVER = "server.provision.example";
	/**
	 * questionMode is set to one of these before each question dialog; selectedAnswer only acts on
	 * QUESTION_MODE_CLOSE, by stepping back one screen.
	 */
	private static final int QUESTION_MODE_NOTHING = 0;
	private static final int QUESTION_MODE_CLOSE = 1;
	/**
	 * MENU_CLOSE is an options menu item ID, while SELECT_IMAGE, SELECT_LOCATION and TAKE_PICTURE
	 * are activity request codes, so MENU_CLOSE and SELECT_IMAGE can share Menu.FIRST without
	 * clashing.
	 */
	private static final int MENU_CLOSE = Menu.FIRST;
	private static final int SELECT_IMAGE = Menu.FIRST;
	private static final int SELECT_LOCATION = Menu.FIRST + 1;
	private static final int TAKE_PICTURE = Menu.FIRST + 2;
	/**
	 * Strength levels shown by setStatus(TextView, byte). Their order matters: userAndPassOK
	 * rejects any level below 2, that is STATUS_TOO_SHORT or STATUS_WEAK, and accepts MODERATE and
	 * STRONG.
	 */
	public static final byte STATUS_TOO_SHORT = 0;
	public static final byte STATUS_WEAK = 1;
	public static final byte STATUS_MODERATE = 2;
	public static final byte STATUS_STRONG = 3;
	public static final byte STATUS_NO_MATCH = 4;
	public static final byte STATUS_MATCHING = 5;
	/**
	 * Bit flags that getStatusPassword ORs together while scanning the characters; STATUS_MIX
	 * tests for a letter of either case and STATUS_DIGIT for a character taken from special.
	 */
	private static final byte STATUS_LENGTH = 0x1;
	private static final byte STATUS_LOWER = 0x2;
	private static final byte STATUS_UPPER = 0x4;
	private static final byte STATUS_DIGIT = 0x8;
	private static final byte STATUS_MIX = 0x6;// STATUS_LOWER | STATUS_UPPER
	private static final byte STATUS_ALL = 0xf;// STATUS_MIX | STATUS_DIGIT
	/**
	 * Characters that set the STATUS_DIGIT bit in getStatusPassword: the ten digits plus a few
	 * punctuation marks, so 'abcdefg!' rates the same as 'abcdefg1'.
	 */
	private static final String special = "0123456789._*!()";
	/**
	 * Stages passed to setupTMobile: stage 1 hides both the phone and the code sections, stage 2
	 * reveals the phone section, stage 3 the code section together with the next button.
	 */
	private static final int TMOB_STAGE1 = 0;
	private static final int TMOB_STAGE2 = 1;
	private static final int TMOB_STAGE3 = 2;

	// E3 stage
	private static final int E3_SCREN_POS = 2;
	// E5 stage
	private static final int E5_SCREN_POS = 4;

	// Setup modes
	private static final int SETUP_MODE_NORMAL = 0;
	/**
	 * Values of setupMode, assigned by getScreenList from the PROVIDER setting; eventOcurred
	 * branches on them to decide whether to request products, start user validation or create the
	 * account without further screens.
	 */
	private static final int SETUP_MODE_SINGLE = 1;
	private static final int SETUP_MODE_SINGLE_TMNL = 2;
	private static final int SETUP_MODE_ETISALAT = 3;
	
	/**
	 * The same codes that makeEtisalatAddonString appends, there written as literals; the
	 * comma-prefixed forms let codes be chained as ',A,B', and addonStorage, isDataEnable and
	 * isPIMEnable search such chains.
	 */
	private static final String ETISALAT_ADDON_MODATA_STRING1 = "EPCAE_ADD_MODATA";
	private static final String ETISALAT_ADDON_PIM_STRING1 = "EPCAE_ADD_PIM";
	public static final String ETISALAT_ADDON_STORAGE_STRING1 = "EPCAE_ADD_50GB";
	public static final String ETISALAT_ADDON_MODATA_STRING = "," + ETISALAT_ADDON_MODATA_STRING1;
	private static final String ETISALAT_ADDON_PIM_STRING = "," + ETISALAT_ADDON_PIM_STRING1;
	public static final String ETISALAT_ADDON_STORAGE_STRING = "," + ETISALAT_ADDON_STORAGE_STRING1;
	private static final String ETISALAT_ADDON_PREPAID_STRING = "," + "ISPREPAYED";

	private static final String ETISALAT_PIM_PRICE = "50 AED";
	private static final String ETISALAT_DATA_PRICE = "29 AED";
	
	/**
	 * Patterns for validatePhone, where each 'x' accepts any character at its position and every
	 * other character must match exactly, with equal lengths.
	 */
	private static final String[] validEtisalat = { "05xxxxxxxx", "+9715xxxxxxxx" };
	/**
	 * Stages passed to sendEtisalatHosterUserValidation and sendHosterUserValidation: user
	 * validation, start of phone validation, and completion with the code the user typed.
	 */
	private static final byte ETISALAT_VSTAGE1 = 0;
	private static final byte ETISALAT_VSTAGE2 = 1;
	private static final byte ETISALAT_VSTAGE3 = 2;
	private static final byte TMOBNL_VSTAGE1 = 0;
	private static final byte TMOBNL_VSTAGE2 = 1;
	private static final byte TMOBNL_VSTAGE3 = 2;

	// Payment methods
	private static final byte PAYMENT_NORMAL = 0;
	/**
	 * Values of the paymentMethod field. getInitialPaymentMethod builds an operator payment for 2,
	 * 3 and 4 and a card payment for anything else, including 1, which onItemSelected sets when
	 * the last PAYMENT_TYPE entry is chosen.
	 */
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
	 * Status codes read from event 48 and 49 payloads; eventOcurred advances on
	 * PHONE_VALIDATION_OK, treats PHONE_VALIDATION_ALREADY_DONE as success in the ETISALAT branch
	 * of event 48, and otherwise passes the status to handleError.
	 */
	private static final long PHONE_VALIDATION_ERROR_NO_RETRY = 1L;
	private static final long PHONE_VALIDATION_ERROR = 2L;
	private static final long PHONE_VALIDATION_ALREADY_DONE = 3L;
	private static final long PHONE_VALIDATION_RETRY_TOO_SOON = 4L;
	/**
	 * These byte values equal the decimal event types used in registerEvents and eventOcurred:
	 * 0x14 is 20, 0x18 is 24, 0x1d is 29, 0x1e is 30, 0x30 is 48, 0x31 is 49 and 0x44 is 68.
	 */
	private static final byte PROVISION_EVENT1 = 0x14;
	private static final byte PROVISION_EVENT2 = 0x15;
	private static final byte PROVISION_EVENT3 = 0x16;
	private static final byte PROVISION_EVENT4 = 0x17;
	private static final byte PROVISION_EVENT5 = 0x18;
	private static final byte PROVISION_EVENT6 = 0x1d;
	private static final byte PROVISION_EVENT7 = 0x1e;
	private static final byte PROVISION_EVENT8 = 0x30;
	private static final byte PROVISION_EVENT9 = 0x31;
	private static final byte PROVISION_EVENT10 = 0x44;

	/**
	 * Same numbering as the DataCollectionItem TYPE_ constants that the screen tables use.
	 */
	public static final byte TYPE_TEXT_EDIT = 0;
	public static final byte TYPE_SPINNER = 1;
	public static final byte TYPE_DATE_PICKER = 2;
	public static final byte TYPE_CHECK_BOX = 3;
	public static final byte TYPE_RADIO = 4;

	/**
	 * Positions in the title arrays; constructNewPlanet moves a female user from position 0 to
	 * position 1 before reading the prefix.
	 */
	private static final int MR_INDEX = 0;
	private static final int MRS_INDEX = 1;

	/**
	 * GENDER_FEMALE and GENDER_MALE equal positions in the Gender spinner, so kGender is compared
	 * with them directly; GENDER_ANY marks a title that fits either gender in the titleGenders
	 * tables.
	 */
	private static final int GENDER_FEMALE = 0;
	private static final int GENDER_MALE = 1;
	private static final int GENDER_ANY = -1;

	// DataCollection flags
	private static final int UPLOAD_FLAG = 0x1;
	/**
	 * Bits of kCheckBox, one per settings checkbox. Their values must follow the order of the
	 * checks array, because getMask gives checks[i] the mask 1 << i; includeAddress sits at i = 5,
	 * giving 0x20, which is why INCLUDE_EMAIL_FLAG reads that box.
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
	/**
	 * Chooses what the event 30 handler does after a successful logon: LOGIN_MODE_NORMAL sends the
	 * first package request, LOGIN_MODE_PR requests a password reset.
	 */
	private static final int LOGIN_MODE_PR = 1;

	// UV Fields
	private static final String UV_BILLING = "billingType";
	/**
	 * Names looked up by extractValueForUV in the comma-separated name=value pairs of
	 * tmobNLValidation.data1.
	 */
	private static final String UV_ACCOUNT_NO = "accountNumber";
	private static final String UV_MASTER_MOBILE = "masterMobNo";
	private static final String UV_EMAIL = "email";
	/**
	 * An empty language table: getLanguages returns it for SETUP_LANGUAGE 1, and setupLanguage
	 * then hides the language button instead of applying a language.
	 */
	public static final String[] tmnlLanguage = new String[0];
	public static final String[] tmnlLanguageCode = new String[0];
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
	/**
	 * Prefix of a successful number lookup reply; callers test it with startsWith and keep the
	 * trimmed remainder as the phone number.
	 */
	public static final String MSISDN = "MSISDN:";
	public static final String INTENT_DEV_REG_MODE = "dev_reg_mode";
	private static final boolean askForToken = false;
	private static final boolean DEBUG_MODE = false;
    public static final String DEFAULT_PASSWORD = "Pass";
	/**
	 * Names and codes come in parallel arrays of equal length. A leading '*' on a code is stripped
	 * by selected and otherLanguage before use, so '*en' and 'en' select the same locale.
	 */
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
	 * flagIDs and flagRes are parallel: getFlag returns flagRes[i] for the code equal to
	 * flagIDs[i], or -1 when a language has no flag.
	 */
	private static final String[] flagIDs = {"en", "nl", "el", "ar"};
	private static final int[] flagRes ={R.drawable.english_flag, R.drawable.dutch_flag,
			R.drawable.greek_flag, R.drawable.uae_flag};
	

	// Product, resource and screen tables
	private final static int[][] etisalatProducts = {{7,0},{250,20}};
	/**
	 * Settings checkbox IDs in bit order: position i owns mask 1 << i in kCheckBox (see getMask),
	 * so reordering this array changes which flag each box controls.
	 */
	private final static int [] checks={R.id.doUpload,R.id.doUploadV,R.id.isSearchable, R.id.includeName,R.id.includePhone,R.id.includeAddress,
		R.id.isVisble,R.id.wifiupload,R.id.wifiuploadV};
	/**
	 * Product code to label table for getTMOBNLProductString; a code missing from it yields an
	 * empty label.
	 */
	private final static String [][] tmobnlprod={{"PP00","5GB free"},{"PP01","25GB"},{"PP02","50GB"},{"PP03","100GB"},
		{"PP04","25GB"},{"PP05","50GB"},{"PP06","100GB"},{"PP07","25GB"},{"PP08","50GB"},{"PP09","100GB"}};
	/**
	 * Indexed by the time unit number in getUnits: index 0 is the error text and 1 to 5 the day,
	 * week, month, year and forever texts; numbers above 10 are treated as a day count instead.
	 */
	private final static int [] priceUnitResource = {R.string.ERROR,R.string.DAY,R.string.WEEK,R.string.MONTH,R.string.YEAR,R.string.FOREVER};
	/**
	 * Raw image resources offered by the picture library dialog; selectPicture stores the chosen
	 * entry in kImageIcon, which setImage and getRawImage then prefer over any image file.
	 */
	private final static int [] iconList = {R.raw.android_5px,R.raw.apple_ipad_5px,R.raw.apple_iphone4_5px,R.raw.blackberry_5px};
	/**
	 * Gender each title position implies, in the order of the Title and TitleUS arrays: 1 is male,
	 * 0 female and -1 either. genderOK compares the selected title's value with the Gender spinner
	 * position.
	 */
	private static final int[] titleGendersN={1,0,0,0,1,-1,-1,1},titleGendersUS={1,0,0,0,-1};
	/**
	 * Unlike titleGendersN and titleGendersUS, this field is not final. Because it is static, a
	 * value assigned by one activity instance is seen by every other instance.
	 * It stays null until one of the tables above is assigned.
	 */
	private static int [] titleGenders=null;
	/**
	 * Card-only rows that configurePayment hides when the last payment method is chosen and shows
	 * again otherwise.
	 */
	private static final int [] paymentOptional = {R.id.tableRow5,R.id.tableRow6,R.id.tableRow7,R.id.tableRow8,R.id.tableRow9,R.id.tableRow10,R.id.tableRow11,R.id.textView11};
	// Text ids of the screens
	private static final int [] t0 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5};
	/**
	 * Text view IDs per screen that colorText paints with the text colour; an ID missing from the
	 * layout is only logged.
	 */
	private static final int [] tsetting = {R.id.textView111,R.id.textView211,R.id.textView311,R.id.textView371,R.id.textView381,R.id.textView391,R.id.textView301};
	private static final int [] tsetting2 = {R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView111,R.id.textView211,R.id.textView311,R.id.textView371,R.id.textView381,R.id.textView391,R.id.textView301,R.id.textView121,R.id.textView122};
	private static final int [] t1 = {R.id.licenseText,R.id.textView3};
	private static final int [] t2 = {R.id.textView2,R.id.textView3,R.id.hostName};
	private static final int [] t3 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView8};
	private static final int [] t4 = {R.id.textView2};
	private static final int [] t5 = {R.id.textView2,R.id.TextView01,R.id.textView3};
	private static final int [] t6 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5};
	private static final int [] t7 = {R.id.textView2,R.id.textView3};
	private static final int [] t8 = {R.id.textView2,R.id.textView3};
	private static final int [] t9 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView7,R.id.textView6,R.id.textView8,R.id.textView9,R.id.textView10,R.id.textView11,R.id.textView12,R.id.textView13,R.id.textView14};
	private static final int[] t2keeta={R.id.textView2k};
	private static final int [] t92 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView7,R.id.textView6,R.id.textView8,R.id.textView9,R.id.textView10,R.id.textView11,R.id.textView12,R.id.textView13,R.id.textView14};
	private static final int [] t10 = {R.id.textView2};
	private static final int [] ttmob = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView6,R.id.textView7};
	private static final int [] ttmobnl = {R.id.textView33,R.id.textView4,R.id.textView6,R.id.textView7};
	private static final int [] ttmobnlprod = {R.id.textView3,R.id.textView4};
	private static final int [] tetisalat = {R.id.textView2k,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,
		R.id.textView8,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.agreet};
	private static final int [] te3 = {R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView1,R.id.textView6,R.id.error2};
	private static final int [] ttmnl = {R.id.textView2k,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,
		R.id.textView8,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.agreet};
	private static final int [] tupgrade = {R.id.textView2,R.id.itemText};
	private static final int [] tkeeta = {R.id.textView2k,R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5,R.id.textView6,R.id.textView7,R.id.textView8,
		R.id.textView2,R.id.textView3,R.id.textView4,R.id.textView5};
	private static final int [] cosmoteSub = {R.id.textExp1,R.id.textExp2,R.id.textExp3,R.id.textExp4,R.id.textExp5,R.id.textExp6,R.id.textExp7};

	// Button ids of the screens
 // T-Mobile NL
	private static final int [] p0buttons = {R.id.button1,R.id.button2,R.id.button3}; // Start
	/**
	 * Button IDs per layout; setupScreen attaches this activity as click listener to each one
	 * found, and onClick dispatches on the ID at the clicked view's position.
	 */
	private static final int [] p0tbuttons = {R.id.buttont1,R.id.buttont2,R.id.button3,R.id.forgot}; // TMOBILENL start
	private static final int [] p1tbuttons = {R.id.licenseback};
	private static final int [] ptbuttons = {R.id.tmobback,R.id.tmobnext,R.id.yes,R.id.no	,R.id.submit,R.id.validate}; // T-Mobile
	private static final int [] ptnlbuttons = {R.id.tmobnlback,R.id.tmobnlnext,R.id.submitnl, R.id.validatenl};   // T-Mobile NL
	private static final int [] ptnl2buttons = {R.id.tmobnlback,R.id.tmobnlnext};	
	private static final int [] pkbuttons = {R.id.button_single}; // TMobileNL license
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
	private static final int [] psbuttons = {R.id.buttonS1,R.id.buttonS2};  // For all settings
	private static final int [] pstbuttons = {R.id.buttonS3};  // For all settings 2
	private static final int [] p8buttons = {R.id.button81,R.id.button82,R.id.button83};
	private static final int [] p9buttons = {R.id.button91,R.id.button92,R.id.button93};
	private static final int [] p10buttons = {R.id.button101};
	private static final int [] ptmbuttons = {R.id.tbutton_single,R.id.license};
	private static final int [] pubuttons = {R.id.button84,R.id.button85};
	/**
	 * Pairs of {view ID, string resource} that reloadText refills, with the app name added, after
	 * a language change on the first screen; getLanguages points textReload at one of these
	 * tables.
	 */
	int[][] textReloadNormal = {{ R.id.textView3, R.string.DO_YOU_CURRENTLY },{ R.id.textView2, R.string.COPYRIGHT } };
	int[][] textReloadTMNL = { {R.id.textView1, R.string.TO_CONFIGURATOR }, {R.id.textView3, R.string.NOT_GOT }, {R.id.forgot, R.string.FORGOT_PASSWORD } };
	int[][] textReloadCosmote = { {R.id.textView1, R.string.TO_CONFIGURATOR }, {R.id.textView3, R.string.NOT_GOT }, {R.id.forgotc, R.string.FORGOT_PASSWORD } };
	int[][] textReload;

	// Data collection items of the screens
	private static final DataCollectionItem [] 	dc2 = {new DataCollectionItem(R.id.hoster,DataCollectionItem.TYPE_SPINNER)};
	/**
	 * Widgets each screen reads and fills: collectData copies them into k fields, setData copies
	 * them back and saveData serialises them. A resource ID must also appear in those methods'
	 * switches, or its value is read and dropped.
	 */
	private static final DataCollectionItem [] 	dc3 = {new DataCollectionItem(R.id.Title,DataCollectionItem.TYPE_SPINNER),new DataCollectionItem(R.id.Name,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.emailAddress,DataCollectionItem.TYPE_EDIT_TEXT), new DataCollectionItem(R.id.SurName,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.Gender,DataCollectionItem.TYPE_SPINNER),new DataCollectionItem(R.id.DateOfBirth,DataCollectionItem.TYPE_DATEPICKER)};
	private static final DataCollectionItem [] 	dc5 = {new DataCollectionItem(R.id.country,DataCollectionItem.TYPE_SPINNER),new DataCollectionItem(R.id.Town,DataCollectionItem.TYPE_EDIT_TEXT)};
	private static final DataCollectionItem [] 	dc6 = {new DataCollectionItem(R.id.UserName,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.Password,DataCollectionItem.TYPE_EDIT_TEXT), new DataCollectionItem(R.id.vPassword,DataCollectionItem.TYPE_EDIT_TEXT)};
	private static final DataCollectionItem [] 	dck = {new DataCollectionItem(R.id.phoneNum,DataCollectionItem.TYPE_EDIT_TEXT)};
	private static final DataCollectionItem [] 	dc7={new DataCollectionItem(R.id.deviceName,DataCollectionItem.TYPE_EDIT_TEXT)};
	private static final DataCollectionItem [] 	dc_username={new DataCollectionItem(R.id.UserName,DataCollectionItem.TYPE_EDIT_TEXT)};
	/**
	 * The (byte) 1 and (byte) 0 literals are the TYPE_SPINNER and TYPE_EDIT_TEXT codes.
	 */
	private static final DataCollectionItem [] 	dc9 = {new DataCollectionItem(R.id.paymentMethod,(byte) 1),new DataCollectionItem(R.id.month,(byte) 1),new DataCollectionItem(R.id.year,(byte) 1),new DataCollectionItem(R.id.billCountry,(byte) 1),new DataCollectionItem(R.id.billName,(byte) 0),new DataCollectionItem(R.id.cardNo,(byte) 0), new DataCollectionItem(R.id.billAddress1	,(byte) 0) , new DataCollectionItem(R.id.billAddress2	,(byte) 0), new DataCollectionItem(R.id.billTown,(byte) 0), new DataCollectionItem(R.id.pin,(byte) 0),new DataCollectionItem(R.id.postcode,(byte) 0)};
	private static final DataCollectionItem [] 	dcs = {new DataCollectionItem (R.id.doUpload,DataCollectionItem.TYPE_CHECKBOX),new DataCollectionItem(R.id.doUploadV,DataCollectionItem.TYPE_CHECKBOX),new DataCollectionItem(R.id.wifiupload,DataCollectionItem.TYPE_CHECKBOX),new DataCollectionItem(R.id.wifiuploadV,DataCollectionItem.TYPE_CHECKBOX),new DataCollectionItem(R.id.isSearchable,DataCollectionItem.TYPE_CHECKBOX), new DataCollectionItem(R.id.includeName,DataCollectionItem.TYPE_CHECKBOX), new DataCollectionItem(R.id.includePhone,DataCollectionItem.TYPE_CHECKBOX), new DataCollectionItem(R.id.includeAddress,DataCollectionItem.TYPE_CHECKBOX), new DataCollectionItem(R.id.isVisble,DataCollectionItem.TYPE_CHECKBOX)};
	// Keeta
	private static final DataCollectionItem[] 	dckeeta = {new DataCollectionItem(R.id.Name,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.emailAddress, DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.SurName,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.Gender,DataCollectionItem.TYPE_SPINNER),new DataCollectionItem(R.id.DateOfBirth,DataCollectionItem.TYPE_DATEPICKER),new DataCollectionItem(R.id.UserName,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.Password,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.vPassword,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.phoneNum,DataCollectionItem.TYPE_EDIT_TEXT)};
	// TMobileNL
	private static final DataCollectionItem [] 	dctmnl={new DataCollectionItem(R.id.Name,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.emailAddress, DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.SurName,DataCollectionItem.TYPE_EDIT_TEXT), new DataCollectionItem(R.id.UserName, DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.Password, DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.vPassword, DataCollectionItem.TYPE_EDIT_TEXT) };
	private static final DataCollectionItem [] 	dce5={new DataCollectionItem(R.id.products,DataCollectionItem.TYPE_RADIOGROUP)};
	private static final DataCollectionItem [] 	dce7={new DataCollectionItem(R.id.wantSync,DataCollectionItem.TYPE_RADIOGROUP)};
	
	//Etisalat
	private static final DataCollectionItem [] 	dce3={new DataCollectionItem(R.id.phoneE1,DataCollectionItem.TYPE_EDIT_TEXT),new DataCollectionItem(R.id.whichAccount,DataCollectionItem.TYPE_RADIOGROUP)};
	private static final DataCollectionItem [] 	dce6={new DataCollectionItem(R.id.addons,DataCollectionItem.TYPE_RADIOGROUP),new DataCollectionItem(R.id.wantData,DataCollectionItem.TYPE_RADIOGROUP)};


	// Screen flows of the provisioning wizard

	// Provisioning process data
	private static final ProvScreenData [] provScreenListNormal = {
		new ProvScreenData(START_SCREN,p0buttons,R.layout.provision,null,NORMAL_BACK,NORMAL_FORWARD,null),
		new ProvScreenData(LICENSE_SCREN,p1buttons,R.layout.provision1,null,NORMAL_BACK,NORMAL_FORWARD,t1),
		new ProvScreenData(COMPANY_INFO_SCREN,p2buttons,R.layout.provision2,dc2,NORMAL_BACK,NORMAL_FORWARD,t2),
		new ProvScreenData(UPGRADE_SCREN,pubuttons,R.layout.upgrade,null,NORMAL_BACK,NORMAL_FORWARD,tupgrade),
		new ProvScreenData(PERSONAL_INFO_SCREN,p3buttons,R.layout.provision3,dc3,NORMAL_BACK,NORMAL_FORWARD,t3),
		new ProvScreenData(GET_PHOTO_SCREN,p4buttons,R.layout.provision4,null,NORMAL_BACK,NORMAL_FORWARD,t4),
		new ProvScreenData(LOCATION_SCREN,p5buttons,R.layout.provision5,dc5,NORMAL_BACK,NORMAL_FORWARD,t5),
		new ProvScreenData(USERNAME_SCREN,p6buttons,R.layout.provision6,dc6,NORMAL_BACK,NORMAL_FORWARD,t6),
		new ProvScreenData(DEVICE_SCREN,p7buttons,R.layout.provision7,dc7,NORMAL_BACK,NORMAL_FORWARD,t7),
		new ProvScreenData(SETTING_SCREN,psbuttons,R.layout.provision_settings,dcs,NORMAL_BACK,NORMAL_FORWARD,tsetting),
		new ProvScreenData(PAYMENT_SCREN,p9buttons,R.layout.provision9,dc9,NORMAL_BACK,NORMAL_FORWARD,t9),
		new ProvScreenData(FINISH_SCREN,p10buttons,R.layout.provision10,null,NORMAL_BACK,NORMAL_FORWARD,t10)};
	/**
	 * Single-form flow: position 1 collects everything on one page, and the event handlers move to
	 * the finish screen once the account exists.
	 */
	private static final ProvScreenData [] provScreenListKeeta = {
		new ProvScreenData(START_SCREN,p0buttons,R.layout.provision,null,NORMAL_BACK,NORMAL_FORWARD,null),
		new ProvScreenData(SINGLE_SCREN,pkbuttons,R.layout.provisionkeeta,dckeeta,NORMAL_BACK,NORMAL_FORWARD,tkeeta),
		new ProvScreenData(FINISH_SCREN,p10buttons,R.layout.provision10,null,NORMAL_BACK,NORMAL_FORWARD,t10)};
	/**
	 * DEVICE_SCREN uses SKIP_TMOBILE, so from position 8 nextScreen goes to the settings screen at
	 * 9, or, when paymentMethod is 2, straight to the finish screen at 10.
	 */
	private static final ProvScreenData [] provScreenListTMobile = {
		new ProvScreenData(START_SCREN,p0buttons,R.layout.provision,null,NORMAL_BACK,NORMAL_FORWARD,null),
		new ProvScreenData(LICENSE_SCREN,p1buttons,R.layout.provision1,null,NORMAL_BACK,NORMAL_FORWARD,t1),
		new ProvScreenData(COMPANY_INFO_SCREN,ptbuttons,R.layout.tmobile,null,NORMAL_BACK,NORMAL_FORWARD,ttmob),
		new ProvScreenData(UPGRADE_SCREN,pubuttons,R.layout.upgrade,null,NORMAL_BACK,NORMAL_FORWARD,tupgrade),
		new ProvScreenData(PERSONAL_INFO_SCREN,p3buttons,R.layout.provision3,dc3,NORMAL_BACK,NORMAL_FORWARD,t3),
		new ProvScreenData(GET_PHOTO_SCREN,p4buttons,R.layout.provision4,null,NORMAL_BACK,NORMAL_FORWARD,t4),
		new ProvScreenData(LOCATION_SCREN,p5buttons,R.layout.provision5,dc5,NORMAL_BACK,NORMAL_FORWARD,t5),
		new ProvScreenData(USERNAME_SCREN,p6buttons,R.layout.provision6,dc6,NORMAL_BACK,NORMAL_FORWARD,t6),
		new ProvScreenData(DEVICE_SCREN,p7buttons,R.layout.provision7,dc7,NORMAL_BACK,SKIP_TMOBILE,t7),
		new ProvScreenData(SETTING_SCREN,psbuttons,R.layout.provision_settings,dcs,NORMAL_BACK,NORMAL_FORWARD,tsetting),
		new ProvScreenData(FINISH_SCREN,p10buttons,R.layout.provision10,null,NORMAL_BACK,NORMAL_FORWARD,t10)};
	/**
	 * Positions 0 to 6. The settings screens use NO_BACK and SKIP_FORWARD, so forward from
	 * position 2 lands on 4; the finish screen at 3 uses SKIP_BACK and returns to 1; the license
	 * screen's back value 1 is the position of SINGLE_SCRENTMNL. Positions 5 and 6 are reached
	 * only by ID.
	 */
	private static final ProvScreenData [] provScreenListTMobNL = {
		new ProvScreenData(START_SCREN,p0tbuttons,R.layout.provision_tmnl2,null,NORMAL_BACK,NORMAL_FORWARD,t0),
		new ProvScreenData(SINGLE_SCRENTMNL,ptmbuttons,R.layout.provisiontmnl,dctmnl,NORMAL_BACK,NORMAL_FORWARD,ttmnl),
		new ProvScreenData(SETTING2_SCREN,pstbuttons,R.layout.provision_settings2,dcs,NO_BACK,SKIP_FORWARD,tsetting2),
		new ProvScreenData(FINISH_SCREN,p10buttons,R.layout.provision10,null,SKIP_BACK,NORMAL_FORWARD,t10),
		new ProvScreenData(SETTING_SCREN,pstbuttons,R.layout.provision_settings2,dcs,NO_BACK,SKIP_FORWARD,tsetting2),
		new ProvScreenData(LICENSE_SCRENTMNL,p1tbuttons,R.layout.provisiontl,null,1,NORMAL_FORWARD,t1),
		new ProvScreenData(PASSWORD_RESET_SCREEN,prtbuttons,R.layout.provision_tmnl3,null,NORMAL_BACK,NORMAL_FORWARD,t1)};
	private static final ProvScreenData [] provScreenListTMobNL2 = {
		new ProvScreenData(START_SCREN,p0buttons,R.layout.provision_tmnl,null,NORMAL_BACK,NORMAL_FORWARD,t0),
		new ProvScreenData(LICENSE_SCREN,p1buttons,R.layout.provision1,null,NORMAL_BACK,NORMAL_FORWARD,t1),
		new ProvScreenData(COMPANY_INFO_SCREN,p2buttons,R.layout.provision2,dc2,NORMAL_BACK,NORMAL_FORWARD,t2),
		new ProvScreenData(UPGRADE_SCREN,pubuttons,R.layout.upgrade,null,NORMAL_BACK,NORMAL_FORWARD,tupgrade),
		new ProvScreenData(PERSONAL_INFO_SCREN,p3buttons,R.layout.provision3,dc3,NORMAL_BACK,NORMAL_FORWARD,t3),
		new ProvScreenData(GET_PHOTO_SCREN,p4buttons,R.layout.provision4,null,NORMAL_BACK,NORMAL_FORWARD,t4),
		new ProvScreenData(LOCATION_SCREN,p5buttons,R.layout.provision5,dc5,NORMAL_BACK,NORMAL_FORWARD,t5),
		new ProvScreenData(USERNAME_SCREN,p6buttons,R.layout.provision6,dc6,NORMAL_BACK,NORMAL_FORWARD,t6),
		new ProvScreenData(DEVICE_SCREN,p7buttons,R.layout.provision7,dc7,NORMAL_BACK,NORMAL_FORWARD,t7),
		new ProvScreenData(SETTING_SCREN,psbuttons,R.layout.provision_settings,dcs,NORMAL_BACK,NORMAL_FORWARD,tsetting),
		new ProvScreenData(PAYMENT_SCREN,p9buttons,R.layout.provision9,dc9,NORMAL_BACK,NORMAL_FORWARD,t9),
		new ProvScreenData(FINISH_SCREN,p10buttons,R.layout.provision10,null,NORMAL_BACK,NORMAL_FORWARD,t10)};
	/**
	 * Positions: 0 start, 1 E2, 2 E3, 3 E4, 4 E5, 5 E6, 6 E7, 7 E8, 8 SETTING2, then finish,
	 * settings, license and password reset. E5 goes back to position 2 (E3_SCREN_POS) and E8 to
	 * position 4 (E5_SCREN_POS), so those constants must follow this order.
	 */
	private static final ProvScreenData [] provScreenListEtisalat = {
		new ProvScreenData(START_SCREN,p0ebuttons,R.layout.provision_etisalat2,null,NORMAL_BACK,NORMAL_FORWARD,t0),
		new ProvScreenData(E2_SCREN,p2ebuttons,R.layout.provisionetisalat1,dctmnl,NORMAL_BACK,NORMAL_FORWARD,tetisalat),
		new ProvScreenData(E3_SCREN,p3ebuttons,R.layout.provisionetisalat2,dce3,NORMAL_BACK,NORMAL_FORWARD,te3),
		new ProvScreenData(E4_SCREN,p4ebuttons,R.layout.provisionetisalat3,null,NORMAL_BACK,NORMAL_FORWARD,te3),
		new ProvScreenData(E5_SCREN,p5ebuttons,R.layout.provisionetisalat4,dce5,E3_SCREN_POS,NORMAL_FORWARD,te3),
		new ProvScreenData(E6_SCREN,p6ebuttons,R.layout.provisionetisalat5,dce6,NORMAL_BACK,NORMAL_FORWARD,te3),
		new ProvScreenData(E7_SCREN,p7ebuttons,R.layout.provisionetisalat6,dce7,NORMAL_BACK,NORMAL_FORWARD,te3),
		new ProvScreenData(E8_SCREN,p8ebuttons,R.layout.provisionetisalat7,null,E5_SCREN_POS,NORMAL_FORWARD,te3),
		new ProvScreenData(SETTING2_SCREN,pstbuttons,R.layout.provision_settings2,dcs,NO_BACK,SKIP_FORWARD,tsetting2),
		new ProvScreenData(FINISH_SCREN,p10buttons,R.layout.provision10,null,SKIP_BACK,NORMAL_FORWARD,t10),
		new ProvScreenData(SETTING_SCREN,pstbuttons,R.layout.provision_settings2,dcs,NO_BACK,SKIP_FORWARD,tsetting2),
		new ProvScreenData(LICENSE_SCRENTMNL,p1tbuttons,R.layout.provisiontl,null,1,NORMAL_FORWARD,t1),
		new ProvScreenData(PASSWORD_RESET_SCREEN,prtbuttons,R.layout.provision_tmnl3,null,NORMAL_BACK,NORMAL_FORWARD,t1)};
	/**
	 * Same positions as provScreenListTMobNL, with sub text IDs on the settings screens that
	 * colorText paints in the second line colour.
	 */
	private static final ProvScreenData [] provScreenListCosmote = {
		new ProvScreenData(START_SCREN,p0cbuttons,R.layout.provision_cosmote,null,NORMAL_BACK,NORMAL_FORWARD,t0),
		new ProvScreenData(SINGLE_SCRENTMNL,ptmbuttons,R.layout.provisiontmnl,dctmnl,NORMAL_BACK,NORMAL_FORWARD,ttmnl),
		new ProvScreenData(SETTING2_SCREN,pstbuttons,R.layout.provision_settingsc2,dcs,NO_BACK,SKIP_FORWARD,tsetting2,cosmoteSub),
		new ProvScreenData(FINISH_SCREN,p10buttons,R.layout.provision10,null,SKIP_BACK,NORMAL_FORWARD,t10),
		new ProvScreenData(SETTING_SCREN,pstbuttons,R.layout.provision_settingsc2,dcs,NO_BACK,SKIP_FORWARD,tsetting2,cosmoteSub),
		new ProvScreenData(LICENSE_SCRENTMNL,p1tbuttons,R.layout.provisiontl,null,1,NORMAL_FORWARD,t1),
		new ProvScreenData(PASSWORD_RESET_SCREEN,prtbuttons,R.layout.provision_cosmote3,null,NORMAL_BACK,NORMAL_FORWARD,t1)};
	
	// ---------------- For the wizard part --------------------

	private static class ProvScreenData {
		/*
		 * One screen of the provisioning flow: screen ID, button IDs, layout ID, data collection items
		 * (null if none), back and forward screens and the text IDs (pairs) of the screen.
		 */
		int id;
		int[] buttons;
		int layout;
		DataCollectionItem[] data;
		/**
		 * A negative back or forward value is one of the sentinels; any other value is the list
		 * position to go to.
		 */
		int backScreen;
		int forwardScreen;
		int[] textids;
		int[] subTextids;

		/**
		 * Without sub text IDs; subTextids stays null and colorText skips that pass.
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
	
	/**
	 * Pairs a widget resource ID with how it is read and written; collectData, setData and
	 * saveData switch on type first and on resourceId second.
	 */
	static class 	DataCollectionItem
	{
		DataCollectionItem(int id,byte t)
		{
			resourceId=id;
			type=t;
		}
		int 	resourceId;
		byte	type;
		static final byte TYPE_EDIT_TEXT=0;
		static final byte TYPE_SPINNER=1;
		static final byte TYPE_DATEPICKER=2;
		static final byte TYPE_CHECKBOX=3;
		static final byte TYPE_RADIOGROUP=4;
	}
	// --------- End Wizard variables
	
	// ------------ Non-static members ------------
	private boolean saveSettings = true;
	/**
	 * Starts as SETUP_MODE_NORMAL and is changed only by getScreenList, which onCreate calls
	 * before any event can arrive.
	 */
	int setupMode = SETUP_MODE_NORMAL;
	int loginMode;
	/**
	 * Resource ID of the button disabled while a request is in flight, 0 when none; isBlocked
	 * guards against sending twice, and setupScreen and the failure paths of eventOcurred call
	 * clearBlocked.
	 */
	int blocked = 0;

	/**
	 * Branding bitmap per hoster in packageInfo.hosters order, decoded when event 20 arrives; null
	 * until then, which makes setHost return early. An entry stays null when its hoster has no
	 * branding resource.
	 */
	Bitmap[] brandingIcons;
	MSISDNAsyncTask msisdnTask = null;
	/**
	 * Position of the shown screen in provScreenList, not a screen ID.
	 */
	int screenNumber;
	ProvScreenData screenData;
	private ProvScreenData[] provScreenList = null;
	Bitmap background;
	/**
	 * Screen ID to return to from the license screen, saved by the license button and read by
	 * licenseback.
	 */
	int saveBack;
	/**
	 * Set when the login check succeeds in SETUP_MODE_SINGLE before products have arrived; the
	 * event 24 handler then clears it and creates the account.
	 */
	boolean planetReady;
	/**
	 * Reply to account creation, kept only when its status is 0; saveSettings, the finish button
	 * and the settings button read its identifiers, so those paths need it set.
	 */
	PlanetResponse keepResponse;

	/**
	 * Values entered by the user, kept across screens; filled by collectData, decodeSaveData and
	 * some button handlers, shown again by setData and read by constructNewPlanet.
	 */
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
	/**
	 * One bit per settings checkbox as assigned by getMask; getState, getStateShort and getFilter
	 * read it when settings are applied.
	 */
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
	 * Chosen payment route as a PAYMENT_ value: reset to 0 when the payment screen is built, 1
	 * from the payment spinner, and 2, 3 and 4 from the select methods.
	 */
	byte paymentMethod;

	/**
	 * Radio choices hold the ID of the checked button, -1 meaning none; yes/no groups are compared
	 * with R.id.yes, while kProduct and kAddon hold positions because those buttons are created
	 * with their index as ID.
	 */
	int kWantSync;
	int kWantData;
	int kHoster;
	int kCountry;
	int kMonth;
	int kYear;
	/**
	 * Flat index of the chosen item across all hostProducts items in order; getProduct,
	 * getProductItemIndex and the loops in setHosterAndProduct split it back into product and
	 * item.
	 */
	int kProduct;
	/**
	 * 0 marks a prepaid account found in the billing field of data1 and adds ISPREPAYED to the
	 * addon string; -1 otherwise.
	 */
	int kIsPrepaid;
	int kAddon;
	int kAccount;
	/**
	 * Which spinner onItemSelected serves; set when the hoster or the payment screen is built,
	 * only one of which is on display at a time.
	 */
	int spinnerId;
	int questionMode;
	/**
	 * Taps on the start logo, counted by doSecret.
	 */
	int secretCount;

	String kTown;
	EditText town;
	TextView good1;
	TextView good2;
	EditText username;
	EditText password;
	EditText vpassword;
	EditText vphone;
	/**
	 * True once a phone number is accepted: by setKeetaButton for a typed number, or by a
	 * successful or already-done phone validation in the ETISALAT flow; button_single and the E4
	 * screen test it.
	 */
	boolean phoneOK;
	/**
	 * Last user validation reply (event 68), shared by several provider flows; its products,
	 * uniqueId and data1 feed setHosterAndProduct and extractValueForUV.
	 */
	HosterUserValidationStatus tmobNLValidation;
	PackageInfoResponse packageInfo;
	/**
	 * Views of the shown screen's buttons in the order of screenData.buttons, so onClick can map a
	 * clicked view back to its ID; rebuilt by every setupScreen.
	 */
	private View[] buttonList;
	RadioButton[] radioList;
	// Country spinner
	Spinner country;
	// Photo for the store
	ImageView photo;
	/**
	 * Set when the license is accepted before hosters have arrived, so the event 20 handler
	 * advances once they do.
	 */
	boolean agreeLicense;

	/**
	 * Products of the chosen hoster from event 24, with items sorted; requestProducts resets it to
	 * null while a new list is requested.
	 */
	HostingProduct[] hostProducts;
	// ---------------- Subactivity response variables
	String[] countryList;
	/**
	 * Codes parallel to the names getLanguages returned; set by getLanguages and read by selected
	 * and otherLanguage.
	 */
	String[] languageCodes;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // HIDE_WIZARD_TITLE is read as a base 10 number; the title feature must be requested
        // before any setContentView, which happens later in setupScreen.
        int nohelp = ZenvodorApp.getUIConfig().getValue("HIDE_WIZARD_TITLE", 10);

        if (nohelp == 1)
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Tells the engine to ignore state while provisioning; doExit turns this off only on
        // RESULT_OK.
        setIgnoreState(true);
        // Restores server replies kept by a previous instance before anything reads them.
        restoreData();
        setTitle(ZenvodorApp.appTitle);

        // getScreenList also sets setupMode, which the event handlers depend on.
        provScreenList = getScreenList();
        countryList = getCountryList();
        String value = ZenvodorApp.getUIConfig().getValue("COUNTRY");
        // getCountry returns 0 when the name matches nothing, and uses the default locale's
        // country name when COUNTRY is unset.
        kCountry = kBillCountry = getCountry(countryList, value);

        if (kBillCountry != -1) {
            int code = 0;

            code = getCountryCode(kBillCountry);
            Logger.LogMessage(1, "Would use " + code + " for country");

        }


        keepResponse = null;

        paymentMethod = 0;
        // initialize the radio button states
        {
            // 237 is 0xED, bits 1, 4, 8, 32, 64 and 128: doUpload, isSearchable, includeName,
            // includeAddress, isVisble and wifiupload start checked, while doUploadV, includePhone
            // and wifiuploadV start clear.
            kCheckBox = 237;
            agreeLicense = false;
        }
        planetReady = false;

        int preferred = Utils.getLanguage();
        Logger.LogMessage(1, "Would use " + preferred);
        {
            kTitle = 0;
            kHoster = 0;
            kName = "";
            kSurName = "";
            kGender = GENDER_MALE;
            kUserName = "";
            kPhone = "";
            kPassword = "";
            kEmailAddress = "";
            kProduct = 0;
            kPaymentMethod = 0;
            kMonth = 0;
            kYear = 0;
            // -1 marks these radio choices as unset, so setData leaves their groups as laid out
            // and makeEtisalatAddonString adds nothing for them.
            kAddon = -1;
            kWantData = -1;
            kWantSync = -1;
            kIsPrepaid = -1;
            kBillName = "";
            kAccessToken = "";
            kCardNo = "";
            kBillAddress1 = "";
            kBillAddress2 = "";
            kBillTown = "";
            kPin = "";
            kPostcode = "";
            kImageIcon = -1;
            // The default device name has the phone model inserted into the resource text.
            kDeviceName = ZenvodorApp.getResourceString(R.string.DEFAULT_DEVICE_NAME);
            kDeviceName = Utils.insertString(kDeviceName, PhoneInfo.getPhoneModel());
            Date d = new Date();
            kDateOfBirth = d.getTime();
            screenNumber = 0;
        }


        background = BitmapLoader.getBitmapFromAsset("icons/provision_back.png");


        // A non-empty PREF_LOGO holds the state saved by collectAll in onPause; decoding it after
        // the defaults lets saved values and the saved screen position override them.
        String logo = TabConfigScreen.getPrefString("PREF_LOGO", null);

        if (logo != null && logo.length() != 0) {
            decodeSaveData(logo);
        }


        // Shows the screen at screenNumber, which is 0 unless decodeSaveData restored another
        // position.
        setupScreen();

        MyDialogs.showHelpDialog(10);


        registerEvents();
        // Runs after the first screen exists, because selected(0) may relabel its views through
        // reloadText.
        setupLanguage();

    }

    /**
     * Starts a logon to the global server; the outcome arrives as event 30, whose handler uses
     * loginMode to choose between sendFirstRequest and doPasswordReset.
     */
    private void doLogon(int mode) {

        loginMode = mode;
        String hoster = getServer();

        Logger.LogMessage(1, "Using " + hoster);
        ZenvodorApp.getEngine().startRegistration(hoster, "Pass");
    }

    /**
     * Runs after logon: with no DEFAULT_PACKAGE configured it asks for the package string,
     * otherwise for the hosters of the configured package, which come back as event 20.
     */
    private void sendFirstRequest() {
        String pack = getPackage();
        if (pack != null)
            Logger.LogMessage(1, "Using " + pack + " as package name");
        if (pack.length() == 0)
            ZenvodorApp.getEngine().sendGetPackageString(16L);
        else
            ZenvodorApp.getEngine().sendCheckInstallerAndGetHosters(0L, pack);

    }

    /**
     * Subscribes to each event type eventOcurred handles; called from onCreate and onResume, with
     * clearEvents undoing it in onStop.
     */
    private void registerEvents() {
        ZenvodorApp.getEngine().addEventListener((byte) 54, this);
        ZenvodorApp.getEngine().addEventListener((byte) 20, this);
        ZenvodorApp.getEngine().addEventListener((byte) 21, this);
        ZenvodorApp.getEngine().addEventListener((byte) 22, this);
        ZenvodorApp.getEngine().addEventListener((byte) 23, this);
        ZenvodorApp.getEngine().addEventListener((byte) 24, this);
        ZenvodorApp.getEngine().addEventListener((byte) 29, this);
        ZenvodorApp.getEngine().addEventListener((byte) 30, this);
        ZenvodorApp.getEngine().addEventListener((byte) 48, this);
        ZenvodorApp.getEngine().addEventListener((byte) 49, this);
        ZenvodorApp.getEngine().addEventListener((byte) 68, this);
        ZenvodorApp.getEngine().addEventListener((byte) 76, this);
        ZenvodorApp.getEngine().addEventListener((byte) 79, this);
    }

    private void clearEvents() {
        ZenvodorApp.getEngine().clearEventListener((byte) 54);
        ZenvodorApp.getEngine().clearEventListener((byte) 20);
        ZenvodorApp.getEngine().clearEventListener((byte) 21);
        ZenvodorApp.getEngine().clearEventListener((byte) 22);
        ZenvodorApp.getEngine().clearEventListener((byte) 23);
        ZenvodorApp.getEngine().clearEventListener((byte) 24);
        ZenvodorApp.getEngine().clearEventListener((byte) 29);
        ZenvodorApp.getEngine().clearEventListener((byte) 30);
        ZenvodorApp.getEngine().clearEventListener((byte) 48);
        ZenvodorApp.getEngine().clearEventListener((byte) 49);
        ZenvodorApp.getEngine().clearEventListener((byte) 68);
        ZenvodorApp.getEngine().clearEventListener((byte) 76);
        ZenvodorApp.getEngine().clearEventListener((byte) 79, this);
    }

    /**
     * Saves the entries and screen position whenever the activity may be destroyed; doExit clears
     * saveSettings so a deliberate exit saves nothing.
     */
    @Override
    public void onPause() {
        if (saveSettings)
            collectAll();
        super.onPause();
    }

    @Override
    public void onResume() {

        registerEvents();

        super.onResume();
    }

    /**
     * Moves forward according to the shown screen's forwardScreen rule, first copying its widgets
     * into the k fields when save is true. With SKIP_FORWARD from position 2, for example, the
     * position becomes 4.
     */
    private void nextScreen(boolean save) {

        if (save) {

            collectData(screenData.data);
        }
        if (screenData.forwardScreen == NORMAL_FORWARD)
        {
            screenNumber++;

            setupScreen();
        }
        else if (screenData.forwardScreen == SKIP_TMOBILE)
        {// skip one more screen when payment method is 2
            if (paymentMethod == 2)
            {
                Logger.LogMessage(1, "Skipping payment phone number is " + kBillName);

                screenNumber++;
            }

            screenNumber++;
            setupScreen();
        }
        else if (screenData.forwardScreen == SKIP_FORWARD)
        {// skip the following screen

            screenNumber++;
            Logger.LogMessage(1, "Skipping screen " + screenNumber);
            screenNumber++;

            setupScreen();

        }
        else
        {
            // A non-negative forwardScreen is an absolute list position.
            screenNumber = screenData.forwardScreen;
            setupScreen();
        }
    }

    /**
     * Always collects the shown screen's data first, so values typed before going back are kept,
     * then applies backScreen: -1 steps back one, SKIP_BACK two, EXIT_BACK leaves, NO_BACK stays,
     * and any other value is an absolute position.
     */
    private void prevScreen() {
        collectData(screenData.data);
        if (screenData.backScreen == NORMAL_BACK)
        {
            screenNumber--;
            setupScreen();
        }
        else if (screenData.backScreen == SKIP_BACK)
        {
            screenNumber -= 2;
            setupScreen();
        }
        else if (screenData.backScreen == EXIT_BACK)
            doExit(RESULT_CANCELED);
        else if (screenData.backScreen == NO_BACK)
        {
            // do nothing
        }
        else
        {
            screenNumber = screenData.backScreen;
            setupScreen();
        }
    }

    private void setupAndSetScreen(int screen) {
        screenNumber = screen;
        setupScreen(screenNumber);
    }

    private void setupScreen() {
        setupScreen(screenNumber);
    }

    /**
     * Shows the first position whose screen carries the given ID; nothing happens when the active
     * list has no such screen.
     */
    private void setupScreenByID(int ID) {
        for (int i = 0; i < provScreenList.length; i++)
            if (provScreenList[i].id == ID) {
                setupAndSetScreen(i);
                break;
            }
    }
	
	/**
	 * Description and price of one product item, as produced by getProductItemList.
	 */
	private static class TwoString {
		public String str1, str2;
		TwoString (String a, String b) {
			str1 = a;
			str2 = b;
		}
		public String toString() {
			return str1 + "-" + str2;
		}
	}
	
	
	/**
	 * Rebuilds the whole UI for the screen at sNumber. setContentView replaces every view, so
	 * listeners, buttonList and fields such as good1, username and photo must be fetched again
	 * each time. A position out of range is logged and ignored, leaving the previous screen in
	 * place.
	 */
	private void setupScreen ( int sNumber ) {
		View view;
		
		// A button blocked on the old screen is released first, because its ID may not exist in
		// the new layout.
		clearBlocked();
		
		if ( sNumber < 0 || sNumber >  provScreenList.length-1 ) {
			Logger.LogMessage(1, "No screen " + sNumber + " length is " + provScreenList.length);
			return;
		}
			
		screenData = provScreenList[sNumber];
		Logger.LogMessage ( 1,"Setting up " +screenData.id );
		setContentView(screenData.layout);
		/* If we got a background image */
		if ( background != null ) {
			Logger.LogMessage (1,"Setting background " );	
			BitmapDrawable back = new BitmapDrawable ( ZenvodorApp.getResourceHandle(), background );
			view = findViewById ( R.id.backg );
			if ( view != null )
				view.setBackgroundDrawable(back);
		}
		
		
		
		colorText ( screenData.textids, screenData.subTextids, sNumber );
		
		// Buttons missing from the layout stay null in buttonList and are only logged, so onClick
		// can never match them.
		buttonList = new View[screenData.buttons.length];
		for ( int i = 0; i < screenData.buttons.length; i++ ) {
			buttonList[i] = findViewById ( screenData.buttons[i] );
			if ( buttonList[i] == null )
				Logger.LogMessage ( 4,"*** SCREEN " + sNumber + " BADLY CONFIGURED. NO BUTTON " + screenData.buttons[i] );
			else
				buttonList[i].setOnClickListener ( this );
		}
		
		
		// Restores saved values before the per-screen setup below, which may then attach adapters
		// and apply selections such as kGender and kTitle again.
		setData ( screenData.data );
		/* Special per-screen handling */
		switch ( screenData.id ) {
		case START_SCREN:{
			// SETUP_SPLASH_TEXT is read as hexadecimal; -1 means unset and leaves the layout
			// colour.
			long color = ZenvodorApp.getUIConfig().getLongValue ( "SETUP_SPLASH_TEXT",16 );
			if ( color != -1 ) {
				Logger.LogMessage(1,"Setting colour to " + color );
				TextView t = (TextView)findViewById(R.id.textView1);
				if ( t != null )
					t.setTextColor((int)color);
			}
			
			setupFirstButtons();
				
			String name = "icons/setup_back.png";
			
			
			/* Set background if exists */
			Bitmap bit = BitmapLoader.getBitmapFromAsset ( name );
			if ( bit != null ) {
				Logger.LogMessage(1,"Got bitmap " + bit );
				LinearLayout lay = (LinearLayout)findViewById ( R.id.parent );
				if ( lay != null ) {
					BitmapDrawable bb = new BitmapDrawable ( ZenvodorApp.getResourceHandle(), bit );
					Logger.LogMessage ( 1,"Setting bitmap " + bit );
					lay.setBackgroundDrawable(bb);
				}
			}
			
			bit = BitmapLoader.getBitmapFromAsset("icons/slogo.png");
			if ( bit != null ) {
				ImageView img = (ImageView)findViewById(R.id.logo);
				if ( img != null ) {
					img.setImageBitmap(bit);
					// Taps on the start logo feed doSecret, which can reveal the server field.
					img.setOnClickListener ( new View.OnClickListener() {
						  @Override 
						  public void onClick(View v) {
							  doSecret();
						  }
						});
				}
			}
			addAppNameToText ( R.id.textView5, R.string.TO_CONFIGURATOR );
			
			}break;
		case LICENSE_SCREN:{
			addAppNameToText ( R.id.textView1, R.string.P1_TITLE );
			TextView t = (TextView)findViewById ( R.id.licenseText );
			t.setText(R.string.LICENSE_TEXT);
			}break;
		case COMPANY_INFO_SCREN:{
			addAppNameToText ( R.id.textView1, R.string.P2_TITLE );
			addAppNameToText ( R.id.textView2, R.string.PLEASE_SELECT_ONE );
			addAppNameToText ( R.id.textView3, R.string.PLANET_HOSTED_BY);
			
			if ( isTMobileUSA() ) {
				setupTMobile ( TMOB_STAGE1 );
			}
			else if ( isTMobileNL() ) {
				setupTMobileNL ( true );
			}
			else if ( isKeeta() ) {
				setupKeeta ( R.id.button_single );
			}
			else {
				// With no hosters yet, the spinner is not built and the method returns here.
				if ( packageInfo == null || packageInfo.hosters.length <= 0 )
					return;
	            String[] array = new String[packageInfo.hosters.length];
	            int i;
	            for ( i = 0; i < packageInfo.hosters.length; i++  ) {
	            	array[i] = packageInfo.hosters[i].name;
	            }
	            ArrayAdapter<CharSequence> fAdapter = new ArrayAdapter (  this, android.R.layout.simple_spinner_item, array );
	            final int spinner_item =
	           		    android.R.layout.simple_spinner_dropdown_item;
	            fAdapter.setDropDownViewResource(spinner_item);
	            spinnerId = R.id.hoster;
	            good1 = (TextView)findViewById ( R.id.hostName );
	            photo =  (ImageView)findViewById ( R.id.hostIcon );	            
	            Spinner s = (Spinner)findViewById ( R.id.hoster );
	            s.setOnItemSelectedListener(this);
	            s.setAdapter(fAdapter);
	            // Selecting kHoster and calling setHost shows that hoster's name and branding at
	            // once; later changes arrive through onItemSelected because spinnerId is
	            // R.id.hoster.
	            s.setSelection(kHoster);
	            setHost ( kHoster ); 
			}
			}break;
		case UPGRADE_SCREN:{
			if ( isTMobileNL() ) {
				TextView t = (TextView)findViewById ( R.id.textView3 );
				String str;
				// When validation gave no products, the default code is stored back into
				// tmobNLValidation so setHosterAndProduct later sends the same product.
				if ( tmobNLValidation.products != null && tmobNLValidation.products.length != 0 ) {
					str = getTMOBNLProductString ( R.string.TMOBNL_PROD1, new String ( tmobNLValidation.products ) );
				}
				else {
					/* No product from validation, fall back to the default one */
					tmobNLValidation.products = "CLD01_U".getBytes();
					str = getTMOBNLProductString ( R.string.TMOBNL_PROD2, "CLD01_U" );
				}
				t.setText(str);
				break;
			}
			addAppNameToText ( R.id.textView1, R.string.P8_TITLE );
			if ( hostProducts != null && hostProducts.length > 0 ) {
				TwoString[] array = getProductItemList ( false );
				Logger.LogMessage ( 1,"Got " + array.length + " items" );
				TableLayout tab = (TableLayout)findViewById ( R.id.productItems );
				// The radio buttons sit in separate table rows rather than one RadioGroup, so
				// onCheckedChanged(CompoundButton, boolean) clears the others by hand; the one at
				// kProduct starts checked.
				radioList = new RadioButton[array.length];
				for ( int i = 0; i < array.length; i++ ) {
					radioList[i] = new RadioButton(this);
					radioList[i].setId(R.id.radio);
					if ( i == kProduct )
						radioList[i].setChecked(true);
					else
						radioList[i].setChecked(false);
					radioList[i].setOnCheckedChangeListener(this);
					radioList[i].setTextColor(ZenvodorApp.TEXT_COLOUR);
					radioList[i].setText(array[i].str1);
					TextView t = new TextView(this);
					t.setPadding(4, 0, 0, 0);
					t.setTextColor(ZenvodorApp.TEXT_COLOUR);
					t.setText(array[i].str2);
					TableRow tr = new TableRow(this);
					tr.addView(radioList[i]);
					tr.addView(t);
					tab.addView(tr);
				}
				good1 = (TextView)findViewById ( R.id.itemText );
				good1.setText(hostProducts[0].description);
			}
			}break;
		case PERSONAL_INFO_SCREN:{
			ArrayAdapter<CharSequence> fAdapter =
					  ArrayAdapter.createFromResource(this,
					          R.array.Gender, android.R.layout.simple_spinner_item);
			            final int spinner_item =
			           		    android.R.layout.simple_spinner_dropdown_item;
			            fAdapter.setDropDownViewResource(spinner_item);
			            Spinner s = (Spinner)findViewById ( R.id.Gender );
			            s.setAdapter(fAdapter);
			            s.setSelection(kGender);
			            
			    // getTitleArray also sets titleGenders to match the chosen array, which genderOK
			    // relies on later.
			    int arrayId = getTitleArray();
			          
			    fAdapter =
			    		  ArrayAdapter.createFromResource(this,
			    		         arrayId,
			    		    android.R.layout.simple_spinner_item);
				        fAdapter.setDropDownViewResource(spinner_item);
				        Spinner s3 = (Spinner)findViewById ( R.id.Title );
				        s3.setAdapter(fAdapter);
				        s3.setSelection(kTitle);
				           
				}break;
		case GET_PHOTO_SCREN:{
			photo = (ImageView)findViewById ( R.id.Photo );
			setImage (); 			
			}break;
		case LOCATION_SCREN:{
			Locale.getAvailableLocales();
			countryList = getCountryList();
			ArrayAdapter<CharSequence> fAdapter = new ArrayAdapter (  this, android.R.layout.simple_spinner_item, countryList );
            final int spinner_item =
           		    android.R.layout.simple_spinner_dropdown_item;
            fAdapter.setDropDownViewResource(spinner_item);
            country = (Spinner)findViewById ( R.id.country );
            country.setAdapter(fAdapter);
            
            // The configured COUNTRY is used only when no country is stored.
            if ( kCountry == -1 ) {
            	/* Take it from properties */
            	String country = ZenvodorApp.getUIConfig().getValue ( "COUNTRY" );
            	kCountry = getCountry ( countryList, country );
            }
            
            country.setSelection(kCountry);
            	
            town = (EditText)findViewById ( R.id.Town );
           
			}break;					
		case USERNAME_SCREN:{
			good1 = (TextView)findViewById ( R.id.good1 );
			good2 = (TextView)findViewById ( R.id.good2 );
			username =  (EditText)findViewById ( R.id.UserName );
			username.addTextChangedListener(this);
			password = (EditText)findViewById ( R.id.Password );
			password.addTextChangedListener(this);	
			vpassword = (EditText)findViewById ( R.id.vPassword );
			vpassword.addTextChangedListener(this);
			
			setStatus ( good1, kUserName, true );
			setStatus ( good2, kPassword, false );
			}break;
		case SETTING_SCREN:{
			addAppNameToButton ( R.id.buttonS3, R.string.START_USING );					
			}break;
		case PAYMENT_SCREN:{
            int arrayId = getPaymentArray();
            ArrayAdapter<CharSequence> fAdapter = ArrayAdapter.createFromResource(this,
    				arrayId, android.R.layout.simple_spinner_item);
            final int spinner_item =
           		    android.R.layout.simple_spinner_dropdown_item;
            fAdapter.setDropDownViewResource(spinner_item);
            Spinner s = (Spinner)findViewById ( R.id.paymentMethod );
            s.setAdapter(fAdapter);
            spinnerId = R.id.paymentMethod;
            s.setOnItemSelectedListener(this);
            // Reset before setSelection; when the saved choice is the last entry, onItemSelected
            // sets it to 1 again and hides the card fields.
            paymentMethod = 0;
            s.setSelection(kPaymentMethod);
			
			countryList = getCountryList();
			fAdapter = new ArrayAdapter (  this, android.R.layout.simple_spinner_item, countryList );
            final int spinner_item2 =  android.R.layout.simple_spinner_dropdown_item;
            fAdapter.setDropDownViewResource(spinner_item2);
            country = (Spinner)findViewById ( R.id.billCountry );
            country.setAdapter(fAdapter);
            
            if ( kBillCountry == -1 ) {
            	/* Take it from properties */
            	String country = ZenvodorApp.getUIConfig().getValue ( "COUNTRY" );
            	kBillCountry = getCountry ( countryList, country );
            }
            
            country.setSelection(kBillCountry);
			        
            // kMonth and kYear keep spinner positions, not month or year values, and
            // getInitialPaymentMethod sends them as they are.
            String[] numList = Utils.makeNumberArray ( 1, 12, true );
            fAdapter = new ArrayAdapter (  this, android.R.layout.simple_spinner_item, numList );
            final int spinner_item3 =
           		    android.R.layout.simple_spinner_dropdown_item;
            fAdapter.setDropDownViewResource(spinner_item3);
            Spinner s2 = (Spinner)findViewById ( R.id.month );
            s2.setAdapter(fAdapter);
            s2.setSelection(kMonth);
			
    		// Date.getYear counts from 1900, so adding 1900 gives the calendar year the year list
    		// starts from.
    		int year = new Date().getYear() + 1900;
    		numList = Utils.makeNumberArray ( year, 20, false );
            fAdapter = new ArrayAdapter (  this, android.R.layout.simple_spinner_item, numList );
            final int spinner_item4 =
           		    android.R.layout.simple_spinner_dropdown_item;
            fAdapter.setDropDownViewResource(spinner_item4);
            Spinner s3 = (Spinner)findViewById ( R.id.year );
            s3.setAdapter(fAdapter);
            s3.setSelection(kYear);
            
			}break;
		case FINISH_SCREN:{
			setFinalText ( R.string.WE_NEED_TO_VALIDATE );
			}break;
			
		case TMOBILE_SCREN:{			
			setupTMobile ( TMOB_STAGE1 );			
			}break;
		case SINGLE_SCREN:{
			setupKeeta ( R.id.button_single );
		
			ArrayAdapter<CharSequence> fAdapter =
					  ArrayAdapter.createFromResource(this,
					          R.array.Gender, android.R.layout.simple_spinner_item);
			            final int spinner_item =
			           		    android.R.layout.simple_spinner_dropdown_item;
			            fAdapter.setDropDownViewResource(spinner_item);
			            Spinner s = (Spinner)findViewById ( R.id.Gender );
			            s.setAdapter(fAdapter);
			            s.setSelection(kGender);
			
				good1 = (TextView)findViewById ( R.id.good1 );
				good2 = (TextView)findViewById ( R.id.good2 );
				username =  (EditText)findViewById ( R.id.UserName );
				username.addTextChangedListener(this);
				password = (EditText)findViewById ( R.id.Password );
				password.addTextChangedListener(this);
				vpassword = (EditText)findViewById ( R.id.vPassword );
				vpassword.addTextChangedListener(this);
				
				setStatus ( good1, kUserName, true );
				setStatus ( good2, kPassword, false );
			}break;				
		case SINGLE_SCRENTMNL:{
			addAppNameToButton ( R.id.tbutton_single, R.string.NO_I_DO_NOT_X );
			Bitmap bit = BitmapLoader.getBitmapFromAsset("icons/slogo.png");
			if ( bit != null ) {
				ImageView img = (ImageView)findViewById(R.id.logo);
				if ( img != null ) {
					img.setImageBitmap(bit);
				}
			}
			good1 = (TextView)findViewById ( R.id.good1 );
			good2 = (TextView)findViewById ( R.id.good2 );
			username =  (EditText)findViewById ( R.id.UserName );
			username.addTextChangedListener(this);
			password = (EditText)findViewById ( R.id.Password );
			password.addTextChangedListener(this);
			vpassword = (EditText)findViewById ( R.id.vPassword );
			vpassword.addTextChangedListener(this);
			
			setStatus ( good1, kUserName, true );
			setStatus ( good2, kPassword, false );
			}break;	
		case LICENSE_SCRENTMNL : {
			Bitmap bit = BitmapLoader.getBitmapFromAsset("icons/slogo.png");
			if ( bit != null ) {
				ImageView img = (ImageView)findViewById(R.id.logo);
				if ( img != null ) {
					img.setImageBitmap(bit);
				}
			}
			addAppNameToText ( R.id.textView1, R.string.P1_TITLE );
			TextView t = (TextView)findViewById ( R.id.licenseText );
			t.setText(R.string.LICENSE_TEXT);
			}break;
		case SETTING2_SCREN:{
			addAppNameToText ( R.id.textView4, R.string.LAST_STEP );
			addAppNameToButton ( R.id.buttonS3, R.string.START_USING );
			}break;
		case E2_SCREN:{
			good1 = (TextView)findViewById ( R.id.good1 );
			good2 = (TextView)findViewById ( R.id.good2 );
			username =  (EditText)findViewById ( R.id.UserName );
			username.addTextChangedListener(this);
			password = (EditText)findViewById ( R.id.Password );
			password.addTextChangedListener(this);	
			vpassword = (EditText)findViewById ( R.id.vPassword );
			vpassword.addTextChangedListener(this);
			
			setStatus ( good1, kUserName, true );
			setStatus ( good2, kPassword, false );
			
			addCheckboxListener ( R.id.usernameEmail );
			}break;
		case E4_SCREN:{
			Logger.LogMessage(1,"Phone is " + phoneOK );
			if ( phoneOK ) {
				setVisible ( R.id.textView4, false );
			}
			else {
				setText ( R.id.textView2, R.string.P4_Text2 );
				setText ( R.id.textView3, R.string.P4_Text3 );
			}
			}break;
			
		case E5_SCREN:{
			RadioGroup group = (RadioGroup)findViewById(R.id.products);
			// Only the first product's items are listed and each button's ID is its index, so the
			// group's checked ID is directly the item position that collectData stores in
			// kProduct.
			TwoString[] set = getProductItemList(true);
			if ( set != null ) {
				radioList = new RadioButton[set.length];
				group.setOnCheckedChangeListener(this);
				for ( int i = 0; i < radioList.length; i++ ) {
					RadioButton b = new RadioButton(this);
					b.setId(i);
					if ( i == 0 )
						b.setChecked(true);
					else
						b.setChecked(false);
					b.setTextColor(ZenvodorApp.TEXT_COLOUR);
					String m = set[i].str1 + " " + set[i].str2;
					b.setText(m);
					radioList[i] = b;
					group.addView(b);		
				}
			}
			}break;
		case E6_SCREN : {
			RadioGroup group = (RadioGroup)findViewById(R.id.addons);
			// One button per etisalatAddons row with the row index as ID, so kAddon indexes that
			// table; row 0 starts checked.
			radioList = new RadioButton[etisalatAddons.length];
			for ( int i = 0; i < etisalatAddons.length; i++ ) {
				RadioButton b = new RadioButton(this);
				b.setId(i);
				if ( i == 0 )
					b.setChecked(true);
				else
					b.setChecked(false);
				b.setTextColor(ZenvodorApp.TEXT_COLOUR);
				String m = getEtisalatAddonString ( i, R.string.P6_Text3, R.string.P6_Text4 );
				b.setText(m);
				radioList[i] = b;
				group.addView(b);		
			}
			}break;
		case E8_SCREN:{
			Logger.LogMessage(1,"product=" +kProduct +" add=" +kAddon +" sync=" +kWantSync );
			TwoString set[] = getProductItemList ( true );
			
			// kProduct is a position in the first product's item list, as built on E5.
			String val = set[kProduct].str1 + " " + set[kProduct].str2;
			String str = ZenvodorApp.insertString ( R.string.P8_Text2, val );
			setText ( R.id.textView3, str );
			str = getEtisalatAddonString ( kAddon, R.string.P6_Text3, R.string.P8_Text3 ); 
			setText ( R.id.textView4, str );
			
			/* Handle other enableders */
			configureOrRemoveText ( R.id.textView5, kWantData, R.string.P8_Text4, "29 AED" ); 
			configureOrRemoveText ( R.id.textView6, kWantSync, R.string.P8_Text5, "50 AED" );
			
			
			// The addon string is only logged here; setHosterAndProduct builds it again when the
			// account is created.
			String astr = makeEtisalatAddonString ( kAddon, kWantData, kWantSync, kIsPrepaid );			
			Logger.LogMessage ( 1,"Addon string is " + astr + " account is " + kAccount );
			}break;
		}
		
}

	/**
	 * Shows the branding icon and name of hoster h; does nothing before event 20 has filled
	 * brandingIcons.
	 */
	public void setHost(int h)
	{
		if(brandingIcons==null)
			return;
		
		if(h< brandingIcons.length){
			photo.setImageBitmap(brandingIcons[h]);
			good1.setText(packageInfo.hosters[h].name);
		}
	}

	
	/**
	 * A cached library icon wins over an image file. A file is decoded twice: once for its size
	 * only, then with inSampleSize set to the larger side divided by 256, so a 1024 by 768 photo
	 * decodes at a quarter of its size, while any image under 512 pixels gives 0 or 1, both
	 * treated by BitmapFactory as full size.
	 */
	public void setImage()
	{
		if(kImageIcon != -1)		// this is a cached one
		{
			Bitmap b=BitmapLoader.getBitmapFromResource(kImageIcon);
			photo.setImageBitmap(b);
		}
		else if(kImageName != null)
		{
			// Running out of memory leaves the previous picture in place.
			try
			{
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(kImageName, o);
				int mx;
				if(o.outHeight>o.outWidth)
					mx=o.outHeight;
				else
					mx=o.outWidth;
				int maxsize=256;
				int divider=mx/maxsize;
				o.inJustDecodeBounds = false;
				o.inSampleSize = divider;
				Bitmap b=BitmapFactory.decodeFile(kImageName,o);
				photo.setImageBitmap(b);
			}
			catch(OutOfMemoryError e)
			{

			}
		}
	}
	/**
	 * Maps the clicked view to its position in buttonList and dispatches on the configured ID at
	 * that position. Many IDs appear in several layouts, so each case can only rely on views of
	 * the layouts that list that button.
	 */
	@Override
	public void onClick(View v) {
		
		for (int i=0; i<buttonList.length; i++)
		{
			if (v==buttonList[i])
			{
				
				switch (screenData.buttons[i])
				{
				case R.id.info:
					Logger.LogMessage(1,"INFO PRESSED");
					
					break;
				case R.id.close:
					doExit(RESULT_CANCELED);
					break;
				// A number already accepted by user validation (status 0) goes on to start phone
				// validation; otherwise user validation runs first.
				case R.id.submitnl: {
					hideKeyboard(R.id.phoneNumber);
					if (tmobNLValidation != null
							&& tmobNLValidation.status == 0) {
						sendHosterUserValidation(TMOBNL_VSTAGE2);
					} else {
						sendHosterUserValidation(TMOBNL_VSTAGE1);
					}

					Logger.LogMessage(1, "submit pressed");
					break;
				}
				case R.id.validatenl: {
					hideKeyboard(R.id.code);
					sendHosterUserValidation(TMOBNL_VSTAGE3);
					Logger.LogMessage(1, "validate pressed");
					break;
				}
				// Marks payment by the operator before moving on, so getInitialPaymentMethod uses
				// kPhone as the account.
				case R.id.tmobnlnext: {
					selectTMobileNLPayment();
					nextScreen(false);
					break;
				}
				// Sends the start request and reveals the code section at once, without waiting
				// for the reply.
				case R.id.submit: {
					hideKeyboard(R.id.phoneNumber);
					sendPhoneValidation(true);
					setupTMobile(TMOB_STAGE3);
					Logger.LogMessage(1, "submit pressed");
					break;
				}
				case R.id.validate: {
					hideKeyboard(R.id.code);
					sendPhoneValidation(false);

					Logger.LogMessage(1, "validate pressed");
					break;
				}
				case R.id.tmobnext: {
					Logger.LogMessage(1, "Next pressed");
					handlePackages(kHoster);
					break;
				}
				case R.id.tmobback: {
					prevScreen();
					Logger.LogMessage(1, "Back pressed");
					break;
				}
				// Without operator billing: clears the billing number and selects the hoster named
				// TMOBUSA_NON_SUB, or position 0 if no hoster carries that name.
				case R.id.no:
					kBillName="";
					kHoster=getTMOBHoster(getTMOBHosterString(false));
					handlePackages(kHoster);
					break;
				
					case R.id.yes:
					{
						// Looks the number up synchronously; on a reply starting with MSISDN: the
						// remainder is shown in the phone field and kept in kBillName. Either way
						// the subscriber hoster is selected, the phone section appears and payment
						// switches to 2.
						String s = TMobileMSISDN.getMSISDN("http://us.msisdn.example:8000/tmusmsisdny.php");
						kHoster=getTMOBHoster(getTMOBHosterString(true));
						Logger.LogMessage(1,"Number is "+s);
						if(s != null && s.startsWith("MSISDN:"))
						{
							EditText t = (EditText)findViewById(R.id.phoneNumber);
							if(t!= null)
							{
								s=s.substring("MSISDN:".length()).trim();
								kBillName=s;
								t.setText(s);
							}
						}
						setupTMobile(TMOB_STAGE2);
						Logger.LogMessage(1, "yes pressed");
						selectTMobileUSPayment();
						break;
					}
				case R.id.backb:
					prevScreen();
					Logger.LogMessage(1, "Back pressed");
					break;
				// Checks in order: terms accepted, personal data valid without the date check,
				// username and password strong enough, nothing pending. The login check's reply,
				// event 23, then moves to the next screen.
				case R.id.buttonenext:
				{
					// Don't allow creation unless they've accepted the T&C
	                CheckBox c=(CheckBox)findViewById(R.id.agree);
	                if(c.isChecked())
	                {
	                	collectData(screenData.data);
	                   if(validatePersonal(false, false))
	                   {
	                	   if(userAndPassOK())
	                	   {
	                		   if(isBlocked())
	                			   break;

								setBlocked(R.id.buttonenext);
	                		   String u=username.getText().toString();
	                		   kHoster=0;
	                		   ZenvodorApp.getEngine().sendIsLoginFree(u);
		                	}
	                   }
	                }
	                else
	                {
	                	MyDialogs.showInfoDialog(R.string.MUST_ACCEPT);
	                }
	                break;
				}
				// phoneOK comes from the live prefix check in afterTextChanged. In
				// SETUP_MODE_SINGLE a free login leads to account creation inside the event 23
				// handler.
				case R.id.button_single:
				{
					if(phoneOK)
					{
						collectData(screenData.data);
						if(validatePersonal(false, true))
						{
							if(userAndPassOK())
							{
								if(isBlocked())
								{
									Logger.LogMessage(1,"Blocked keeta");
									break;
								}
								setBlocked(R.id.button_single);
								String u=username.getText().toString();
								kHoster=0;
								ZenvodorApp.getEngine().sendIsLoginFree(u);
							}

						}
					}
					else
					{
						MyDialogs.showInfoDialog(R.string.PLEASE_ENTER_PHONE_NUMBER);
					}

					break;
				}
				// In SETUP_MODE_SINGLE_TMNL the event 23 handler creates the account as soon as
				// the login is reported free.
				case R.id.tbutton_single:
				{
					// Don't allow creation unless they've accepted the T&C
					if(((CheckBox)findViewById(R.id.agree)).isChecked())
					{
						collectData(screenData.data);
						if(validatePersonal(false, false) && userAndPassOK() && !isBlocked())
						{
							setBlocked(R.id.tbutton_single);
							String u=username.getText().toString();
							kHoster=0;
							ZenvodorApp.getEngine().sendIsLoginFree(u);
						}
					}
					else
					{
						MyDialogs.showInfoDialog(R.string.MUST_ACCEPT);
					}
					break;
				}
				// From the sync screen back to product selection.
				case R.id.backe:
					setupScreenByID(E5_SCREN);
					break;
				case R.id.etisalatSync:
				{
					nextScreen(true);
					break;
				}
				// Stores the chosen addon and data option and jumps to the summary, skipping E7.
				case R.id.etisalatAddon:
					collectData(screenData.data);
					setupScreenByID(E8_SCREN);
					break;
				// Back from the summary retraces the forward path: the free product came through
				// E7, or straight from E5 when PIM is hidden, and paid products came through E6.
				case R.id.backe2:
				{
					if(isBlocked())  break;
					if(kProduct == 0)
					{
						// Back to free screen
						if(doWeHidePIM())
							setupScreenByID(E5_SCREN);
						else
							setupScreenByID(E7_SCREN);
					}
					else
						setupScreenByID(E6_SCREN);
					break;
				}
				
				case R.id.etisalatSummary:
				{
					if(isBlocked())  break;
					setBlocked(R.id.etisalatSummary);
					makePlanet();
					break;
				}
				// The trimmed number is validated as a user with the account prefix added; the
				// reply, event 68, then starts phone validation.
				case R.id.etisalatPhone:
				{
					String s = getEditText(R.id.phoneE1);
					collectData(screenData.data);
					kPhone = s;
					if(kPhone != null)
						kPhone = kPhone.trim();
					setBlocked(R.id.etisalatPhone);
					sendEtisalatHosterUserValidation(ETISALAT_VSTAGE1,null);
					break;
				}
				// sendEtisalatHosterUserValidation reads the code field again itself; here the
				// code is only logged.
				case R.id.buttonevc:
				{
					String code = getEditText(R.id.validationcode);
					Logger.LogMessage(1,"code validation "+code);
					sendEtisalatHosterUserValidation(ETISALAT_VSTAGE3,null);
					break;
				}

				// Product 0 is the free one: it drops the storage and data addons and goes to the
				// sync screen E7, or straight to the summary when PIM is hidden. Paid products
				// drop sync and go to the addon screen.
				case R.id.etisalatProduct:
				{
					collectData(screenData.data);
					selectEtisalatPayment();
					if(kProduct == 0)
					{
						// Free product
						kAddon=-1;
						kWantData=-1;
						Logger.LogMessage(1,"Disabling ka && kwd");
						if(doWeHidePIM())
							setupScreenByID(E8_SCREN);
						else
							setupScreenByID(E7_SCREN);
					}
					else
					{
						Logger.LogMessage(1,"Disabling ks");
						kWantSync=-1;
						setupScreenByID(E6_SCREN);
					}
					break;
				}

				// Opens the configured URL in the internal browser; nothing happens when the
				// setting is absent.
				case R.id.forgotc:
				{
					String s=ZenvodorApp.getUIConfig().getValue("FORGOTTEN_PASSWORD_URL");
					Logger.LogMessage(1,"FP URL is "+s);

					if(s == null)
						break;
					ZenvodorApp.getEngine().iApp.startInternalBrowser(s,"");
					break;
				}
				case R.id.buttonc1:			// Create URL
				{
					String s=ZenvodorApp.getUIConfig().getValue("PROVISION_URL");
					Logger.LogMessage(1,"URL is "+s);

					if(s == null)
						break;
					ZenvodorApp.getEngine().iApp.startInternalBrowser(s,"");
					break;
				}
				// The result comes back to onActivityResult under SELECT_IMAGE.
				case R.id.getFromAlbum:
				{

					Intent intent=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		            startActivityForResult(intent,SELECT_IMAGE);
		            break;
				}
				case R.id.getFromLibrary:
					MyDialogs.showPictureSelectDialog(iconList, this);
					break;
				// The camera writes to camera.jpg, the same path the TAKE_PICTURE result reads
				// back.
				case R.id.captureImage:
					String path =MyFile.fullZenvodorName("camera.jpg");
					Uri outputFileUri = Uri.fromFile(new File(path));
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
					startActivityForResult(intent,TAKE_PICTURE);
					break;
				// The number lookup needs mobile data; otherwise the user is told and nothing is
				// sent. The lookup runs in MSISDNAsyncTask with this activity as its listener, and
				// the button stays blocked until the reply is handled.
				case R.id.buttont2:
				{
					if(isBlocked())
					{
						Logger.LogMessage(1,"Blocked");
						break;
					}
					
					if(ZenvodorApp.getEngine().checkForMobileData() == false)
					{
						questionMode=QUESTION_MODE_NOTHING;
						MyDialogs.showQuestionDialog(R.string.MUST_BE_MOBILE,R.string.OK, this);
						break;
					}

					msisdnTask=new MSISDNAsyncTask(this);
					if(msisdnTask != null)
					{
						setBlocked(R.id.buttont2);
						String s="https://nl.msisdn.example/tmnlmsisdny.php";
						Logger.LogMessage(1,"URL is "+s);
						msisdnTask.execute(s);
					}
					break;
				}
				case R.id.ShowMap: {
					Intent mapIntent = new Intent(this,
							MyLocationActivity.class);
					startActivityForResult(mapIntent, SELECT_LOCATION);
					break;
				}
				// SETTING_SCREN only changes the settings of an existing registration and exits;
				// the other settings screen finishes provisioning with the identifiers kept in
				// keepResponse.
				case R.id.buttonS3: {
					if (screenData.id == SETTING_SCREN) // Limited provisioning, to change server settings etc
					{
						collectData(screenData.data);
						saveSettingsAndReconnect();
						break;
					}

					collectData(screenData.data);
					short search = getStateShort(ISSEARCHABLE_FLAG);
					short visible = getStateShort(ISVISIBLE_FLAG);
					// Filter bits are email 4, phone 2 and name 1. With the initial kCheckBox of
					// 237 the email and name boxes are set and the phone box is not, giving 5.
					long filter = getFilter(INCLUDE_EMAIL_FLAG, 0x4) | getFilter(INCLUDE_PHONE_FLAG, 0x2)
							| getFilter(INCLUDE_NAME_FLAG, 0x1);
					Logger.LogMessage(1, "Search=" + search + " visible="
							+ visible + " filter=" + filter);

					boolean doUpload = getState(UPLOAD_FLAG);
					boolean doUploadV = getState(UPLOADV_FLAG);
					boolean wifi = getState(WIFI_UPLOAD_FLAG);
					boolean wifiv = getState(WIFI_UPLOADV_FLAG);

					Logger.LogMessage(1, "Upload=" + doUpload
							+ " UploadV=" + doUploadV + " wifi=" + wifi
							+ " wifiv=" + wifiv);
					String u = UtilsHex
							.toHexString(keepResponse.zenvodor.zenvodorUuid);
					int d = (int) keepResponse.deviceId;
					String server = keepResponse.zenvodor.modulatorServerName;

					ZenvodorApp.getEngine().configureAndReconnect(
							server, 10910,
							u, d, kUserName, kPassword, doUpload,
							wifi, doUploadV, wifiv, search,
							visible, filter);
					doExit(RESULT_OK);
					break;
				}
				case R.id.buttone2: {
					doLogon(LOGIN_MODE_NORMAL);
					nextScreen(false);
					break;
				}
	            case R.id.back:
	            {
	            	setupIDScreen(START_SCREN);
	            	break;
	            }
	            // USE_GLOBAL_REG 1 starts RegisterDevice, any other value LicenseRegisterDevice;
	            // the wizard then closes with RESULT_OK.
	            case R.id.button1:
	            {
                    Context c=MyActivity.currentActivity;
	            	int what = (byte) ZenvodorApp.getUIConfig().getValue("USE_GLOBAL_REG", 10);
	            	// If it's 1, use the new global registration
	            	if(what == 1){
	            		Intent in = new Intent(c, RegisterDevice.class);
	            		int flags= Intent.FLAG_ACTIVITY_NO_HISTORY;
	            		in.addFlags(flags);
	            		in.putExtra("RegDev",true);
	            		c.startActivity(in);
	                                    
	            	}
	            	else
	            	{
	            		Intent in = new Intent(c, LicenseRegisterDevice.class);
	            		int flags= Intent.FLAG_ACTIVITY_NO_HISTORY;
	            		in.addFlags(flags);	            		
	            		in.putExtra("RegDev",true);
	            		c.startActivity(in);
	                                    
	            	}
	            	doExit(RESULT_OK);	            	            			            		
	            	break;
	            }
				// Remembers the current screen ID so licenseback can return to it; entries are
				// collected first because the screen is about to be replaced.
				case R.id.license:
				{
					Logger.LogMessage(1,"Do license");
					collectData(screenData.data);
	            	saveBack=screenData.id;
	            	setupIDScreen(LICENSE_SCRENTMNL);
					break;
				}
				case R.id.licenseback:
				{
					Logger.LogMessage(1,"License back");
					setupIDScreen(saveBack);
					break;
				}
				case R.id.button2:
				{
					doLogon(LOGIN_MODE_NORMAL);
					nextScreen(true);
					break;
				}
				case R.id.forgot:
				{
					Logger.LogMessage(1,"Do password reset");
					setupIDScreen(PASSWORD_RESET_SCREEN);			    
					break;
				}
				// A reset first logs on in LOGIN_MODE_PR; the event 30 handler then requests the
				// reset and event 79 reports the result.
				case R.id.resetPassword:
				{
					if(isBlocked()) break;
					setBlocked(R.id.resetPassword);
					EditText t=(EditText)findViewById(R.id.userName);
					kUserName=t.getText().toString();
					Logger.LogMessage(1,"Username is "+kUserName);					
					doLogon(LOGIN_MODE_PR);						
					break;					
				}
				case R.id.buttonS1:
	            case R.id.button91:
	            	prevScreen();
	            	break;
				// Registers this device to an existing account; the server field revealed by
				// doSecret overrides RegisterDevice.getServer when it holds text. Event 76 carries
				// the outcome.
				case R.id.buttont1:
				{
					if(isBlocked())
					{
						Logger.LogMessage(1,"Blocked");
						break;
					}
					setBlocked(R.id.buttont1);
					EditText t=(EditText)findViewById(R.id.userName);
					String user=t.getText().toString();
					EditText t1=(EditText)findViewById(R.id.password);
					String pass=t1.getText().toString();
					String s=RegisterDevice.getServer();
					EditText t2=(EditText)findViewById(R.id.secretServer);
					if(t2 != null)
					{
						String os=t2.getText().toString();
						if(os.length() != 0)
							s=os;
					}
					Logger.LogMessage(1,"Using "+s);
					ZenvodorApp.getEngine().startDeviceRegistration(user,pass,"",s);									
					break;
				}
	            // All mean go to next screen
	            case R.id.buttonS2:
	            case R.id.button92:
	            case R.id.button93:
	            	nextScreen(true);
	            	break;
	            // Without a creation reply yet the account is created, also after a failure; once
	            // keepResponse exists the settings are applied and the wizard closes.
	            case R.id.button101:
	            {
	            	if(keepResponse == null)
	            	{
	            		makePlanet();
	            		break;
	            	}
		            String u=UtilsHex.toHexString(keepResponse.zenvodor.zenvodorUuid);
		            int d=(int)keepResponse.deviceId;
		            String server=keepResponse.zenvodor.modulatorServerName;

	            	short search=getStateShort(ISSEARCHABLE_FLAG);
	            	short visible=getStateShort(ISVISIBLE_FLAG);
	            	long filter=getFilter(INCLUDE_EMAIL_FLAG,0x4)|getFilter(INCLUDE_PHONE_FLAG,0x2)|getFilter(INCLUDE_NAME_FLAG,0x1);

	            	Logger.LogMessage(1,"Search="+ search+" visible="+visible +" filter="+filter);

	            	boolean doUpload=getState(UPLOAD_FLAG);
	            	boolean doUploadV=getState(UPLOADV_FLAG);
					boolean wifi=getState(WIFI_UPLOAD_FLAG);
					boolean wifiv=getState(WIFI_UPLOADV_FLAG);

					Logger.LogMessage(1,"Upload="+doUpload+" UploadV="+doUploadV);
					ZenvodorApp.getEngine().configureAndReconnect(
		            		server,
		            		10910,
		            		u,
		            		d,
		            		kUserName,kPassword,
							doUpload,
							wifi,
							doUploadV,
							wifiv,
							search,
		            		visible,
		            		filter);
	            	doExit(RESULT_OK);
	            	Logger.LogMessage(1,"Finish pressed");
	            	break;
	            }
	            // If hosters have not arrived yet, agreeLicense lets the event 20 handler advance
	            // once they do.
	            case R.id.button11:
	            {
	            	if(packageInfo == null)
	            	{
	            		 ErrorDialog.showMessage(R.string.PLEASE_WAIT_FOR_HOSTERS);
	            		 agreeLicense=true;
		            	 break;
	            	}
	            	nextScreen(true);
	            	break;
	            }
	            case R.id.button21:
	            	prevScreen();
	            	break;
	            // Layouts with a single hoster have no spinner, so position 0 is used.
	            case R.id.button22:
	            {
	            	Spinner s=(Spinner)findViewById(R.id.hoster);
	            	if(s == null)				// No worries, only one hoster
	            		kHoster=0;
	            	else
	            		kHoster=s.getSelectedItemPosition();
	            	handlePackages(kHoster);
	            	break;
	            }
	            case R.id.button32:
	            {
	            	if(validatePersonal(true,true))
	            		nextScreen(true);
	            	break;
	            }
	            // All mean go to previous screen
	            case R.id.button31:
	            case R.id.button41:
	            case R.id.button51:
	            case R.id.button61:
	            case R.id.button71:
	            case R.id.button81:
	            case R.id.button84:
	            case R.id.button12:
	            	prevScreen();
	            	break;
	            	// Any mean go to next screen
	            case R.id.button42:
	            case R.id.button43:
	            case R.id.button52:
	            case R.id.button53:
	            	nextScreen(true);
	                break;
	            case R.id.button85:
	            	nextScreen(true);
                    Logger.LogMessage(1, "Product id is "+kProduct);
	                break;
	            // Advances only when event 23 reports the username free.
	            case R.id.button62:
	            {
	            	if(userAndPassOK())
	            	{	            		
	                    String u=username.getText().toString();
	                    ZenvodorApp.getEngine().sendIsLoginFree(u);
					}
	            	break;
	            }
	            // The event 23 handler advances when the device name is free.
	            case R.id.button72:
	            {
	            	String s=((EditText)findViewById(R.id.deviceName)).getText().toString();
	            	ZenvodorApp.getEngine().sendIsDeviceNameFree(s);
	            	break;
	            }
	            case R.id.button83:
	            {
	            	if(hostProducts == null || hostProducts.length <=0)
	            	{
	            		MyDialogs.showInfoDialog(R.string.NO_PRODUCTS);
	            		break;
	            	}
	            	showUpgrade();
	            	break;
	            }
	            // Builds and logs a definition without sending it.
	            case R.id.button82:			// Test construction of new planet
	            {
	            	NewPlanetDefinition n=constructNewPlanet();
	            	Logger.LogMessage(1, "New Def= "+n);
	            	break;
	            }
	            case R.id.button3:
	            {
	            	changeLanguage();
	            	break;
	            }
				default:
					break;
				}
				break;
			}
		}		
	} 

	/**
	 * Handles three request codes. A gallery pick keeps the media store file path, or the URI's
	 * own path when no row is found; a location result tries the platform Geocoder first and, when
	 * that yields nothing, asks the engine to reverse geocode, answered as event 22.
	 */
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == SELECT_IMAGE) {
		        if (resultCode == RESULT_OK) {
		            Uri selectedImage = data.getData();
		            kImageName=getPath(selectedImage);
		            kImageIcon=-1;
		            if (kImageName==null) kImageName=selectedImage.getPath();
		            setImage();
		            Logger.LogMessage(1,"File was "+kImageName);
		        } 
		        
	        } else if (requestCode == TAKE_PICTURE) {
		        if (resultCode == RESULT_OK) {
		            kImageName=MyFile.fullZenvodorName("camera.jpg");
		            kImageIcon=-1;
		            setImage();
		            Logger.LogMessage(1,"File was "+kImageName);
		        }
		        
	        } else
	        	if (requestCode == SELECT_LOCATION) {
			        if (resultCode == RESULT_OK) {
	        			double lat = data.getDoubleExtra("com.zenvodor.Latitude",0);
	        			double longt = data.getDoubleExtra("com.zenvodor.Longitude",0);
	        			CountryAndTown   ct=findAddress(lat,longt);
	        			if (ct!=null) {
	        				int country=findCountry(ct.country);
	        				setTownAndCountry(ct.town,country);
	        			} else
	        		        { 
	        					ZenvodorApp.getEngine().sendGetReverseGeoLoc(lat, longt);
	        				}
	        		}
	        		}
			        		
	        
	}
	
	/**
	 * Reads the _data column of the first row; returns null when the query or the row is missing.
	 * The cursor is unmanaged before closing so the activity does not touch it again.
	 */
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
        // try to retrieve the image from the media store first
        // this will only work for images selected from gallery
        String[] projection = { "_data" };
        @SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);
        String ret=null;
        if( cursor != null ){
            int column_index = cursor.getColumnIndexOrThrow("_data");
            if (cursor.moveToFirst())
                ret=cursor.getString(column_index);
            stopManagingCursor(cursor);
                cursor.close();
        } 
        return ret;
    }
	
	/**
	 * Names from Utils.getList in the same order, so a spinner position is also an index into that
	 * list, as getCountryCode expects.
	 */
	public static String[] getCountryList()
	{
		Utils.CountryCode[] countries=Utils.getList();
		String[] list=new String[countries.length];
		for (int i=0;i<list.length;i++)
			list[i]=countries[i].toString();
		return list;
		
	}
	
	
	/**
	 * Copies each listed widget into its k field; IDs not named in a switch are read and dropped.
	 * Checkboxes update bits of kCheckBox, and radio groups store the checked button ID, -1 when
	 * none is checked.
	 */
	private void collectData(DataCollectionItem[] list)
	{
		if (list!=null) {
			String  str;
			EditText t;
			Spinner  s;
			for (int i=0;i<list.length;i++) {
				DataCollectionItem item=list[i];
				switch (item.type) {
					case DataCollectionItem.TYPE_EDIT_TEXT: {
						t=(EditText)findViewById(item.resourceId);
						str=t.getText().toString();
						switch (item.resourceId) {
							case R.id.Password:
								kPassword=str;
								break;
							case R.id.deviceName:
								kDeviceName=str;
								break;
							case R.id.phoneE1:
							case R.id.phoneNum:	
								kPhone=str;
								break;
							case R.id.billName:
								kBillName=str;
								break;
							case R.id.cardNo:
								kCardNo=str;
								break;
							case R.id.pin:
								kPin=str;
								break;
							case R.id.billAddress1:
								kBillAddress1=str;
								break;
							case R.id.billAddress2:
								kBillAddress2=str;
								break;
							case R.id.billTown:
								kBillTown=str;
								break;
							case R.id.password:
								kPassword=str;
								break;
							case R.id.userName:
							case R.id.UserName:
								kUserName=str;
								break;
							case R.id.Name:
								kName=str;
								break;
							case R.id.SurName:
								kSurName=str;
								break;
							case R.id.emailAddress:
								kEmailAddress=str;
								break;
							case R.id.Town:
								kTown=str;
								break;	
							case R.id.postcode:
								kPostcode=str;
								break;
						}
					}
					break;
					case DataCollectionItem.TYPE_SPINNER: {
						s=(Spinner)findViewById(item.resourceId);
						int v=s.getSelectedItemPosition();
						switch (item.resourceId) {
							case R.id.Gender:
								kGender=v;
								break;
							case R.id.Title:
								kTitle=v;
								break;
							case R.id.country:
								kCountry=v;
								break;
							case R.id.paymentMethod:
								kPaymentMethod=v;
								break;
							case R.id.month:
								kMonth=v;
								break;
							case R.id.year:
								kYear=v;
								break;
							case R.id.billCountry:
								kBillCountry=v;
								break;
							case R.id.hoster:
								kHoster=v;
								break;
						}
						Logger.LogMessage(1,"got "+v+" from "+item.resourceId);
					}
					break;
					case DataCollectionItem.TYPE_DATEPICKER:
						DatePicker d=(DatePicker)findViewById(item.resourceId);
						Date dt=new Date();
						// The day is set to 1 before year and month so that a current day such as
						// the 31st cannot roll the date into the next month when the picked month
						// is shorter; the real day is applied last.
						dt.setDate(1);
						dt.setYear(d.getYear()-1900);
						dt.setMonth(d.getMonth());
						dt.setDate(d.getDayOfMonth());
						if (item.resourceId==R.id.DateOfBirth) {
							kDateOfBirth=dt.getTime();
						}
						break;
						
					case DataCollectionItem.TYPE_CHECKBOX:
						getCheckbox(item.resourceId);
						break;
						
					case DataCollectionItem.TYPE_RADIOGROUP:
						RadioGroup rg=(RadioGroup)findViewById(item.resourceId);
						if (rg!=null) {
						int selected;
						selected=rg.getCheckedRadioButtonId();
						Logger.LogMessage(1, "Got "+selected+" for rg "+item.resourceId);
						switch (item.resourceId) {
							case 	R.id.wantData:
										kWantData=selected;
										break;
							case 	R.id.wantSync:
										kWantSync=selected;
										break;
							case 	R.id.products:
										kProduct=selected;
										break;
							case 	R.id.addons:
										kAddon=selected;
										break;
							case 	R.id.whichAccount:
										kAccount=selected;
										break;
								
						}
						} else Logger.LogMessage(1, "No radio group "+item.resourceId);
						break;
					
					default:
						Logger.LogMessage(1, "Unknown type in data collection");
						break;
				}
			}
		}
		
		
	}
	

	/**
	 * Writes the k fields back into the listed widgets; an edit text missing from the layout is
	 * only logged. vPassword gets kPassword so the confirmation still matches after returning to a
	 * screen.
	 */
	private void setData(DataCollectionItem[] list)
	{
		if (list!=null) {
			String  str;
			EditText t;
			Spinner  s;
			for (int i=0;i<list.length;i++) {
				DataCollectionItem item=list[i];
				switch (item.type) {
					case DataCollectionItem.TYPE_EDIT_TEXT: {
						t=(EditText)findViewById(item.resourceId);
						str="";
						switch (item.resourceId) {
							case R.id.Password:
								str=kPassword;
								break;
							case R.id.deviceName:
								str=kDeviceName;
								break;
							case R.id.phoneE1:
							case R.id.phoneNum:	
								str=kPhone;
								break;
							case R.id.billName:
								str=kBillName;
								break;
							case R.id.cardNo:
								str=kCardNo;
								break;
							case R.id.pin:
								str=kPin;
								break;
							case R.id.billAddress1:
								str=kBillAddress1;
								break;
							case R.id.billAddress2:
								str=kBillAddress2;
								break;
							case R.id.billTown:
								str=kBillTown;
								break;
							case R.id.password:
							case R.id.vPassword:
								str=kPassword;
								break;
							case R.id.userName:
							case R.id.UserName:
								str=kUserName;
								break;
							case R.id.Name:
								str=kName;
								break;
							case R.id.SurName:
								str=kSurName;
								break;
							case R.id.emailAddress:
								str=kEmailAddress;
								break;
							case R.id.Town:
								str=kTown;
								break;	
							case R.id.postcode:
								str=kPostcode;
								break;
						}
						if (t!=null) t.setText(str);
						else Logger.LogMessage(1, "Edit id " +item.resourceId);
					}
					break;
					case DataCollectionItem.TYPE_SPINNER: {
						s=(Spinner)findViewById(item.resourceId);
						int v=0;;
						switch (item.resourceId) {
							case R.id.Gender:
								v=kGender;
								break;
							case R.id.Title:
								v=kTitle;
								break;
							case R.id.country:
								v=kCountry;
								break;
							case R.id.paymentMethod:
								v=kPaymentMethod;
								break;
							case R.id.month:
								v=kMonth;
								break;
							case R.id.year:
								v=kYear;
								break;
							case R.id.billCountry:
								v=kBillCountry;
								break;
							case R.id.hoster:
								v=kHoster;
								break;
						}
						s.setSelection(v);
						Logger.LogMessage(1,"setting "+item.resourceId+" to "+v);
					}
					break;
					case DataCollectionItem.TYPE_DATEPICKER:
						DatePicker d=(DatePicker)findViewById(item.resourceId);
						Date dt=new Date();
						// From API level 11 the picker is built from nested layouts of
						// NumberPicker views, which configureDate gives a light grey background.
						if (ZenvodorApp.getApiLevel()>=11) {
							for (int k=0;k<d.getChildCount();k++) {
								View v=d.getChildAt(k);
								if (v instanceof LinearLayout) configureDate(v,0);
							}
						}
						if (item.resourceId==R.id.DateOfBirth) {
							dt=new Date(kDateOfBirth);
						}
						setDatePicker(dt, d);
						break;
						
					case DataCollectionItem.TYPE_CHECKBOX:
						setCheckbox(item.resourceId);
						break;
						
					case DataCollectionItem.TYPE_RADIOGROUP:
						RadioGroup rg=(RadioGroup)findViewById(item.resourceId);
						int selected=-1;
						switch (item.resourceId) {
							case 	R.id.wantData:
										selected=kWantData;
										break;
							case 	R.id.wantSync:
										selected=kWantSync;
										break;
							case 	R.id.products:
										selected=kProduct;
										break;
							case 	R.id.addons:
										selected=kAddon;
										break;
							case 	R.id.whichAccount:
										selected=kAccount;
										break;
								
						}
						// -1 means no choice yet, so the group is left as the layout defines it.
						if (selected!=-1) rg.check(selected);
						break;
						
					default:
						Logger.LogMessage(1, "Unknown type in set data");
						break;
					
				}
			}
		}
		
	}
	
	/**
	 * Date months are 0 based as DatePicker.init expects, and Date years count from 1900.
	 */
	private void setDatePicker(Date dt,DatePicker d)
	{
		int year=(dt.getYear()+1900);
		int day=dt.getDate();
		int month=dt.getMonth();
		Logger.LogMessage(1, "Date is "+day+"."+(month+1)+"."+year);
		d.init(year, month, day,null);
		
	}
	
	/** Notification that the character sequence of text has changed. 
	 * 
	 * Called to notify that somewhere within s is text that has been replaced with count characters of before unit of the text

	 * 
	 * @param s the text after the change
	 */
	public void afterTextChanged (Editable s)
	{
 		// username, password and vpassword are fetched together on each screen that has them, so a
 		// non-null username means the other two are set. Typing in the confirmation shows match or
 		// no match instead of a strength.
 		if (username!=null) {
 			String text,text1;
			if ((s==username.getEditableText())||(s==password.getEditableText())) { 
				text=s.toString();
				if (s==username.getEditableText()) setStatus(good1,text,true);
				else setStatus(good2,text,false);
			}
			else if (s==vpassword.getEditableText()) {
				text1=vpassword.getText().toString();
				String text2=password.getText().toString();
				byte stat=STATUS_NO_MATCH;
				if (text2.equals(text1))
					stat=STATUS_MATCHING;
				setStatus(good2,stat);
			}
		} 
		if (vphone!=null) {
			if (s==vphone.getEditableText()) {
				String text=vphone.getText().toString();
				Logger.LogMessage(1,"phone="+text);
				int letters=0;
				int index=0;
				// A number starting with '+' needs 6 characters before it is tested against the
				// second prefix column, any other number 4 against the first; shorter text returns
				// without changing phoneOK.
				if (text.startsWith("+")) { letters=6; index=1; }
				else letters=4;
				if (text.length()<letters) return;
				boolean valid=false;
				for (int i=0;i<keetaValid.length;i++)
					if (text.startsWith(keetaValid[i][index])) {
					 valid=true;
					break;
				}
				// Valid only when the number starts with one of the keetaValid prefixes of the
				// matching column.
				setKeetaButton(R.id.button_single,valid,true);
			}
		}
	}

	/** Notification that the text is about to change */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		
	}

	/**
	 * Same strength updates as afterTextChanged, keyed on the view; returning false lets the key
	 * be handled normally.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		String text,text1;
 		if ((v==username)||(v==password)) { 
			text=((TextView)v).getText().toString();
			if (v==username) setStatus(good1,text,true);
			else setStatus(good2,text,false);
		}
		else if (v==vpassword) {
			text1=vpassword.getText().toString();
			String text2=password.getText().toString();
			byte stat=STATUS_NO_MATCH;
			if (text2.equals(text1))
				stat=STATUS_MATCHING;
			setStatus(good2,stat);
		}
 		return false;
	}
	/** Set the staus level of the password or username based on text and whether it is a user or password field
	 * 
	 * @param v The TextView that gets the string
	 * @param text The text to set
	 * @param user user or pass
	 */
	public void setStatus(TextView v,String text,boolean user)
	{
		// Usernames and passwords follow different length rules.
		byte count;
		if (user) count=getStatusUser(text);
		else count=getStatusPassword(text);
		setStatus(v,count);
		
	}
	/**
	 * Length decides first: under 5 characters is too short and 5 to 7 weak. From 8 characters, a
	 * letter together with a digit or special character gives strong, anything else moderate:
	 * 'abcdefgh' and '12345678' are moderate, 'abcdefg1' strong.
	 */
	public static byte  getStatusPassword(String text)
	{
		int count=0;
		if (text.length()<5) return STATUS_TOO_SHORT;
		else if (text.length()<8) return STATUS_WEAK;
		else {
			for (int i=0;i<text.length();i++) {
				char c=text.charAt(i);
				if ((c>='a')&&(c<='z')) count|=STATUS_LOWER;
				else if ((c>='A')&&(c<='Z')) count|=STATUS_UPPER;
				else if (special.indexOf(c)!=-1) count|=STATUS_DIGIT;
			}
		}
		if (((count&STATUS_MIX)!=0)&&((count&STATUS_DIGIT)!=0)) return STATUS_STRONG;
		else return STATUS_MODERATE;
	}

	/**
	 * Usernames are never rated weak: under 4 characters too short, 4 to 7 moderate, 8 or more
	 * strong, so any username of 4 or more characters passes userAndPassOK.
	 */
	public static byte getStatusUser(String text)
	{
		if (text.length()<4) return STATUS_TOO_SHORT;
		else if (text.length()<8) return STATUS_MODERATE;
		else return STATUS_STRONG;
	}
		
	
	/** Set the colos an d the text of a TextView based on its level
	 * 
	 * @param v the TextView
	 * @param status the LEVEL (0-5)
	 * @return the text set
	 */
	public String setStatus(TextView v,byte status)
	{
		// Returns the text now shown so callers can put it in an error dialog; an unknown level
		// leaves the view unchanged and returns its current text.
		switch (status) {
			case STATUS_TOO_SHORT:
				v.setText(R.string.TOO_SHORT);
				v.setBackgroundResource(R.drawable.border2red);
				break;
			case STATUS_WEAK:
				v.setText(R.string.WEAK);
				v.setBackgroundResource(R.drawable.border2amber);
				break;
			case STATUS_MODERATE:
				v.setText(R.string.MODERATE);
				v.setBackgroundResource(R.drawable.border2yellow);
				break;
			case STATUS_STRONG: 
				v.setText(R.string.STRONG);
				v.setBackgroundResource(R.drawable.border2green);
				break;
			case STATUS_NO_MATCH:
				v.setText(R.string.NO_MATCH);
				v.setBackgroundResource(R.drawable.border2red);
				break;
			case STATUS_MATCHING:
				v.setText(R.string.MATCHING);
				v.setBackgroundResource(R.drawable.border2green);
				break;
		}
		return v.getText().toString();
	}
	
	/**
	 * Country display name and locality from the platform geocoder.
	 */
	static class CountryAndTown {
		String country;
		String town;
		CountryAndTown(String c, String t) {
		    country = c;
		    town = t;
		}
	}
	
	/**
	 * Asks Geocoder for at most one address; returns null when there is none or the lookup throws
	 * IOException, which the caller takes as a cue to ask the server instead.
	 */
	public static CountryAndTown   findAddress(double latitude, double longitude) {

	    CountryAndTown  output=null;

	    Context context=MyActivity.currentActivity;
	    Geocoder gc = new Geocoder(context, Locale.getDefault());

	    try 
	    {
	        List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);
	        if (addresses != null && addresses.size() > 0) 
	        {
	        	Address a=addresses.get(0);
	        	Logger.LogMessage(1,"Got Address "+a.getLocality()+"."+a.getCountryName());
	            output = new CountryAndTown(a.getCountryName(),a.getLocality());
	        }
	    } catch (IOException e) {
	    }
	    return output;
	}

	/**
	 * UI thread wrapper for setupScreenByID, for use from event handlers.
	 */
	public void setupScreenByIDUI(final int id){
		runOnUiThread(new Runnable(){
			public void run(){
				setupScreenByID(id);
			}
		});
	}
	
	/**
	 * Shows the settings screen after a device registration and puts the returned name into its
	 * text; all work is posted to the UI thread because the event 76 handler calls it.
	 */
	private void SetupSettings(final String str2)
	{
		runOnUiThread(new Runnable(){
			public void run(){
				setupScreenByID(SETTING_SCREN);
				addAppNameToText(R.id.textView4, R.string.LAST_STEP);
				TextView t=(TextView)findViewById(R.id.textView3);
				if (t!=null) {
					String str=ZenvodorApp.addAppName(R.string.DEV_REG_OK);
					str=Utils.insertString(str, str2, 42);
					t.setText(str);
				}
				setBackgroundColour(R.id.backRow1,ZenvodorApp.SETUP_TITLE_COLOUR);
				setBackgroundColour(R.id.backRow2,ZenvodorApp.SETUP_TITLE_COLOUR);
				setBackgroundColour(R.id.relativeLayout2,ZenvodorApp.TITLEBAR_DRAWABLE());
			}
		});
		
	}

	/**
	 * Reply to a name check in event 23: type tells which check was answered and response 1 means
	 * the name is free.
	 */
	static class GlobalRegistrationResponse
	{
		int type;
		short response;

		GlobalRegistrationResponse(int t, short r)
		{
			type = t;
			response = r;
		}
	}

	/**
	 * Single entry point for engine events; each branch casts data to the type its event carries,
	 * and screen changes go through the UI-thread wrappers.
	 */
	public void eventOcurred(byte type, Object data)
	{
		if (type == 20)
		{
			// Hoster data
			packageInfo = (PackageInfoResponse) data;

			Logger.LogMessage(1, "Got " + packageInfo.hosters.length + " hosters ");
			Logger.LogMessage(1, "set requires token to 0");
			// Clearing the flag makes handlePackages skip the access token dialog for this
			// package.
			packageInfo.requiresAccessToken = 0;

			if (packageInfo.newsText != null && packageInfo.newsText.length() > 0)
				MyDialogs.showInfoDialog(packageInfo.newsText);
			if (packageInfo.status == PackageInfoResponse.STATUS_OK && packageInfo.hosters.length > 0)
			{

				// In the single page modes only the first hoster is used.
				if (setupMode == SETUP_MODE_SINGLE)
				{
					Logger.LogMessage(1, "SINGLE page requesting products");

					kHoster = 0;
					if (requestProducts(kHoster))
					{
					}

				}
				else if (setupMode == SETUP_MODE_SINGLE_TMNL)
				{
					Logger.LogMessage(1, "TMNL SINGLE page requesting products");

					kHoster = 0;
					if (kPhone != null && kPhone.length() != 0)
					{

						// With a number already known from the lookup, user validation starts at
						// once; its reply is event 68.
						String hid = getTMOBNLHosterId(true);
						Logger.LogMessage(1, "Using " + hid + " as hoster " + kPhone + " as number");

						ZenvodorApp.getEngine().sendHosterUserValidation(hid, kPhone, null);

					}

				}
				else if (setupMode == SETUP_MODE_ETISALAT)
				{
					Logger.LogMessage(1, "Etisalat requesting products");
					kHoster = 0;
					requestProducts(kHoster);
				}

				brandingIcons = new Bitmap[packageInfo.hosters.length];
				for (int i = 0; i < packageInfo.hosters.length; i++)
				{
					HosterInfo h = packageInfo.hosters[i];
					Logger.LogMessage(1, "Hoster " + (i + 1) + " is " + h.name);

					if (h.brandingResources.length > 0)
					{
						ResourceFile r = h.brandingResources[0];
						// Only the first branding resource is decoded, and a failed decode gets a
						// default star image; the raw bytes are set to null once decoded.
						Bitmap b = BitmapFactory.decodeByteArray(r.content, 0, r.content.length);
						if (b == null)
							b = BitmapLoader.getBitmapFromResource(R.raw.star_blue_anim_00000);
						brandingIcons[i] = b;
						h.brandingResources[0].content = null;
					}

				}
			}
			else
			{
				MyProgressDialog.remove();
				clearBlocked();
			}
			// Completes a license acceptance made while hosters were missing; screen ID 1 is
			// LICENSE_SCREN.
			if (agreeLicense && (screenData.id == 1))
				nextScreenUI(true);

		}
		else if (type == 21)
		{
			// access token validation result
			MyByteBuffer bytes = (MyByteBuffer) data;
			// Answer to the access token sent by setText; on success the products of the current
			// hoster are requested and the wizard advances.
			short resp = bytes.readByte();

			if (resp == PackageInfoResponse.STATUS_OK)
			{

				packageInfo.requiresAccessToken = 0;

				if (requestProducts(kHoster))
				{
					nextScreenUI(true);
				}
			}
			else
			{
				MyDialogs.showInfoDialog(R.string.BAD_TOKEN);
			}
		}
		else if (type == 22)
		{
			// Server reverse geocoding answer, applied only while the location screen is shown.
			ReverseGeoLocation r = (ReverseGeoLocation) data;
			if (screenData.id == LOCATION_SCREN && town != null)
			{
				int c = findCountry(r.country);

				setTownAndCountry(r.town, c);

			}
		}

		else if (type == 23)
		{

			GlobalRegistrationResponse g = (GlobalRegistrationResponse) data;
			Logger.LogMessage(1, "response " + g.type + " is " + (int) g.response);

			// Types 101 and 121 answer the username check. In the single page modes a free name
			// leads straight to account creation; in SETUP_MODE_SINGLE without products yet,
			// planetReady defers it to event 24.
			if (g.type == 101 || g.type == 121)
			{
				if (g.response == 1)
				{

					if (setupMode == SETUP_MODE_SINGLE)
					{
						// send planet!
						if (hostProducts != null)
							makePlanet();
						else
						{
							MyDialogs.showInfoDialog(R.string.NO_PRODUCTS);
							Logger.LogMessage(1, "No products ");
							planetReady = true;
						}
					}
					else if (setupMode == SETUP_MODE_SINGLE_TMNL)
					{
						Logger.LogMessage(1, " *** Login ok should send  planet ***");
						makePlanet();

					}
					else
						nextScreenUI(true);
				}
				else
				{
					clearBlocked();
					MyDialogs.showInfoDialog(R.string.USERNAME_TAKEN);
				}
			}
			else if (g.type == 103 || g.type == 123)
			{
				// Types 103 and 123 answer the device name check.
				if (g.response == 1)
					nextScreenUI(true);
				else
					MyDialogs.showInfoDialog(R.string.DEVICENAME_TAKEN);
			}
		}
		else if (type == 24)
		{
			// Products of the hoster asked for by requestProducts; each product's items are sorted
			// before use, which fixes the flat indices kProduct refers to.
			hostProducts = (HostingProduct[]) data;
			Logger.LogMessage(1, "Got " + hostProducts.length + " products ");

			for (int i = 0; i < hostProducts.length; i++)
			{
				Logger.LogMessage(1, hostProducts[i].productTypeCode);
				hostProducts[i].sortProducts();
			}

			if (setupMode == SETUP_MODE_SINGLE || setupMode == SETUP_MODE_SINGLE_TMNL)
			{
				if (planetReady)
				{
					planetReady = false;
					makePlanet();
				}
			}
			else
				provisionHosterSelector();

		}
		else if (type == 68)
		{
			// Status 0 means the user is accepted. For TMOBNL the flow continues to the single
			// page form or the next screen; for ETISALAT, data1 is searched for the master number
			// and billing type, a master number is validated as user when present, and phone
			// validation is started.
			tmobNLValidation = (HosterUserValidationStatus) data;
			Logger.LogMessage(1, "Got " + tmobNLValidation.status + " as HosterUserValidation");
			MyProgressDialog.remove();
			if (tmobNLValidation.status == 0L)
			{

				boolean acc = isTMobileNL();

				if (acc)
				{
					if (tmobNLValidation.products == null || tmobNLValidation.products.length == 0)
					{
						tmobNLValidation.products = "CLD01_U".getBytes();
						Logger.LogMessage(1, "*** NO PRODUCT FROM SERVER.USING DEFAULT PRODUCT ***");
					}
					Logger.LogMessage(1, "Product=" + Utils.unEncodeString(tmobNLValidation.products));

					if (setupMode == SETUP_MODE_SINGLE_TMNL)
					{
						if (screenData.id != SINGLE_SCRENTMNL)
							setupScreenByIDUI(SINGLE_SCRENTMNL);
					}
					else
						nextScreenUI(true);
				}
				else if (isEtisalat())
				{
					String master = null;
					if (tmobNLValidation.data1 != null)
					{
						Logger.LogMessage(1, "Got " + tmobNLValidation.data1 + " as data1");
						String email = extractValueForUV("email");
						master = extractValueForUV("masterMobNo");
						String account = extractValueForUV("accountNumber");
						String billing = extractValueForUV("billingType");
						// A prepaid billing type sets kIsPrepaid, which adds ISPREPAYED to the
						// addon string.
						if (billing != null && billing.equalsIgnoreCase("BILLING_PREPAID"))
							kIsPrepaid = 0;

						Logger.LogMessage(1, "email=" + email + " master=" + master + " account="
								+ account);
					}

					if (notEmpty(master))
						sendEtisalatHosterUserValidation(ETISALAT_VSTAGE1, master);

					sendEtisalatHosterUserValidation(ETISALAT_VSTAGE2, null);
				}

			}
			else
			{
				clearBlocked();
				handleTMOBError(tmobNLValidation.status);
			}

		}
		else if (type == 48 || type == 49)
		{
			// Both events carry a status long followed by a text; handleErrorUI puts errors for 49
			// into the error2 view and errors for 48 into the error view.
			MyByteBuffer bytes = (MyByteBuffer) data;

			long status = bytes.readLong();
			String str = bytes.readString();

			Logger.LogMessage(1, "Got status " + status + " str" + str);
			if (status == PHONE_VALIDATION_OK)
			{
				if (type == 49)
					nextScreenUI(true);
				else if (isEtisalat())
				{
					phoneOK = true;
					nextScreenUI(true);
				}
			}
			else
			{
				if (type == 49)
				{
					handleError(status, type);
				}
				else if (isEtisalat())
				{
					// An already validated number counts as success and jumps to product
					// selection, E5.
					if (status == PHONE_VALIDATION_ALREADY_DONE)
					{
						phoneOK = true;
						setupScreenByIDUI(E5_SCREN);
					}
					else
					{
						clearBlocked();
						handleError(status, type);
					}
				}
			}
		}

		else if (type == 29)
		{
			// Account creation result. Status 0 keeps the reply, saves the settings to the engine
			// and, in the single page modes and ETISALAT, moves on without collecting; other
			// statuses only change the final text, except in SETUP_MODE_SINGLE_TMNL, where a
			// failure asks a question whose answer steps back.
			PlanetResponse p = (PlanetResponse) data;
			Logger.LogMessage(1, "Got " + (int) p.provisionStatus + " as response to new planet");
			clearBlocked();
			// Status 11 goes back to the personal details (position 4, the email field) without
			// collecting, then asks for a valid email.
			if (p.provisionStatus == 11)
			{
				// The step comes from the forwardScreen rule of the screen still on display, which
				// must be NORMAL_FORWARD for this to land on position 4.
				screenNumber = 3;
				nextScreenUI(false);
				MyDialogs.showInfoDialog(R.string.ENTER_VALID_EMAIL);
			}
			else if (p.provisionStatus == 13)
				setFinalTextUI(R.string.YOU_HAVE_BEEN_SENT);
			else if (p.provisionStatus == 0)
			{
				Logger.LogMessage(1, "Got Reg OK");
				keepResponse = p;
				saveSettings();
				if (setupMode == SETUP_MODE_SINGLE || setupMode == SETUP_MODE_SINGLE_TMNL || setupMode == SETUP_MODE_ETISALAT)
					nextScreenUI(false);

				String text = ZenvodorApp.addAppName(R.string.P9_Text1);

				text = ZenvodorApp.addAppName(text);
				text = ZenvodorApp.addAppName(text);
				text = ZenvodorApp.addAppName(text);
				setFinalTextUI(text);
				setFinalButtonTextUI(R.string.FINISH);

			}
			else
			{
				if (setupMode == SETUP_MODE_SINGLE_TMNL)
				{
					questionMode = QUESTION_MODE_CLOSE;
					MyDialogs.showQuestionDialog(R.string.COULD_NOT_CREATE_NEW_PLANET, R.string.OK, this);
				}
				else
					setFinalTextUI(R.string.COULD_NOT_CREATE_NEW_PLANET);
			}

		}
		else if (type == 30)
		{
			// on a successful logon either send the first request or reset the password
			Long v = (Long) data;
			Logger.LogMessage(1, "Logged on " + v.longValue());

			// 1 means the logon succeeded.
			if (v.longValue() == 1L)
			{
				if (loginMode == LOGIN_MODE_NORMAL)
					sendFirstRequest();
				else
					doPasswordReset();
			}
			else
			{
				// A failed logon removes the progress dialog, releases the block and shows
				// SYNC_E1.
				MyProgressDialog.remove();
				ZenvodorApp.getEngine().sendLogonDialogMessage(null);
				clearBlocked();
				questionMode = QUESTION_MODE_NOTHING;
				MyDialogs.showQuestionDialog(R.string.SYNC_E1, R.string.OK, this);
			}

		}
		else if (type == 79)
		{

			// Credential reset answer, where 0 means the reset was started; either way the block
			// set by resetPassword is released.
			RequestCredentialResetResponse r = (RequestCredentialResetResponse) data;

			Logger.LogMessage(1, "Got " + r.status + " ->" + r.url);
			if (r.status != 0)
			{
				questionMode = QUESTION_MODE_NOTHING;
				MyDialogs.showQuestionDialog(R.string.RESET_PASSWORD_NOT_ALLOWED, R.string.OK, this);
				clearBlocked();
			}
			else
			{
				questionMode = QUESTION_MODE_NOTHING;
				MyDialogs.showQuestionDialog(R.string.RESET_PASSWORD_EMAIL_AND_SMS, R.string.OK, this);
				clearBlocked();

			}
		}

		else if (type == 76)
		{
			// device registration result
			String name = (String) data;
			Logger.LogMessage(1, "Got dev reg event " + name);
			if (name != null)
			{
				// A name means the device was registered; the engine is told to ignore disconnects
				// before the settings screen appears.
				ZenvodorApp.getEngine().ignoreDisconnects();
				SetupSettings(name);
			}
			else
			{
				Logger.LogMessage(1, "Clearing blocked");
				clearBlocked();
			}

		}

	}

	/**
	 * Case-insensitive match against countryList; -1 when absent, which setTownAndCountry takes as
	 * leaving the selection unchanged.
	 */
	private int findCountry(String country)
	{
		int c = -1;
		for (int i = 0; i < countryList.length; i++)
		{
			if (country.equalsIgnoreCase(countryList[i]))
			{
				c = i;
				break;
			}

		}
		return c;
	}

	/**
	 * Serves both the hoster and the payment spinner, told apart by spinnerId. On the payment
	 * spinner the last entry switches to account mode, paymentMethod 1, and hides the card fields;
	 * leaving that entry restores them, and other changes keep the mode.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{

		Logger.LogMessage(1, "id is " + id + " spinner is " + spinnerId);
		if (spinnerId == R.id.hoster)
		{
			setHost(position);

		}
		else if (spinnerId == R.id.paymentMethod)
		{

			String[] methods = ZenvodorApp.getResourceArray(R.array.PAYMENT_TYPE);
			if (position == methods.length - 1)
			{
				configurePayment(true);
				paymentMethod = 1;
			}
			else
			{
				if (paymentMethod == 1)
				{
					paymentMethod = 0;
					configurePayment(false);
				}
			}

		}
	}

	/**
	 * true hides the card-only rows, relabels name and card number as username and password and
	 * masks the input; false reverses this. The card field is cleared both ways so its text never
	 * carries over between the two meanings.
	 */
	private void configurePayment(boolean isPay)
	{

		for (int i = 0; i < paymentOptional.length; i++)
		{
			View v = findViewById(paymentOptional[i]);
			v.setVisibility(isPay ? View.GONE : View.VISIBLE);
		}

		TextView t = (TextView) findViewById(R.id.textView4);
		TextView t2 = (TextView) findViewById(R.id.textView7);
		EditText et = (EditText) findViewById(R.id.cardNo);
		et.setText("");
		if (isPay)
		{
			t.setText(R.string.USER_NAME);
			t2.setText(R.string.Password);
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else
		{
			t.setText(R.string.NAME);
			t2.setText(R.string.CARD_NUMBER);
			et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

	}

	public void onNothingSelected(AdapterView parent)
	{
	}

	public void cancelText()
	{
	}

	/**
	 * Access token typed in the dialog from handlePackages; only a single value is accepted and
	 * validated, with the answer arriving as event 21.
	 */
	public void setText(final String[] text)
	{
		if (text != null && text.length == 1)
		{
			kAccessToken = text[0];
			ZenvodorApp.getEngine().sendValidateAccessToken(kAccessToken);
		}
	}

	/**
	 * Lets event handlers change screens: nextScreen runs later on the UI thread.
	 */
	public void nextScreenUI(final boolean collect)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				nextScreen(collect);
			}
		});
	}

	/**
	 * Posted to the UI thread; a country of -1 leaves the spinner as it is.
	 */
	public void setTownAndCountry(final String t, final int c)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				town.setText(t);
				if (c != -1)
					country.setSelection(c);
			}
		});
	}


	/**
	 * Checks the live field texts, not the k fields: the username needs level 2 or more, then the
	 * password too, then both password fields must match. The first failure updates the status
	 * view and shows its text in a dialog.
	 */
	private boolean userAndPassOK()
	{
		boolean ok = false;
		String err;
		byte stat = getStatusUser(username.getText().toString());
		if (stat < 2)
		{
			err = setStatus(good1, stat);
			MyDialogs.showInfoDialog(ZenvodorApp.insertString(R.string.USERNAME_IS, err));
		}
		else
		{
			String p2 = vpassword.getText().toString();
			String p1 = password.getText().toString();

			stat = getStatusPassword(p1);
			if (stat < 2)
			{
				err = setStatus(good2, stat);
				MyDialogs.showInfoDialog(ZenvodorApp.insertString(R.string.PASSWORD_IS, err));
			}
			else if (!p1.equals(p2))
			{
				err = setStatus(good2, (byte) 4);
				MyDialogs.showInfoDialog(err);

			}
			else
				ok = true;
		}
		return ok;
	}

	/**
	 * Asks for the products of hoster v, answered as event 24, after checking v is a valid hoster
	 * position; otherwise shows an error and returns false. hostProducts is cleared so stale
	 * products are not used meanwhile.
	 */
	private boolean requestProducts(int v)
	{
		boolean z = true;
		Logger.LogMessage(1, "hoster=" + v);

		if (packageInfo == null || v < 0 || v >= packageInfo.hosters.length)
		{

			ErrorDialog.showMessage(R.string.NO_HOSTS);
			z = false;
		}
		else
		{
			Logger.LogMessage(1, "Hoster is " + packageInfo.hosters[v].name);
			hostProducts = null;
			String hosterId = packageInfo.hosters[v].hosterId;
			ZenvodorApp.getEngine().sendGetHosterProducts(hosterId);


		}

		return z;
	}

	/**
	 * Same search as setupScreenByID.
	 */
	private void setupIDScreen(int id)
	{
		for (int i = 0; i < provScreenList.length; i++)
		{
			if (provScreenList[i].id == id)
			{
				setupAndSetScreen(i);
				break;
			}
		}
	}

	private void showUpgrade()
	{
		setupIDScreen(UPGRADE_SCREN);

	}



	/**
	 * Called with the position picked in the picture dialog; the screen is rebuilt so setImage
	 * shows the icon.
	 */
	public void selectPicture(final int position)
	{
		kImageIcon = iconList[position];
		setupScreen(screenNumber);
		Logger.LogMessage(1, "Selected " + position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_CLOSE, 0, R.string.CLOSE);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		int index = item.getItemId();
		switch (index)
		{

		case MENU_CLOSE:
			doExit(RESULT_CANCELED);
			return true;

		}
		return false;
	}

	/**
	 * Back on any later screen follows the shown screen's back rule; on position 0 it closes the
	 * wizard as cancelled.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keycode)
			{

			case KeyEvent.KEYCODE_BACK:
				if (screenNumber > 0)
				{
					prevScreen();
					return true;
				}
				else
				{
					doExit(RESULT_CANCELED);
					return true;
				}
			}
		}
		return super.onKeyDown(keycode, event);
	}
	
	/**
	 * Builds the item text from its display type: UPTO_TO and FROM_ONWARDS insert one bound,
	 * FROM_TO and FROM_TO_PLUS_TIME insert both, and the shortened range unit is inserted last.
	 * Any other type is shown as its raw name.
	 */
	private String getItemDescription(HostingProductItem item)
	{
		String temp = "";
        String fromString = null;
        String toString = null;
        int resKey = -1;
		if (item.displayType.equals("UPTO_TO"))
		{
            resKey = R.string.UPTO;
            toString = item.rangeTo;
		}
		else if (item.displayType.equals("FROM_TO") ||
				 item.displayType.equals("FROM_TO_PLUS_TIME"))
		{
            resKey = R.string.FROM_TO;
            fromString = item.rangeFrom;
            toString = item.rangeTo;
		}
		else if (item.displayType.equals("FROM_ONWARDS"))
		{
            resKey = R.string.FROM_ONWARDS;
            toString = item.rangeFrom;
		}
		else
		{
			temp = item.displayType;
		}
        if (resKey != -1)
        {
            temp = getString(resKey);
            if (fromString != null)
            {
                temp = Utils.insertString(temp, fromString);
                temp = Utils.insertString(temp, toString, 42);
            }
            else
                temp = Utils.insertString(temp, toString);
            String rangeUnit = shorten(item.rangeUnit);
            temp = Utils.insertString(temp, rangeUnit, 36);
        }
		return temp;
	}
	
	/**
	 * Builds the price text by pricing type: 0 uses the unit multiple price per range unit, 1 the
	 * range price per time unit, 3 the unit price per multiple and unit, and 2 the pricing text,
	 * with the currency appended only when it is a whole number, so '10' gains it and 'Free'
	 * stays. Needs packageInfo and a valid kHoster.
	 */
	private String getItemPricing(HostingProductItem item)
	{
		String pricing = "";
        String per = getString(R.string.PER);
        String currency = packageInfo.hosters[kHoster].currency;
        Logger.LogMessage(1, item.pricingType+" Currency is "+currency);
		switch (item.pricingType)
		{
		case 0:
			pricing = Utils.insertString(per, item.unitMultiplePrice);
			String rangeUnit = shorten(item.rangeUnit);
			pricing = currency + Utils.insertString(pricing, rangeUnit, 42);
			break;
			
		case 1:
			pricing = Utils.insertString(per, item.rangePrice);
			String rangeUnit2 = getUnits(item.perTimeUnit);
            rangeUnit2 = shorten(rangeUnit2);
			pricing = currency + Utils.insertString(pricing, rangeUnit2, 42);
			break;
			
		case 2:
			pricing = item.pricingText;
            try {
                Integer.parseInt(pricing);
                pricing += currency;
            }
            catch (Exception e) {
            }
			break;

        case 3:

            pricing = Utils.insertString(per, item.unitMultiplePrice);
            String two = item.unitMultiple + " " + shorten(item.rangeUnit);
            pricing = currency +
                    Utils.insertString(pricing, two, 42);
            break;
		}
		return pricing;
	}
	
    /**
     * Resolves a flat item index across products: with products of 3 and 2 items, index 4 skips
     * the 3 items of product 0 and returns item 1 of product 1. null when the index is past the
     * end.
     */
    HostingProductItem getProductItem(int item)
    {
        if (hostProducts != null)
        {
            for (int i = 0, offset = item;  i < hostProducts.length; i++)
            {
                if (offset < hostProducts[i].items.length)
                    return hostProducts[i].items[offset];
                else
                    offset -= hostProducts[i].items.length;
            }
        }
        return null;
    }

    /**
     * Same walk, returning the product position; -1 when past the end.
     */
    int getProduct(int product)
    {
        if (hostProducts != null)
        {
            for (int i = 0, offset = product;  i < hostProducts.length; i++)
            {
                if (offset < hostProducts[i].items.length)
                    return i;
                else
                    offset -= hostProducts[i].items.length;
            }
        }
        return -1;
    }

    /**
     * Same walk, returning the position inside the product; -1 when past the end.
     */
    int getProductItemIndex(int product)
    {
        if (hostProducts != null)
        {
            for (int i = 0, offset = product;  i < hostProducts.length; i++)
            {
                if (offset < hostProducts[i].items.length)
                    return offset;
                else
                    offset -= hostProducts[i].items.length;
            }
        }
        return -1;
    }

    /**
     * Lists items in product order, which is the order of the flat indices; with firstProdOnly
     * only product 0 counts. Returns null when there are no products.
     */
    TwoString[] getProductItemList(boolean firstProdOnly)
    {
        TwoString[] strings = null;
        int item = 0;
        if (hostProducts != null)
        {
            int numProducts = hostProducts.length;
            if (firstProdOnly && numProducts > 1)
                numProducts = 1;
            for (int i = 0;  i < numProducts; i++)
                item += hostProducts[i].items.length;
            Logger.LogMessage(1, "Got " + item + " items");
            strings = new TwoString[item];
            item = 0;
            for (int i = 0; i < numProducts && item < strings.length; i++)
            {
                HostingProductItem hpi[] = hostProducts[i].items;
                for (int j = 0; j < hpi.length; j++)
                {
                    String str1 = getItemDescription(hpi[j]);
                    String str2 = getItemPricing(hpi[j]);
                    strings[item] = new TwoString(str1, str2);
                    Logger.LogMessage(1, "item " + item + " is " + strings[item]);
                    item++;
                }
            }
        }
        return strings;
    }

	/**
	 * Abbreviates three unit names regardless of case; any other name passes through.
	 */
	private String shorten(String rangeUnit2)
	{
		// SHORTEN
		if (rangeUnit2.equalsIgnoreCase("Gigabytes"))
			rangeUnit2 = "GB";
		else if (rangeUnit2.equalsIgnoreCase("Terabytes"))
			rangeUnit2 = "TB";
		else if (rangeUnit2.equalsIgnoreCase("Megabytes"))
			rangeUnit2 = "MB";
		return rangeUnit2;
	}

	/**
	 * Values over 10 are a number of days inserted into the DAYS text, so 30 gives a 30 day text;
	 * 0 to 5 index priceUnitResource, and 6 to 10 give an empty string.
	 */
	String getUnits(long unitType)
	{
		String res;
		if (unitType > 10)
		{
            String days = getAString(R.string.DAYS);
            res = Utils.insertNumber(days, unitType);
		}
		else if (unitType < priceUnitResource.length)
			res = getString(priceUnitResource[(int) unitType]);
		else
			res = "";
		return res;
	}

	private boolean isValidEmail(String email)
	{
		boolean rv = false;
		if (email != null && email.indexOf('@') >= 1)
			rv = true;
		return rv;
	}
	
	
	/**
	 * Turns the k fields into the account request: title prefix and gender, names, e-mail, birth
	 * date, language, country, login, encoded password, device name, hoster and product, and an
	 * image when getRawImage has one.
	 */
	private NewPlanetDefinition constructNewPlanet()
	{
		NewPlanetDefinition n = new NewPlanetDefinition();
		if (kPhone != null)
			kPhone = kPhone.trim();
		
        String imei = PhoneInfo.getIMEI();
        String mac = PhoneInfo.getMacAddr();
        n.setIMEIAndMac(imei, mac);

		n.deviceTypeId = 16L;

		// getTitleArray picks the array for the current locale, the same one the Title spinner
		// showed.
		String[] prefix = ZenvodorApp.getResourceArray(getTitleArray());
        if (kGender == GENDER_FEMALE && kTitle == MR_INDEX)
            kTitle = MRS_INDEX;
		n.prefix = prefix[kTitle];

		n.firstName = kName;
		n.lastName = kSurName;

		if (kGender == GENDER_FEMALE)
			n.gender = GENDER_FEMALE;
		else
			n.gender = GENDER_MALE;
		n.emailAddress1 = kEmailAddress;

		n.birthDate = JulianDateTime.fromTimeStamp(kDateOfBirth);
		// Set before setHosterAndProduct runs, because its ETISALAT branch writes into this
		// payment method.
		n.paymentMethod = getInitialPaymentMethod();
		
		n.languageId = Utils.getLanguage();
		n.countryId = getCountryCode(kCountry);

		if (kTown != null)
			n.town = kTown;
		n.desiredLogin = kUserName;
		n.mobileNumber = kPhone;
		n.desiredPassword = PeerEngine.encodePassword(kPassword);
		n.deviceName = kDeviceName;

        setHosterAndProduct(n);
		
		n.betaAccessToken = kAccessToken;
		
		BitmapBlock block = getRawImage();
		if (block != null)
		{
			n.userImage = block.data;
			n.userImageType = block.type.getBytes();
			Logger.LogMessage(1, "Image is " + block.data.length + " bytes long of type " + block.type);
		}
		return n;
	}

	/**
	 * Encoded image bytes with a format name.
	 */
	private class BitmapBlock
	{
		byte[] data;
		String type;
		BitmapBlock(byte[] d, String t)
		{
			data = d;
			type = t;
		}
	}


	public String getAString(int res)
	{
		return ZenvodorApp.getResourceString(res);
	}

	/**
	 * Two kinds of button share this listener. The usernameEmail box copies the e-mail field into
	 * the username and locks that field while checked. Other calls come from product radio buttons
	 * in table rows, which are not grouped, so the checked one clears the rest, becomes kProduct
	 * and shows its product description.
	 */
	public void onCheckedChanged(CompoundButton viewButton, boolean checked)
	{
		switch (viewButton.getId())
		{
		case R.id.usernameEmail:
			if (checked)
			{
				String email = getEditText(R.id.emailAddress);
				Logger.LogMessage(1, "Name is "+email);
				username.setText(email);
			}
			username.setEnabled(!checked);
			break;
		default:
                if (checked && radioList != null)
                {
                    for (int i = 0; i < radioList.length; i++)
                    {
                        if (viewButton != radioList[i])
                            radioList[i].setChecked(false);
                        else
                        {
                            kProduct = i;
                            int prod = getProduct(kProduct);
                            good1.setText(hostProducts[prod].description);
                        }
                    }
                }
		}
	}

	public void provisionHosterSelector()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				provisionHosterSelector2();
			}
		});
	}

	/**
	 * Fills the product table of the upgrade screen when products arrive while it is shown; the
	 * table is emptied first and the first item starts checked. Nothing happens when the table is
	 * not in the current layout.
	 */
	private void provisionHosterSelector2()
	{
        if (hostProducts != null && hostProducts.length > 0)
        {
            TableLayout tab = (TableLayout) findViewById(R.id.productItems);
            if (tab != null)
            {
                TwoString[] items = getProductItemList(false);
                Logger.LogMessage(1, "Got "+items.length+" items");
                tab.removeAllViews();

                radioList = new RadioButton[items.length];
                for (int i = 0; i < items.length; i++)
                {
                    radioList[i] = new RadioButton(this);
                    if (i == 0)
                        radioList[i].setChecked(true);
                    else
                        radioList[i].setChecked(false);
                    radioList[i].setTextColor(ZenvodorApp.TEXT_COLOUR);
                    radioList[i].setOnCheckedChangeListener(this);
                    radioList[i].setText(items[i].str1);

                    TextView t = new TextView(this);
                    t.setPadding(4, 0, 0, 0);
                    t.setText(items[i].str2);
                    t.setTextColor(ZenvodorApp.TEXT_COLOUR);

                    TableRow tr = new TableRow(this);
                    tr.addView(radioList[i]);
                    tr.addView(t);

                    tab.addView(tr);
                }
                good1 = (TextView) findViewById(R.id.itemText);
                good1.setText(hostProducts[0].description);
            }
        }
    }

	public void cameraClose()
	{
	}

	/**
	 * Camera callback: the bytes are saved as image.jpg and shown as the new picture.
	 */
	public void pictureTaken(byte[] data, Object extra)
	{
		String name = "image.jpg";
		Utils.saveFile(name, data);
        kImageName = MyFile.fullZenvodorName(name);
		kImageIcon = -1;
		setImage();
	}

	public void setFinalTextUI(final int res)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setFinalText(res);
			}
		});
	}

	public void setFinalTextUI(final String text)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setFinalText(text);
			}
		});
	}

	private void setFinalText(int res)
	{
		String s = ZenvodorApp.getResourceString(res);
        setFinalText(s);
	}

	private void setFinalText(String s)
	{
		TextView t = (TextView) findViewById(R.id.textView2);
        if (t != null)
            t.setText(s);
	}

	public void setFinalButtonTextUI(final int res)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				setFinalButtonText(res);
			}
		});
	}

	private void setFinalButtonText(int id)
	{
		Button b = (Button) findViewById(R.id.button101);
		String s = ZenvodorApp.getResourceString(id);
		if (b != null)
			b.setText(s);
	}

	/**
	 * Applies the chosen language as default locale and resources configuration; on the first
	 * screen the texts are reloaded, and the country choice follows SETUP_COUNTRIES_MAP. Positions
	 * outside languageCodes are ignored.
	 */
	public void selected(int whichItem)
	{
		if (whichItem >= 0 && whichItem < languageCodes.length)
		{
			String lang = languageCodes[whichItem];
			if (lang.startsWith("*"))
				lang = lang.substring(1);
	        Logger.LogMessage(1, "Selected "+lang);
	        Locale locale = new Locale(lang);
	        Locale.setDefault(locale);
	        Configuration config = new Configuration();
	        config.locale = locale;
	        getApplicationContext().getResources().updateConfiguration(config, null);
			if (screenNumber == 0)
				reloadText(languageCodes[whichItem]);
			
			updateCountry(lang);
		}
				
	}
	
	/**
	 * Produces the picture bytes to upload: a library icon is read raw as png; a file is scaled as
	 * in setImage and compressed as JPEG at quality 0, the smallest output. null when there is no
	 * picture or decoding fails.
	 */
	public BitmapBlock getRawImage()
	{
		byte[] bitmap = null;
		String format = "";
        if (kImageIcon != -1)
        {
            bitmap = UIConfig.getFile(kImageIcon);

            format = "png";
        }
        else if (kImageName != null)
        {
            try {
                // Read the bounds first to pick a sample size of about 256 pixels
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(kImageName, o);

                int reqWidth = 0;
                if (o.outHeight > o.outWidth)
                    reqWidth = o.outHeight;
                else
                    reqWidth = o.outWidth;

                reqWidth = reqWidth/256;

                o.inJustDecodeBounds = false;
                o.inSampleSize = reqWidth;
                Bitmap bm = BitmapFactory.decodeFile(kImageName, o);

                if (bm != null)
                try
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                    bitmap = baos.toByteArray();
                    format = "JPG";
                    baos.close();
                }
                catch (IOException e)
                {
                }
            } catch(OutOfMemoryError e)
            {
            }
        }
		if (bitmap != null)
			return new BitmapBlock(bitmap, format);
		return null;
	}

	/**
	 * Resolves string resources in order.
	 */
	private String[] makeLanguageList(int[] list)
	{
		String[] ret = new String[list.length];
		for (int i = 0; i < list.length; i++)
		{
			ret[i] = ZenvodorApp.getResourceString(list[i]);
		}
		return ret;
	}


    /**
     * Picks the language names from SETUP_LANGUAGE and, as side effects, sets languageCodes and
     * textReload, so selected and reloadText depend on it having run.
     */
    private String[] getLanguages()
    {
        String[] choices = defLanguage;
        {
            // -1 is returned when SETUP_LANGUAGE is absent (16 is the radix) and matches no branch,
            // so the defaults above apply.
            int langCode = ZenvodorApp.getUIConfig().getValue("SETUP_LANGUAGE", 16);

            Logger.LogMessage(1, "language "+langCode);

            languageCodes = defLanguageCode;
            textReload = textReloadNormal;
            if (langCode == 5)
            {
                languageCodes = defLanguageCodeEng;
            }
            else if (langCode == 0)
            {
                choices = keetaLanguage;
                languageCodes = keetaLanguageCode;
            }
            else if (langCode == 1)
            {
                choices = tmnlLanguage;
                languageCodes = tmnlLanguageCode;
                textReload = textReloadTMNL;
            }
            else if (langCode == 2)
            {
                choices = nedjmaLanguage;
                languageCodes = nedjmaLanguageCode;
            }
            else if (langCode == 3)
            {
                choices = cosmoteLanguage;
                languageCodes = cosmoteLanguageCode;
                textReload = textReloadCosmote;
            }
            else if (langCode == 4)
            {
                choices = etisalatLanguage;
                languageCodes = etisalatLanguageCode;
                textReload = textReloadCosmote;
            }
            else if (langCode == 5)
            {
                choices = engSpanLanguage;
                languageCodes = engSpanLanguageCode;
            }
        }
        return choices;
    }

    /**
     * An empty list hides the language button; otherwise the first language is applied at start.
     */
    private void setupLanguage()
    {
        String[] choices = getLanguages();
        if (choices.length == 0)
            setVisibility(R.id.button3, false);
        else
            selected(0);
    }

    /**
     * Offers the languages in a list dialog; the pick comes back through selected.
     */
    private void changeLanguage()
    {
        Vector v = new Vector();

        String[] choices = getLanguages();
        if (choices.length > 0)
        {
            for (int i = 0; i < choices.length; i++)
                v.addElement(choices[i]);
            MyDialogs.showListDialog(ZenvodorApp.getResourceString(R.string.LANGUAGE), v, this);
        }
    }

    /**
     * DEFAULT_GLOBAL_SERVER, or a built-in default when unset.
     */
    private String getServer()
    {
        String serverName = ZenvodorApp.getUIConfig().getValue("DEFAULT_GLOBAL_SERVER");
        if (serverName == null)
            serverName = "global.server.example";
        return serverName;
    }

    /**
     * Empty when DEFAULT_PACKAGE is unset, which makes sendFirstRequest ask for the package
     * string.
     */
    private String getPackage()
    {
        String pkg = ZenvodorApp.getUIConfig().getValue("DEFAULT_PACKAGE");
        if (pkg == null)
            pkg = "";
        return pkg;
    }

	/**
	 * Chooses the US or the general title array and stores the matching gender table in the static
	 * titleGenders.
	 */
	private int getTitleArray()
	{
		int widgetResource;
		if (isUSA())
		{
			titleGenders = titleGendersUS;
			widgetResource = R.array.TitleUS;
		}
		else
		{
			titleGenders = titleGendersN;
			widgetResource = R.array.Title;
		}
		return widgetResource;
	}

	private int getPaymentArray()
	{
		int widgetResource;
		if (isTMobileUSA())
			widgetResource = R.array.PAYMENT_TYPE_US;
		else
			widgetResource = R.array.PAYMENT_TYPE;
		return widgetResource;
	}

	
	/**
	 * Provider checks compare the PROVIDER setting case-insensitively; an unset setting matches
	 * none.
	 */
	private boolean isTMobileUSA()
	{
        String s = ZenvodorApp.getUIConfig().getValue("PROVIDER");
		return (s != null && s.equalsIgnoreCase("TMOBUSA")); 
	}
	private boolean isTMobileNL()
	{
        String s = ZenvodorApp.getUIConfig().getValue("PROVIDER");
		return (s != null && s.equalsIgnoreCase("TMOBNL")); 
	}
	
	private boolean isKeeta()
	{
		String provider = ZenvodorApp.getUIConfig().getValue("PROVIDER");
		return provider!=null && provider.equalsIgnoreCase("KEETA");
	}
	
	private boolean isEtisalat()
	{
		String provider = ZenvodorApp.getUIConfig().getValue("PROVIDER");
		return provider!=null && provider.equalsIgnoreCase("ETISALAT");
	}
		
	/**
	 * Compares the default locale's country display name, which is given in the default locale's
	 * language.
	 */
	private boolean isUSA()
	{
		return Locale.getDefault().getDisplayCountry().equalsIgnoreCase("United States");
	}
		
	/**
	 * Position of current in clist, compared case-insensitively, or 0 when nothing matches; a null
	 * current uses the default locale's country name.
	 */
	public static int getCountry(String[] clist, String current)
	{

		int sel = 0; // unknown country
		
		if(current==null)
			current = Locale.getDefault().getDisplayCountry();
		Logger.LogMessage(1,"Country is " + current);
		for(int i=0;i<clist.length;i++)
			if(current.equalsIgnoreCase(clist[i])) {
				sel = i;
				break;
			}
			
		return sel;
	}
	
	public static int getCountry(long apn)
	{
		return Utils.getCountry(apn);
	}
	
	/**
	 * Ends the wizard: disables saving in onPause and onDestroy, clears the saved form and the
	 * kept server replies, and stops ignoring engine state only when the result is RESULT_OK.
	 */
	private void doExit(int code)
	{

		Logger.LogMessage(1,"<<<EXIT>>>> " + code);
		saveSettings = false;
		TabConfigScreen.putPrefString("PREF_LOGO", "");
		ZenvodorApp.saveProvData(null);
		if(code==RESULT_OK)
			setIgnoreState(false);
		setResult(code);
		finish();
	}

	/**
	 * INVISIBLE keeps the view's space in the layout, unlike setVisible, which uses GONE.
	 */
	private void setVisibility(int id, boolean state)
	{
		View v = findViewById(id);
		if(v!=null)
			v.setVisibility((state ? View.VISIBLE : View.INVISIBLE));
	}

	private void setBackgroundColour(int id, int col)
	{
		View v = findViewById(id);
		if(v!=null)
			v.setBackgroundColor(col);
	}

	private void setBackgroundColour(int id, Drawable col)
	{
		View v = findViewById(id);
		if(v!=null)
			v.setBackgroundDrawable(col);
	}

	private void setupTMobile(int level)
	{
		switch(level) {
		case TMOB_STAGE1: // none
			setVisibility(R.id.textView4, false);
			setVisibility(R.id.textView5, false);
			setVisibility(R.id.textView6, false);
			setVisibility(R.id.error, false);
			setVisibility(R.id.error2, false);
			setVisibility(R.id.linearLayout2, false);
			setVisibility(R.id.linearLayout3, false);
			break;		
		case TMOB_STAGE2:
			setVisibility(R.id.textView4, true);
			setVisibility(R.id.error, true);
			setVisibility(R.id.linearLayout2, true);
			
			break;
		case TMOB_STAGE3: 
			setVisibility(R.id.textView5, true);
			setVisibility(R.id.textView6, true);
			setVisibility(R.id.error2, true);
			setVisibility(R.id.linearLayout3, true);
			setVisibility(R.id.tmobnext, true);
			break;		
		default:
			break;
		}
	}
	
	/**
	 * Position of the hoster whose name equals id, or 0 when none matches; packageInfo must be
	 * set.
	 */
	public int getTMOBHoster(String id)
	{
		int i;
		for(i=0;i<packageInfo.hosters.length;i++)
		{
			HosterInfo h = packageInfo.hosters[i];
			Logger.LogMessage(1,"Hoster " + (i+1) + " is " + h.name);

			if(id.equalsIgnoreCase(h.name))
				return i;
		}
		return 0;
	}
	
	public String getTMOBHosterString(boolean tmob)
	{
		String id = "TMOBUSA_SUB";
		if(!tmob)
			id = "TMOBUSA_NON_SUB";
		return id;
	}

	public String getTMOBNLHosterString(boolean tmobuser)
	{
		String id = "TMOBNL_SUB";
		if(!tmobuser)
			id = "TMOBNL_NON_SUB";
		return id;
	}

	public String getTMOBHosterId(boolean tmob)
	{
			int i = getTMOBHoster(getTMOBHosterString(tmob));
			HosterInfo h = packageInfo.hosters[i];
			return h.hosterId;
	}
	
	/**
	 * Returns the same id for either argument.
	 */
	public String getTMOBNLHosterId(boolean tmobuser)
	{
			return "TMNL";
	}
	// we only send a phone number as user name for payment by operator
	private void sendPhoneValidation(boolean start)
	{
		// The typed number is stored in kBillName, which getInitialPaymentMethod uses as operator
		// account.
		String hid = getTMOBHosterId(true);
		EditText t = (EditText)findViewById(R.id.phoneNumber);
		kBillName = t.getText().toString();
		if(start)
		{
			Logger.LogMessage(1,"Using " + hid + " as hoster " + kBillName + " as number");
			ZenvodorApp.getEngine().sendStartPhoneValidation(kBillName, hid,0L);
		}
		else
		{
			EditText t1 = (EditText)findViewById(R.id.code);
			String code = t1.getText().toString();
			Logger.LogMessage(1,"Using " + hid + " as hoster " + kBillName + " as number");
			ZenvodorApp.getEngine().sendCompletePhoneValidation(kBillName, hid,code);
		}
	}

	/**
	 * The number in phoneNumber becomes kBillName at every stage; stage 3 also sends the code
	 * typed in R.id.code.
	 */
	private void sendHosterUserValidation(byte state)
	{
		String hid = getTMOBNLHosterId(true);
		EditText t = (EditText)findViewById(R.id.phoneNumber);
		kBillName = t.getText().toString();
		if(state==TMOBNL_VSTAGE1)
		{
			Logger.LogMessage(1,"Using " + hid + " as hoster " + kBillName + " as number");
			ZenvodorApp.getEngine().sendHosterUserValidation(hid, kBillName, null);
		}
		else if(state==TMOBNL_VSTAGE2)
		{
			Logger.LogMessage(1,"Using " + hid + " as hoster " + kBillName + " as number");
			ZenvodorApp.getEngine().sendStartPhoneValidation(kBillName, hid,0L);
		}
		else if(state==TMOBNL_VSTAGE3)
		{
			EditText t1 = (EditText)findViewById(R.id.code);
			String code = t1.getText().toString();
			Logger.LogMessage(1,"Using " + hid + " as hoster " + kBillName + " as number");
			ZenvodorApp.getEngine().sendCompletePhoneValidation(kBillName, hid,code);
		}
	}
	
	public void handleError(final long status,final byte category) {
		runOnUiThread(new Runnable() {
			public void run() {
				handleErrorUI(status,category);
			}});;
	}
	
	/**
	 * Category 0x31, event 49, writes into error2, anything else into error. Only an already
	 * validated number on the second path has its own text; unknown statuses leave the view
	 * unchanged.
	 */
	private void handleErrorUI(long status,byte category)
	{
		int res = -1;
		int id = -1;
		if(category==(byte)0x31) {
			id = R.id.error2;
			if(status==PHONE_VALIDATION_ERROR_NO_RETRY) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==PHONE_VALIDATION_ERROR) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==PHONE_VALIDATION_ALREADY_DONE) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==PHONE_VALIDATION_RETRY_TOO_SOON) {
				res = R.string.TMOBILE_ERROR1;
			}
		}
		else
		{
			id = R.id.error;
			if(status==PHONE_VALIDATION_ERROR_NO_RETRY) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==PHONE_VALIDATION_ERROR) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==PHONE_VALIDATION_ALREADY_DONE) {
				res = R.string.ERROR_MSISDN_ALREADY_USED;
			} else if(status==PHONE_VALIDATION_RETRY_TOO_SOON) {
				res = R.string.TMOBILE_ERROR1;
			}
		}		
		if(res!=-1) {
			TextView t = (TextView)findViewById(id);
			if(t!=null)	t.setText(res);
		}
	}

	
	public void handleTMOBError(final long status) {
		runOnUiThread(new Runnable() {
			public void run() {
				handleTMOBErrorUI(status);
			}});;
	}

	/**
	 * Status 1 gives REG_ERROR3, 2 TMOBNL_ERROR2, 3 REG_ERROR2, 4 REG_ERROR1 and anything else
	 * TMOBNL_ERROR2, so a dialog is always shown.
	 */
	private void handleTMOBErrorUI(long status)
	{
		int res = -1;
		res = R.string.TMOBNL_ERROR2;
		if(status==1L) {
			res = R.string.REG_ERROR3;
		} else if(status==3L) {
			res = R.string.REG_ERROR2;
		} else if(status==2L) {
			res = R.string.TMOBNL_ERROR2;
		} else if(status==4L) {
			res = R.string.REG_ERROR1;
		}
		if(res!=-1) {
			String str = ZenvodorApp.addAppName(res);
			questionMode = QUESTION_MODE_NOTHING;
			MyDialogs.showQuestionDialog(str, R.string.OK, this);
		}		
	}

	/**
	 * Advances from hoster selection: without hosters it asks the user to wait, when a token is
	 * needed it asks for one, continuing through setText and event 21, and otherwise requests
	 * products and moves on without waiting for them.
	 */
	private void handlePackages(int v)
	{
		if(packageInfo==null) {
			ErrorDialog.showMessage(R.string.PLEASE_WAIT_FOR_HOSTERS);
		}
		else if(packageInfo.requiresAccessToken!=0)
		{
			MyDialogs.showTextEditDialog1(R.string.ASK_ACCESS_TOKEN,R.string.TOKEN,(byte)1,this);
		}
		else {
			if(requestProducts(v))
				nextScreen(true);
		}
	}
	
	private void selectTMobileUSPayment()
	{
		paymentMethod = 2;
	}

	private void selectTMobileNLPayment()
	{
		paymentMethod = 3;
	}
	
	private void selectEtisalatPayment()
	{
		paymentMethod = 4;
	}
	
	/**
	 * Starts from the default payment and fills one of four shapes: routes 2, 3 and 4 are operator
	 * payments with different account numbers, anything else a card payment. The ETISALAT route
	 * turns the phone into national form, so '+971501234567' and '501234567' both become
	 * '0501234567', and adds the account prefix, as in 'MO_0501234567'.
	 */
	private InitialPaymentMethod getInitialPaymentMethod()
	{
		InitialPaymentMethod i = InitialPaymentMethod.defaultPayment();
		if(paymentMethod==2) {
			Logger.LogMessage(1,"Paying by operator, id is " + kBillName);
			i.payment_type = 3; // operator transaction
			i.primary_account_number = kBillName;
			i.svc_name = packageInfo.hosters[kHoster].hosterId;
		}
		else if(paymentMethod==3) {
			i.payment_type = 3; // operator transaction
			i.primary_account_number = kPhone;
			Logger.LogMessage(1,"TMNL payment" + i.payment_type + " " + i.primary_account_number);
		}
		else if(paymentMethod==4) {
			i.payment_type = 3; // operator transaction
			String aprefix = getEtisalatAccountPrefix();
			String phone = kPhone;
			String prefix = "+971";
			String af = phone;
			if(phone.startsWith(prefix))
			{
				af = "0" + phone.substring(prefix.length());
			}
			else if(phone.startsWith("0") == false)
			{
				af = "0" + phone;
			}
			i.primary_account_number = aprefix + af;
			i.data1 = Utils.encodeString8(i.primary_account_number);
			i.svc_name = "ETISALAT";
			Logger.LogMessage(1,"ETisalat payment " + i.payment_type + " " + i.primary_account_number);
		}
		else
		{
			Logger.LogMessage(1,"Paying by card id is " + kBillName);
			i.payment_type = 0;
			i.expiration_date = "" + kMonth + "/" + kYear;
			// kBillCountry must be a valid position in countryList.
			i.country = countryList[kBillCountry];
			i.cardholder_name = kBillName;
			if(kCardNo!=null)
			{
				// A number of four characters or fewer goes into last_4_digits whole.
				int len = kCardNo.length();
				if(len>4)
					i.last_4_digits = kCardNo.substring(len-4);
				else
					i.last_4_digits = kCardNo;
			}
			i.billing_address1 = kBillAddress1;
			i.billing_address2 = kBillAddress2;
			i.town = kBillTown;
			i.pin = kPin;
			i.postcode_zip = kPostcode;
			i.svc_username = kBillName;
			i.svc_password = kCardNo;
		}
		return i;
	}
	
	private void addStringToText(int id, int res,int ch,String str2)
	{
		TextView t = (TextView)findViewById(id);
		if(t!=null) {
			String str = ZenvodorApp.getResourceString(res);
			str = Utils.insertString(str, str2, ch);
			t.setText(str);
		}
	}
	
	private void addAppNameToText(int id, int res)
	{
		TextView t = (TextView)findViewById(id);
		if(t!=null) {
			String str = ZenvodorApp.addAppName(res);
			t.setText(str);
		}
	}
	

	private void addAppNameToButton(int id, int res)
	{
		Button b = (Button)findViewById(id);
		if(b!=null) {
			String str = ZenvodorApp.addAppName(res);
			b.setText(str);
		}
	}
	
	/**
	 * Mask for a checkbox ID: 1 << its position in checks, so includePhone at position 4 gets 16.
	 * An unlisted ID gets 0, which makes setCheckbox clear the box and getCheckbox change nothing.
	 */
	private int getMask(int resource)
	{
		int mask = 0x1;
		for(int i=0;i<checks.length;i++)
		{
			if(resource==checks[i])
				return mask;
			mask *= 2;
		}
		return 0;
	}
	
	private void setCheckbox(int resource)
	{
		CompoundButton s = (CompoundButton)findViewById(resource);
		if(s!=null)
		{
			int mask = getMask(resource);
			s.setChecked((kCheckBox & mask)!=0);
		}
	}
	
	private void getCheckbox(int resource)
	{
		CompoundButton s = (CompoundButton)findViewById(resource);
		if(s!=null)
		{
			int mask = getMask(resource);
			if(s.isChecked())
				kCheckBox |= mask;
			else
				kCheckBox &= ~mask;
		}
	}

	/**
	 * Flag tests on kCheckBox; getStateShort gives 1 or 0, and getFilter gives bit when the flag
	 * is set so results can be ORed into one filter.
	 */
	boolean getState(int flag)
	{
		return (kCheckBox & flag) != 0;
	}

	short getStateShort(int flag)
	{
		return (kCheckBox & flag) != 0 ? (short)1 : (short)0;
	}
	
	long getFilter(int flag, long bit)
	{
		if((kCheckBox & flag)==0)
			return 0;
		return bit;
	}
	
	int getCountryCode(int index)
	{
		return Utils.getCountryCode(index);
	}
	
	/**
	 * Picks the screen list by PROVIDER, case-insensitively, and for three providers also the
	 * setupMode; unknown or unset providers get the normal list.
	 */
	private ProvScreenData[] getScreenList()
	{
		String provider = ZenvodorApp.getUIConfig().getValue("PROVIDER");
		if(provider!=null)
		{
			if(provider.equalsIgnoreCase("TMOBUSA"))
				return provScreenListTMobile;
			else if(provider.equalsIgnoreCase("COSMOTE"))
				return provScreenListCosmote;
			else if(provider.equalsIgnoreCase("TMOBNL"))
			{
				setupMode = SETUP_MODE_SINGLE_TMNL;
				return provScreenListTMobNL;
			}
			else if(provider.equalsIgnoreCase("ETISALAT"))
			{
				setupMode = SETUP_MODE_ETISALAT;
				return provScreenListEtisalat;
			}
			else if(provider.equalsIgnoreCase("TMOBNL2"))
				return provScreenListTMobNL2;
			else if(provider.equalsIgnoreCase("KEETA"))
			{
				setupMode = SETUP_MODE_SINGLE;
				return provScreenListKeeta;
			}
		}
		return provScreenListNormal;
	}

	// looks up the product text for a product code and inserts it into the resource string
	private String getTMOBNLProductString(int res, String code)
	{
		// Code 'PP02', for example, inserts '50GB' into res.
		String str = "";
		Logger.LogMessage(1,"Looking for " + code);
		for(int i=0;i<tmobnlprod.length;i++)
		{
			if(tmobnlprod[i][0].equalsIgnoreCase(code))
			{
				str = tmobnlprod[i][1];
				break;
			}
		}
		return ZenvodorApp.insertString(res, str);
	}

	/**
	 * true prepares the first stage: the code section and navigation are hidden and the number is
	 * looked up synchronously, filling the field and kBillName on an MSISDN: reply. false reveals
	 * the code section on the UI thread.
	 */
	private void setupTMobileNL(boolean first)
	{
		if(first)
		{
			setVisibility(R.id.tmobnlback, false);
			setVisibility(R.id.tmobnlnext, false);
			setVisibility(R.id.textView5, false);
			setVisibility(R.id.textView6, false);
			setVisibility(R.id.error2, false);
			setVisibility(R.id.linearLayout3, false);
			// ask the operator for the subscriber number
			String number = TMobileMSISDN.getMSISDN("https://msisdn-lookup.example/tmnlmsisdny.php");
			Logger.LogMessage(1,"Number is " + number);
			if(number!=null && number.startsWith("MSISDN:"))
			{
				EditText t = (EditText)findViewById(R.id.phoneNumber);
				if(t!=null)
				{
					number = number.substring("MSISDN:".length()).trim();
					kBillName = number;
					t.setText(number);
				}
			}
		}
		else
		{
			runOnUiThread(new Runnable() {
				public void run() {
					setVisibility(R.id.textView5, true);
					setVisibility(R.id.textView6, true);
					setVisibility(R.id.error2, true);
					setVisibility(R.id.linearLayout3, true);
				}});
		}
	}

	/**
	 * Sets hoster, product and item per provider. TMOBNL sends the validated product code as both
	 * product and item plus the validation's uniqueId; ETISALAT also writes the addon string into
	 * data3 and the payment account into userTlsData2; others split the flat kProduct, so 4 with
	 * products of 3 and 2 items gives product 1, item 1.
	 */
	private void setHosterAndProduct(NewPlanetDefinition newp)
	{
		if(isTMobileNL())
		{
			Logger.LogMessage(1,"***** TMNL_SETHOSTER ******");
			String prod = Utils.unEncodeString(tmobNLValidation.products);
			newp.selectedProductId = prod;
			newp.selectedProductItemCode = prod;
			newp.selectedHosterId = getTMOBNLHosterId(true);
			newp.userTlsData2 = tmobNLValidation.uniqueId;
		}
		else if(isEtisalat())
		{
			Logger.LogMessage(1,"***** ETISLAT_SETHOSTER ******");
			int ii = kProduct;
			if(hostProducts!=null)
			{
				// kProduct counts items across all products; find the product and item within it
				int pi = 0;
				while(pi<hostProducts.length && ii>=hostProducts[pi].items.length)
				{
					ii -= hostProducts[pi].items.length;
					pi++;
				}
				Logger.LogMessage(1,"Product is " + pi + " item is " + ii);
				if(pi<hostProducts.length)
				{
					newp.selectedProductId = hostProducts[pi].productId;
					newp.selectedProductItemCode = hostProducts[pi].items[ii].productItemCode;
				}
			}
			// The addon codes follow the item code in one string, e.g. the item code then
			// ',EPCAE_ADD_MODATA'.
			String addons = newp.selectedProductItemCode + makeEtisalatAddonString(kAddon, kWantData, kWantSync, kIsPrepaid);
			newp.paymentMethod.data3 = Utils.encodeString8(addons);
			newp.selectedHosterId = getEtisalatHosterID();
			newp.userTlsData2 = Utils.encodeString8(newp.paymentMethod.primary_account_number);
		}
		else
		{
			int ii = kProduct;
			if(hostProducts!=null)
			{
				// kProduct counts items across all products; find the product and item within it
				int pi = 0;
				while(pi<hostProducts.length && ii>=hostProducts[pi].items.length)
				{
					ii -= hostProducts[pi].items.length;
					pi++;
				}
				Logger.LogMessage(1,"Product is " + pi + " item is " + ii);
				if(pi<hostProducts.length)
				{
					newp.selectedProductId = hostProducts[pi].productId;
					newp.selectedProductItemCode = hostProducts[pi].items[ii].productItemCode;
				}
			}
			newp.selectedHosterId = packageInfo.hosters[kHoster].hosterId;
		}
	}

	private void hideKeyboard(int id) {
		EditText et = (EditText) findViewById(id);
		if (et != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
	/**
	 * Watches the phone field so afterTextChanged can check prefixes; phoneOK starts false until a
	 * valid number is typed.
	 */
	private void setupKeeta(int id) {
		vphone = (EditText) findViewById(R.id.phoneNum);
		vphone.addTextChangedListener(this);
		setKeetaButton(id, false, false);
	}
	
	/**
	 * Stores the result in phoneOK; with text true the error line is cleared or set to
	 * ERROR_INVALID_MSISDN.
	 */
	private void setKeetaButton(int id, boolean state, boolean text) {
		Logger.LogMessage(1, "Setting kbutton to "+state);
		phoneOK = state;
		if (text) {
			TextView t = (TextView) findViewById(R.id.textView3k);
			if (t != null) {
				if (phoneOK) {
					t.setText("");
				} else {
					t.setText(R.string.ERROR_INVALID_MSISDN);
				}
			}
		}
	}
		
    /**
     * Compares the Gender spinner with the gender the selected title implies. With titleGendersN,
     * title position 1 maps to 0, so a male selection at position 1 fails. Titles marked -1, and a
     * null table, always pass.
     */
    private boolean genderOK() {
		boolean result = true;
		Spinner s = (Spinner) findViewById(R.id.Gender);
		int position = s.getSelectedItemPosition();
		s = (Spinner) findViewById(R.id.Title);
		int tPos = s.getSelectedItemPosition();
		if (titleGenders != null) {
			tPos = titleGenders[tPos];
			Logger.LogMessage(1, "Gender="+kGender+" -- "+tPos);
			if (tPos != GENDER_ANY) {
				if (position != tPos) {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * Hands server, identifiers, credentials and upload flags from keepResponse and the k fields
	 * to the engine as soon as creation succeeds.
	 */
	private void saveSettings() {
		String zenvodor = UtilsHex.toHexString(keepResponse.zenvodor.zenvodorUuid);
		int device = (int) keepResponse.deviceId;
		String server = keepResponse.zenvodor.modulatorServerName;
		Logger.LogMessage(1, "Saving "+server+" : "+zenvodor+" : "+password);
		boolean doUpload = getState(UPLOAD_FLAG);
		boolean doUploadV = getState(UPLOADV_FLAG);
		ZenvodorApp.getEngine().saveSettings(server, 10910, zenvodor, device, kUserName, kPassword,
				doUpload, doUploadV);
	}
	
	private void setupCreateButton(int id) {
		Button b = (Button) findViewById(id);
		if (b != null) {
			String str = ZenvodorApp.addAppName(R.string.NO_I_DO_NOT_X);
			b.setText(str);
		}
	}
	
	/**
	 * Labels whichever start buttons the current layout has, adding the app name, and sets the
	 * field hints; also used after a language change.
	 */
	private void setupFirstButtons() {
		Button b = (Button) findViewById(R.id.button1);
		if (b != null) {
			String str = ZenvodorApp.addAppName(R.string.YES_I_DO_X);
			b.setText(str);
		}
		b = (Button) findViewById(R.id.buttont1);
		if (b != null) {
			String str = ZenvodorApp.addAppName(R.string.YES_I_DO_X);
			b.setText(str);
		}
		setupCreateButton(R.id.button2);
		setupCreateButton(R.id.buttont2);
		setupCreateButton(R.id.buttonc1);
		setupCreateButton(R.id.buttone2);
		EditText t = (EditText) findViewById(R.id.userName);
		if (t != null) {
			t.setHint(R.string.USER_NAME);
		}
		t = (EditText) findViewById(R.id.password);
		if (t != null) {
			t.setHint(R.string.Password);
		}
	}
	
	/**
	 * With exactly two languages returns the code that is not lang, without its '*': for codes
	 * {'id', '*en'} and lang 'id' it gives 'en'. Otherwise lang is returned unchanged.
	 */
	private String otherLanguage(String lang) {
		if (languageCodes.length == 2) {
			String lc = languageCodes[0];
			if (lc.startsWith("*")) {
				lc = lc.substring(1);
			}
			if (lang.equalsIgnoreCase(lc)) {
				lc = languageCodes[1];
				if (lc.startsWith("*")) {
					lc = lc.substring(1);
				}				
			}
			lang = lc;
		}
		return lang;
	}
	
	/**
	 * The language button shows the flag of the other language, or the CHANGE_LANGUAGE text when
	 * there is no flag; then each textReload pair is refilled.
	 */
	private void reloadText(String lang) {
		setupFirstButtons();
		String other = otherLanguage(lang);
		Logger.LogMessage(1, "got "+other+" from "+lang);
		int flag = getFlag(other);
		Button b = (Button) findViewById(R.id.button3);
		if (b != null) {
			if (flag == -1) {
				String str = ZenvodorApp.getResourceString(R.string.CHANGE_LANGUAGE);
				b.setText(str);
			} else {
				b.setBackgroundResource(flag);
			}
		}
		
		for (int i=0; i<textReload.length; i++) {
			reloadText(textReload[i][0], textReload[i][1]);
		}
	}
	
	private void reloadText(int id, int res) {
		TextView t = (TextView) findViewById(id);
		if (t != null) {
			String str = ZenvodorApp.addAppName(res);
			t.setText(str);
		}
	}

	/**
	 * Paints listed texts with the text colour, sub texts with the second line colour and
	 * textView1 with the title colour.
	 */
	private void colorText(int[] ids, int [] sids, int screen) {
		if (ids != null) {
			for (int i=0; i<ids.length; i++) {
				TextView t = (TextView) findViewById(ids[i]);
				if (t != null) {      
					t.setTextColor(ZenvodorApp.TEXT_COLOUR);
				} else {
					Logger.LogMessage(1, "Screen "+screen+" no id "+ids[i]);
				}
			}
		}
		if (sids != null) {
			Logger.LogMessage(1, "Got "+sids.length+" sub texts");
			for (int i=0; i<sids.length; i++) {
				TextView t = (TextView) findViewById(sids[i]);
				if (t != null) {      
					t.setTextColor(ZenvodorApp.LINE2_TEXT1_COLOUR);
				} else {
					Logger.LogMessage(1, "Screen "+screen+" no sid "+sids[i]);
				}
			}
		}
		TextView t = (TextView) findViewById(R.id.textView1);
		if (t != null) {      
			t.setTextColor(ZenvodorApp.SETUP_TITLE_COLOUR);
		} else {
			Logger.LogMessage(1, "Screen "+screen+" no title ");
		}
	}
	
	/**
	 * Checks e-mail, both names and, when asked, that the birth date lies before now and the
	 * gender fits the title, showing a dialog for the first failure. Reads the widgets directly,
	 * so the screen must contain those views.
	 */
	private boolean validatePersonal(boolean checkGender, boolean checkdate) {
		EditText e = (EditText) findViewById(R.id.emailAddress);
		String email = e.getText().toString();
		if (isValidEmail(email)) {
			String firstName = ((EditText)findViewById(R.id.Name)).getText().toString();
			String surName = ((EditText)findViewById(R.id.SurName)).getText().toString();
			if ((firstName.length() != 0) && (surName.length() !=0)) {
				if (checkdate) {
					DatePicker d = (DatePicker) findViewById(R.id.DateOfBirth);
					Date dt = new Date();
					dt.setDate(1);
					dt.setYear(d.getYear()-1900);
					dt.setMonth(d.getMonth());
					dt.setDate(d.getDayOfMonth());
					Date now = new Date();
					Logger.LogMessage(1, dt.toString()+"--"+now.toString());
					if (dt.getTime() < now.getTime()) {
						if (checkGender) {
							if (genderOK()) {
								return true;
							} else {
								MyDialogs.showInfoDialog(R.string.GENDER_INCORRECT);
							}
						} else {
							return true;
						}
					} else { // in future
						MyDialogs.showInfoDialog(R.string.FUTURE_DOB);
					}
				} else {
					return true;
				}
			} else {
				MyDialogs.showInfoDialog(R.string.PLEASE_ENTER_YOUR_NAME);
			}
		} else { // no valid email
			MyDialogs.showInfoDialog(R.string.ENTER_VALID_EMAIL);
		}
		return false;
	}
	
	
	private void makePlanet() {
		NewPlanetDefinition n = constructNewPlanet();
		Logger.LogLongMessage(1, "New Def= "+n);
	    ZenvodorApp.getEngine().sendCreateNewPlanet(n);
	}
	
	/**
	 * Applies the settings flags to the existing connection without new identifiers, then closes.
	 */
	private void saveSettingsAndReconnect() {
		short search = getStateShort(ISSEARCHABLE_FLAG);
		short visible = getStateShort(ISVISIBLE_FLAG);
		long filter = getFilter(INCLUDE_EMAIL_FLAG, 4L) |
					  getFilter(INCLUDE_PHONE_FLAG, 2L) |
					  getFilter(INCLUDE_NAME_FLAG, 1L);
		Logger.LogMessage(1, "Search="+search+" visible="+visible+" filter="+filter);
		boolean doUpload = getState(UPLOAD_FLAG);
		boolean doUploadV = getState(UPLOADV_FLAG);
		boolean wifi = getState(WIFI_UPLOAD_FLAG);
		boolean wifiv = getState(WIFI_UPLOADV_FLAG);
		Logger.LogMessage(1, "Upload="+doUpload+" UploadV="+doUploadV+" wifi="+wifi+" wifiv="+wifiv);
		ZenvodorApp.getEngine().configureAndReconnect(doUpload, wifi, doUploadV, wifiv,
													  search, visible, filter);
		doExit(RESULT_OK);
	}
	
	private int getFlag(String lang) {
		for (int i=0; i<flagIDs.length; i++) {
			if (lang.equalsIgnoreCase(flagIDs[i])) {
				return flagRes[i];
			}
		}
		return -1;
	}
	
	/**
	 * Stops event delivery and the number lookup; onResume subscribes to the events again.
	 */
	@Override
    public void onStop() {
	  super.onStop();
      clearEvents();
      if (msisdnTask != null) {
    	  msisdnTask.cancel(true);
      }
	}
	
	public void startProgress() {
		MyProgressDialog.show(this, R.string.SYNC_M2);
	}
	
	/**
	 * Handles a number lookup reply. An MSISDN: reply stores the number, selects operator payment
	 * and logs on, continuing through events 30, 20 and 68. A reply starting with NO selects
	 * REG_ERROR2, anything else, null included, REG_ERROR3; failures remove the progress dialog
	 * and release the block.
	 */
	public void passResult(String response) {
		Logger.LogMessage(1, "Got "+response+" from server ");
		int error = R.string.REG_ERROR3;
		if (response != null) {
			if (response.startsWith("MSISDN:")) {
				selectTMobileNLPayment();
				kPhone = response.substring("MSISDN:".length()).trim();
				kBillName = kPhone;
				doLogon(LOGIN_MODE_NORMAL);
				return;				
			} else if (response.startsWith("NO")) {
				error = R.string.REG_ERROR2;
			}
		}
		MyProgressDialog.remove();
		clearBlocked();
		questionMode = QUESTION_MODE_NOTHING;
		MyDialogs.showQuestionDialog(error, R.string.OK, this);
	 }
	
	/**
	 * Only QUESTION_MODE_CLOSE acts, going back one screen after a failed creation in
	 * SETUP_MODE_SINGLE_TMNL.
	 */
	@Override
	public void selectedAnswer(int answer) {
		Logger.LogMessage(1, "Qmode is "+questionMode);
		if (questionMode == QUESTION_MODE_CLOSE) {
			prevScreen();
		}
	}
	
	@Override
	public void selectedCancel() {
		
	}
	
	private void setIgnoreState(boolean state) {
		ZenvodorApp.getEngine().setIgnoreState(state);
	}
	
	/**
	 * Reset for kUserName, which resetPassword took from the userName field.
	 */
	private void doPasswordReset() {
		
		ZenvodorApp.getEngine().sendRequestCredentialReset((short) 2, 
				kUserName, null, null);
	}
	
	/**
	 * Re-enables the blocked button and marks nothing pending.
	 */
	private void clearBlocked() {
		if (blocked != 0) {
			setEnabled(blocked, true);
			blocked = 0;
		}
	}

	private void setBlocked(final int but) {
		blocked = but;
		setEnabled(blocked, false);
	}

	private boolean isBlocked() {
		return blocked != 0;
	}

	/**
	 * Changes focusable and clickable rather than the enabled state, and posts to the UI thread so
	 * event handlers can call it.
	 */
	private void setEnabled(final int id, final boolean state) {
		runOnUiThread(new Runnable() {
			public void run() {
				View v = findViewById(id);
				if (v != null) {
					v.setFocusable(state);
					v.setClickable(state);
				}
			}
		});
	}
	
	private void addCheckboxListener(int id) {
		CheckBox c = (CheckBox) findViewById(id);
		c.setOnCheckedChangeListener(this);
	}
	
	private void setEditText(int id, String str) {
		EditText t = (EditText) findViewById(id);
		if (t != null) {
			t.setText(str);
		}		
	}
	
	private String getEditText(int id) {
		EditText t = (EditText) findViewById(id);
		if (t != null) {
			return t.getText().toString();
		}
		return null;
	}
	
	/**
	 * True when number has the length of some pattern and matches it with 'x' as wildcard, e.g.
	 * '0512345678' fits '05xxxxxxxx'.
	 */
	private boolean validatePhone(String number, String [] list) {
		Logger.LogMessage(1, "Checking number "+number);
		boolean result = true;
		for (int i=0; i<list.length; i++) {
			String v = list[i];
			Logger.LogMessage(1, "Trying "+v);
			if (number.length() == v.length()) {
				boolean valid = true;
				// 'x' in a pattern matches any digit
				for (int j=0; j<number.length() && valid; j++) {
					char c = v.charAt(j);
					if (number.charAt(j) != c) {
						if (c != 'x') {
							valid = false;
						}
					}
				}
				if (valid) {
					return result;
				}
			}
		}
		return false;
	}
	
	/**
	 * GONE removes the view from the layout, unlike setVisibility's INVISIBLE; posted to the UI
	 * thread.
	 */
	private void setVisible(final int id, final boolean state) {
		runOnUiThread(new Runnable() {
			public void run() {
				View v = findViewById(id);
				if (v != null) {
					v.setVisibility(state ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
	
	private void setText(int id, int res) {
		TextView t = (TextView) findViewById(id);
		if (t != null) {
			t.setText(res);
		}
	}
	
	private void setText(int id, String str) {
		TextView t = (TextView) findViewById(id);
		if (t != null) {
			t.setText(str);
		}
	}
	
	/**
	 * Radio group listener of the product screen: the checked ID is the item position, mapped to
	 * its product to show the description when the layout has an explanation view.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		TextView t = (TextView) findViewById(R.id.explanation);
		if (t != null) {
			int index = getProduct(checkedId);
			Logger.LogMessage(1, checkedId+" selected for "+group.getId()+"="+index);
			t.setText(hostProducts[index].description);
		}
		
	}
	
	/**
	 * Text for addon row index: -1 gives an empty string, a zero amount the free text, otherwise
	 * amount and price inserted in turn, so row 2 gives 400 and 30.
	 */
	public static String getEtisalatAddonString(int index, int freeRes, int normalRes) {
        String s = "";
        if (index == -1) {
            return s;
        }
        if (etisalatAddons[index][0] == 0) {
            s = ZenvodorApp.getResourceString(freeRes);
        } else {
			String str = ZenvodorApp.insertNumber(normalRes, etisalatAddons[index][0]);
            s = Utils.insertNumber(str, etisalatAddons[index][1], 36);
        }
        return s;
    }

	/**
	 * Same for etisalatProducts: a zero price gets the FREE text, so row 0 inserts 7 and FREE, row
	 * 1 inserts 250 and 20.
	 */
	private String getEtisalatProductString(int index, int freeRes, int normalRes) {
        String str;
        if (etisalatProducts[index][1] == 0) {
            str = ZenvodorApp.insertNumber(freeRes, etisalatProducts[index][0]);
            String free = ZenvodorApp.getResourceString(R.string.FREE);
            str = Utils.insertString(str, free, 36);
        } else {
            str = ZenvodorApp.insertNumber(normalRes, etisalatProducts[index][0]);
            str = Utils.insertNumber(str, etisalatProducts[index][1], 36);
        }
        return str;
    }

	/**
	 * A choice equal to R.id.yes shows the text with its price; any other value, -1 included,
	 * hides the view.
	 */
	private void configureOrRemoveText(int textid, int value, int res, String price) {
        TextView t = (TextView) findViewById(textid);
        if (t != null) {
            if (value == R.id.yes) {
                String str = ZenvodorApp.getResourceString(res);
                str += " "+price;
                t.setText(str);
            } else {
                t.setVisibility(View.GONE);
            }
        }
	}
	
	/**
	 * Builds the comma-separated addon codes: one storage code per 200 units of the addon row,
	 * then data, sync and prepaid codes. Row 2 (400 units) with data chosen gives
	 * ',EPCAE_ADD_50GB,EPCAE_ADD_50GB,EPCAE_ADD_MODATA'.
	 */
	public static String makeEtisalatAddonString(int aAddon, int aWantData, int aWantSync,
			int aIsPrepaid) {
		String str = "";
		
		if (aAddon != -1) {
			int add = etisalatAddons[aAddon][0];
			
			while (add > 0) {
				str += ",EPCAE_ADD_50GB";
				add -= 200;
			}
		}
		if (aWantData == R.id.yes) {
			str += ",EPCAE_ADD_MODATA";
		}
		if (aWantSync == R.id.yes) {
			str += ",EPCAE_ADD_PIM";
		}
		if (aIsPrepaid == 0) {
			str += ",ISPREPAYED";
		}
		return str;
	}

	/**
	 * Prefix for the chosen account type radio button; empty when none is chosen.
	 */
	private String getEtisalatAccountPrefix() {
		switch (kAccount) {
			case R.id.account1:
				return "MO_";
			case R.id.account2:
				return "EL_";
			case R.id.account3:
				return "AL_";
			}
		return "";
	}
	
	private String getEtisalatHosterID() {
		return "ETISALAT";
	}
	
	/**
	 * For the second and third account types the number is replaced by the master number from
	 * data1, else the e-mail from data1, else the entered e-mail; the first type keeps the phone.
	 */
	private String selectEtislatAccountNumber(String phone) {
		String email = extractValueForUV("email");
		String master = extractValueForUV("masterMobNo");
		if (kAccount == R.id.account2 || kAccount == R.id.account3) {
			if (notEmpty(master)) {
				phone = master;
			} else if (notEmpty(email)) {
				phone = email;
			} else {
				phone = kEmailAddress;
			}
		}
		return phone;
	}

	/**
	 * Normalises the number per stage, using kPhone when phone is empty. Stage 1 uses
	 * international form plus account prefix, so '0501234567' with the first account becomes
	 * 'MO_+971501234567', and the literal 1234 is left as it is; stages 2 and 3 use national form,
	 * possibly replaced by selectEtislatAccountNumber.
	 */
	private void sendEtisalatHosterUserValidation(byte state, String phone) {
        String hid = getEtisalatHosterID();
		if (!notEmpty(phone)) {
			phone = kPhone;
		}
        String prefix = "+"+"971";
        if (state == ETISALAT_VSTAGE1) {
			// doUserValidation
			if (!phone.equals("1234")) {
				if (phone.startsWith("0")) {
					phone = prefix+phone.substring(1);
				} else if (!phone.startsWith("+")) {
					phone = prefix+phone;
				}
			}
			String acc = getEtisalatAccountPrefix();
			phone = acc+phone;
			Logger.LogMessage(1, "Using "+hid+" as hoster "+phone+" as number");
	    	ZenvodorApp.getEngine().sendHosterUserValidation(hid, phone, null);
		} else if (state == ETISALAT_VSTAGE2) { // send phone validation request
			if (phone.startsWith(prefix)) {
				phone = "0"+phone.substring(prefix.length());
			} else if (!phone.startsWith("0")) {
				phone = "0"+phone;
			}
			phone = selectEtislatAccountNumber(phone);
			Logger.LogMessage(1, "Using "+hid+" as hoster "+phone+" as number for SPV");
	    	ZenvodorApp.getEngine().sendStartPhoneValidation(phone, hid, 0L);
		} else if (state == ETISALAT_VSTAGE3) { // complete phone validation
			if (phone.startsWith(prefix)) {
				phone = "0"+phone.substring(prefix.length());
			} else if (!phone.startsWith("0")) {
				phone = "0"+phone;
			}
			phone = selectEtislatAccountNumber(phone);
			EditText t = (EditText) findViewById(R.id.validationcode);
			if (t != null) {
				String code = t.getText().toString();	
				Logger.LogMessage(1, "Using "+hid+" as hoster "+phone+" as number for CPV");
				ZenvodorApp.getEngine().sendCompletePhoneValidation(phone, hid, code);
			}
		}
	}
	
    private boolean notEmpty(String str) {
        return (str != null) && (str.length() != 0);
    }
    
    // data1 holds comma separated name=value pairs
    private String extractValueForUV(String name) {
        // Finds name in data1 and returns the text from one character after it, skipping '=', up
        // to the next comma or the end: 'masterMobNo=0501,x=y' gives '0501'. null when data1 or
        // the name is missing.
        String value = null;
        if (tmobNLValidation.data1 != null) {
            String str = tmobNLValidation.data1;
            int index = str.indexOf(name);
            if (index != -1) {
                int end = str.indexOf(",", index);
                if (end == -1) {
                    end = str.length();
                }
                value = str.substring(index+name.length()+1, end);
            }
        }
        return value;
    }
    
    public static boolean isDataEnable(String str) {
    	return (str.indexOf("EPCAE_ADD_MODATA") != -1);
    }

	public static boolean isPIMEnable(String hosters)
	{
		int ind = hosters.indexOf("EPCAE_ADD_PIM");
		return (ind != -1);
	}
	
	/**
	 * Counts exact storage codes in a comma-separated list: ',EPCAE_ADD_50GB,EPCAE_ADD_50GB'
	 * splits into an empty string and two codes, giving 2, the reverse of makeEtisalatAddonString.
	 * null or shorter strings give 0.
	 */
	public static int addonStorage(String hosters)
	{
		if(hosters== null || hosters.length()< "EPCAE_ADD_50GB".length())
		{
		 return 0;
		}
		String[] skus = hosters.split(",");
		int count=0;
		if(skus!=null && skus.length>0)
		{
			for(int cc=0;cc<skus.length;cc++)
			{
				if(skus[cc].equalsIgnoreCase("EPCAE_ADD_50GB"))
				{
					count++;
				}
			}
			return count;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * From the 9th tap the count is shown; from the 12th the server field appears on the start
	 * screen.
	 */
	private void doSecret() {
		secretCount++;
		if (secretCount > 8) {
			ErrorDialog.showMessage("" + secretCount);
			if (secretCount >= 12) {
				this.setVisibility(R.id.secretServer, true);
			}
		}
	}

	/**
	 * Walks the nested layouts of the date picker, colouring each NumberPicker; level only tracks
	 * the depth.
	 */
	private void configureDate(View v, int level) {
		LinearLayout ll = (LinearLayout) v;
		for (int i = 0; i < ll.getChildCount(); i++) {
			View vTmp = ll.getChildAt(i);
			if (vTmp instanceof NumberPicker) {
				vTmp.setBackgroundColor(Color.LTGRAY);
			} else if (vTmp instanceof LinearLayout) {
				configureDate(vTmp, level + 1);
			}
		}
	}

	/**
	 * SETUP_COUNTRIES_MAP lists pairs as 'language,key,...'; the key paired with the language is
	 * matched with isLangCode and, when found, both country choices take that position. For
	 * 'a,b,c,d' and key 'c' the lookup value is 'd'.
	 */
	private void updateCountry(String key) {
		Logger.LogMessage(1, "using " + key + " to update");
		String map = ZenvodorApp.getUIConfig().getValue("SETUP_COUNTRIES_MAP");
		if (map != null) {
			String sa[] = map.split(",");
			String new1 = null;
			for (int i = 0; i < sa.length; i += 2) {
				if (key.equalsIgnoreCase(sa[i]) && (i + 1 < sa.length)) {
					new1 = sa[i + 1];
					break;
				}
			}
			if (new1 != null) {
				Logger.LogMessage(1, new1 + " for lookup");
				Utils.CountryCode list[] = Utils.getList();
				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						if (list[i].isLangCode(new1)) {
							Logger.LogMessage(1, "Setting country to " + i + " "
									+ list[i].toString());
							kBillCountry = i;
							kCountry = i;
							break;
						}
					}
				}
			} else {
				return;
			}
		} else {
			return;
		}

	}

	/**
	 * Parks the server replies in ZenvodorApp for the next instance, unless doExit ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (saveSettings)
			collectProvData();
		Logger.LogMessage(1, "Prov On destroy");
	}

	/**
	 * Serialises the screen position, then the widgets of every screen up to and including it that
	 * has data, each followed by an end marker. screenNumber must be a valid position because it
	 * indexes provScreenList directly.
	 */
	private void collectAll() {

		SettingCollector coll = new SettingCollector();
		Logger.LogMessage(1, "On screen " + this.screenNumber);
		coll.newScreen(this.screenNumber);
		for (int i = 0; i <= this.screenNumber; i++) {
			ProvScreenData data = this.provScreenList[i];
			if (data.data != null) {
				saveData(coll, data.data);
				coll.addEndMarker();
			}
		}
		String s = coll.getString();
		Logger.LogMessage(1, "Got data of length " + s.length());
		TabConfigScreen.putPrefString("PREF_LOGO", s);
	}

	/**
	 * Reverse of collectAll: reads the screen position, then type, ID and value triples until each
	 * end marker, assigning known IDs to k fields. screenNumber comes from this text before
	 * setupScreen runs in onCreate.
	 */
	private void decodeSaveData(String saved2) {
		SettingCollector coll1 = new SettingCollector(saved2);
		screenNumber = coll1.getScreen();
		Logger.LogMessage(1, "Got screen " + screenNumber);
		while (!coll1.empty()) {
			while (!coll1.endOfResources()) {
				int type = coll1.getIntValue();
				int id = coll1.getIntValue();
				// Types: 0 text entry, 1 spinner, 2 date, 4 radio group
				switch (type) {
				case 0: {
					String str = coll1.getStringValue();
					Logger.LogMessage(1, "Got string for " + id);
					switch (id) {
					case R.id.UserName:
						kUserName = str;
						break;
					case R.id.Password:
						kPassword = str;
						break;
					case R.id.SurName:
						kSurName = str;
						break;
					case R.id.Name:
						kName = str;
						break;
					case R.id.emailAddress:
						kEmailAddress = str;
						break;
					case R.id.Town:
						kTown = str;
						break;
					case R.id.postcode:
						kPostcode = str;
						break;
					case R.id.userName:
						kUserName = str;
						break;
					case R.id.password:
						kPassword = str;
						break;

					case R.id.billName:
						kBillName = str;
						break;
					case R.id.cardNo:
						kCardNo = str;
						break;
					case R.id.pin:
						kPin = str;
						break;
					case R.id.billAddress1:
						kBillAddress1 = str;
						break;
					case R.id.billAddress2:
						kBillAddress2 = str;
						break;
					case R.id.billTown:
						kBillTown = str;
						break;
					case R.id.phoneNum:
						kPhone = str;
						break;
					case R.id.deviceName:
						kDeviceName = str;
						break;
					case R.id.phoneE1:
						kPhone = str;
						break;
					default:
						break;
					}
					break;
				}
				case 2: {
					long date = coll1.getLongValue();
					Logger.LogMessage(1, "Got date " + new Date(date).toString()
							+ " for " + id);
					kDateOfBirth = date;
					break;
				}
				// getIntValue returns -1 when the expected marker is not in place; decoding stops
				// with what has been read so far.
				case -1:
					Logger.LogMessage(1, "Error parsing string");
					return;
				default:
					int val = coll1.getIntValue();
					Logger.LogMessage(1, "Got int " + val + " for " + id);
					switch (type) {
					case 4:
						switch (id) {
						case R.id.whichAccount:
							kAccount = val;
							break;
						case R.id.wantSync:
							kWantSync = val;
							break;
						case R.id.wantData:
							kWantData = val;
							break;
						case R.id.addons:
							kAddon = val;
							
							break;
						case R.id.products:
							kProduct = val;
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (id) {
						case R.id.Title:
							kTitle = val;
							break;
						case R.id.paymentMethod:
							kPaymentMethod = val;
							break;
						case R.id.Gender:
							kGender = val;
							break;
						case R.id.month:
							kMonth = val;
							break;
						case R.id.year:
							kYear = val;
							break;
						case R.id.hoster:
							kHoster = val;
							break;
						case R.id.country:
							kCountry = val;
							break;
						case R.id.billCountry:
							kBillCountry = val;
							break;
						}
						break;
					}
					break;
				}
			}
		}
	}

	/**
	 * Writes each item as type, ID and value. Widgets on the current layout are read directly;
	 * items of earlier screens fall back to their k field. Checkboxes write nothing, so kCheckBox
	 * is not part of the saved form, and a radio group missing from the switch saves 1.
	 */
	private void saveData(SettingCollector coll1, DataCollectionItem data[]) {
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				DataCollectionItem item = data[i];
				switch (item.type) {
				case DataCollectionItem.TYPE_DATEPICKER: {
					DatePicker dp = (DatePicker) findViewById(item.resourceId);
					long val;
					if (dp != null) {
						Date d = new Date();
						d.setDate(1);
						d.setYear(dp.getYear() - 1900);
						d.setMonth(dp.getMonth());
						d.setDate(dp.getDayOfMonth());
						val = d.getTime();
						coll1.addResource(item.type, item.resourceId, val);
					} else {
						val = kDateOfBirth;
						coll1.addResource(item.type, item.resourceId, val);
					}
					break;
				}
				case DataCollectionItem.TYPE_EDIT_TEXT: {
					EditText et = (EditText) findViewById(item.resourceId);
					String str = "";
					if (et != null) {
						Editable eee = et.getText();
						if (eee != null) {
							str = eee.toString();
						}
					} else {
						switch (item.resourceId) {
						case R.id.UserName:
							str = this.kUserName;
							break;
						case R.id.Password:
							str = this.kPassword;
							break;
						case R.id.SurName:
							str = this.kSurName;
							break;
						case R.id.Name:
							str = this.kName;
							break;
						case R.id.emailAddress:
							str = this.kEmailAddress;
							break;
						case R.id.Town:
							str = this.kTown;
							break;
						case R.id.postcode:
							str = this.kPostcode;
							break;
						case R.id.userName:
							str = this.kUserName;
							break;
						case R.id.password:
							str = this.kPassword;
							break;

						case R.id.billName:
							str = this.kBillName;
							break;
						case R.id.cardNo:
							str = this.kCardNo;
							break;
						case R.id.pin:
							str = this.kPin;
							break;
						case R.id.billAddress1:
							str = this.kBillAddress1;
							break;
						case R.id.billAddress2:
							str = this.kBillAddress2;
							break;
						case R.id.billTown:
							str = this.kBillTown;
							break;
						case R.id.phoneNum:
							str = this.kPhone;
							break;
						case R.id.deviceName:
							str = this.kDeviceName;
							break;
						case R.id.phoneE1:
							str = this.kPhone;
							break;
						case R.id.vPassword:
							str = this.kPassword;
							break;
						}
					}
					coll1.addResource(item.type, item.resourceId, str);
					break;
				}
				case DataCollectionItem.TYPE_SPINNER: {
					Spinner sp = (Spinner) findViewById(item.resourceId);
					int val = -1;
					if (sp != null) {
						val = sp.getSelectedItemPosition();
					} else {
						switch (item.resourceId) {
						case R.id.Title:
							val = this.kTitle;
							break;
						case R.id.paymentMethod:
							val = this.kPaymentMethod;
							break;
						case R.id.Gender:
							val = this.kGender;
							break;
						case R.id.month:
							val = this.kMonth;
							break;
						case R.id.year:
							val = this.kYear;
							break;
						case R.id.hoster:
							val = this.kHoster;
							break;
						case R.id.country:
							val = this.kCountry;
							break;
						case R.id.billCountry:
							val = this.kBillCountry;
							break;
						}
					}
					coll1.addResource(item.type, item.resourceId, val);
					break;
				}
				case DataCollectionItem.TYPE_RADIOGROUP: {
					RadioGroup rg = (RadioGroup) findViewById(item.resourceId);
					int val = 1;
					if (rg != null) {
						val = rg.getCheckedRadioButtonId();
						Logger.LogMessage(1, "Got " + val + " for rg " + item.resourceId);
					} else {
						switch (item.resourceId) {
						case R.id.whichAccount:
							val = this.kAccount;
							break;
						case R.id.addons:
							 val = this.kAddon;
							 break;
						case R.id.products:
							val = this.kProduct;
							break;
						case R.id.wantSync:
							val = this.kWantSync;
							break;
						case R.id.wantData:
							val = this.kWantData;
							break;
						}
					}
					coll1.addResource(item.type, item.resourceId, val);
					break;
				}
				case DataCollectionItem.TYPE_CHECKBOX:
					break;
				default:
					Logger.LogMessage(1, "Unknown type in data collection");
					break;
				}
			}
		}
	}

	/** Collect and save all the temporary data */
	void collectProvData() {
		// Saves the server replies only; the entries go through PREF_LOGO.
		MyDataObject obj = new MyDataObject();
		obj.id = 987654321;
		obj.packageInfo = this.packageInfo;
		obj.hostProducts = this.hostProducts;
		obj.tmobNLValidation = this.tmobNLValidation;
		obj.keepResponse = this.keepResponse;
		Logger.LogMessage(1, "Collecting " + obj);
		ZenvodorApp.saveProvData(obj);
	}

	/** Retrieve all the temporary data - if any. */
	void restoreData() {
		// Takes back the replies parked by an earlier instance's onDestroy; null after doExit
		// cleared them.
		MyDataObject obj = ZenvodorApp.getProvData();
		Logger.LogMessage(1, "Got " + obj + " as retained ");
		if (obj != null) {
			this.packageInfo = obj.packageInfo;
			this.hostProducts = obj.hostProducts;
			this.tmobNLValidation = obj.tmobNLValidation;
			this.keepResponse = obj.keepResponse;
		}
	}

	/**
	 * Holder for the replies that outlive the activity.
	 */
	public static class MyDataObject {
		int id = 123;
		PackageInfoResponse packageInfo;
		HostingProduct hostProducts[];
		HosterUserValidationStatus tmobNLValidation;
		PlanetResponse keepResponse;

		MyDataObject() {
		}

		public String toString() {
			return "id=" + this.id;
		}
	}

	/**
	 * Orders strings with the default locale's Collator.
	 */
	public static class StringComparator implements Comparator<String> {
		public int compare(String obj1, String obj2) {
			return comparator.compare(obj1, obj2);
		}

		private Comparator comparator;

		StringComparator() {
			this.comparator = Collator.getInstance();
		}
	}

	/**
	 * EXCLUDE_PIM 1 skips the sync screen E7 on the free product path.
	 */
	public static boolean doWeHidePIM() {
		int id = ZenvodorApp.getUIConfig().getValue("EXCLUDE_PIM", 10);
		Logger.LogMessage(1, "ExPIM" + id);
		return (id == 1);
	}

	/**
	 * Text format for the saved form. Numbers are hex fields followed by a marker: ':' after the
	 * screen position, '#' after each type, ID or value, and ';' after each screen's items. The
	 * readers take an int as exactly 8 hex characters and a long as 16, so the encoder's hex must
	 * have those widths.
	 */
	public class SettingCollector {
		StringBuffer buffer;
		public static final char SCREEN_MARKER = ':';
		public static final char VALUE_MARKER = '#';
		public static final char END_MARKER = ';';

		public SettingCollector() {
			this.buffer = new StringBuffer();
		}

		public SettingCollector(String saved) {
			this.buffer = new StringBuffer(saved);
		}

		public String getString() {
			return this.buffer.toString();
		}

		public void newScreen(int screen) {
			addValue(screen, SCREEN_MARKER);
		}

		/**
		 * Appends the hex of value with no marker; used for both halves of a long and for string
		 * lengths.
		 */
		private void addValueAlone(int value) {
			String str = UtilsHex.toHexString(value);
			buffer = this.buffer.append(str);
		}

		private void addValue(int value, char marker) {
			addValueAlone(value);
			this.buffer.append(marker);
		}

		/**
		 * Writes the high and low 32 bits as two 8-character fields, read back as one 16-character
		 * field: 0x100000002 becomes '00000001' then '00000002'.
		 */
		private void addValue(long value, char marker) {
			int value1, value2;
			value1 = (int) (value >> 32);
			value2 = (int) value;
			addValueAlone(value1);
			addValueAlone(value2);
			this.buffer.append(marker);
		}

		/**
		 * A string is its length, then 4 hex characters per character, as getStringValue expects:
		 * 'abc' is a length field of 3, 12 hex characters and '#'.
		 */
		private void addValue(String value, char marker) {
			addValueAlone(value.length());
			String str = UtilsHex.displayHexString(value);
			buffer = this.buffer.append(str);
			this.buffer.append(marker);
		}

		public void addEndMarker() {
			this.buffer.append(END_MARKER);
		}

		/**
		 * Consumes a ';' at the front; the decoder calls it before each triple to find the end of
		 * a screen's items.
		 */
		public boolean endOfResources() {
			boolean found = false;
			if (this.buffer.charAt(0) == END_MARKER) {
				this.buffer.deleteCharAt(0);
				found = true;
			}
			return found;
		}

		public void addResource(int type, int id, int value) {
			addValue(type, VALUE_MARKER);
			addValue(id, VALUE_MARKER);
			addValue(value, VALUE_MARKER);
		}

		public void addResource(int type, int id, String value) {
			addValue(type, VALUE_MARKER);
			addValue(id, VALUE_MARKER);
			addValue(value, VALUE_MARKER);
		}

		public void addResource(int type, int id, long value) {
			addValue(type, VALUE_MARKER);
			addValue(id, VALUE_MARKER);
			addValue(value, VALUE_MARKER);
		}

		/**
		 * Parses through a long and casts, so 'ffffffff' comes back as -1 and negative values such
		 * as an unset kAddon survive the round trip.
		 */
		private int removeInt() {
			String str = this.buffer.substring(0, 8);
			this.buffer.delete(0, 8);
			return (int) Long.parseLong(str, 16);
		}

		/**
		 * parseUnsignedLong accepts every 16-digit value, including those of negative longs.
		 */
		private long removeLong() {
			String str = this.buffer.substring(0, 16);
			this.buffer.delete(0, 16);
			return Long.parseUnsignedLong(str, 16);
		}

		/**
		 * Peeks at the length field without consuming it, so getStringValue can check the marker
		 * first; lengths are never negative.
		 */
		private int decodeInt() {
			String str = this.buffer.substring(0, 8);
			return Integer.parseInt(str, 16);
		}

		public boolean empty() {
			return (this.buffer.length() == 0);
		}

		/**
		 * Reads the position only when ':' follows the first 8 characters, then drops the marker;
		 * -1 otherwise.
		 */
		public int getScreen() {
			int res = -1;
			if (this.buffer.charAt(8) == SCREEN_MARKER) {
				res = removeInt();
				this.buffer.deleteCharAt(0);
			}
			return res;
		}

		/**
		 * Same with '#'; -1 on a mismatch, which the decoder treats as an error when it was
		 * reading a type.
		 */
		public int getIntValue() {
			int res = -1;
			if (this.buffer.charAt(8) == VALUE_MARKER) {
				res = removeInt();
				this.buffer.deleteCharAt(0);
			}
			return res;
		}

		/**
		 * Expects '#' after 16 characters; -1 on a mismatch.
		 */
		public long getLongValue() {
			long res = -1;
			if (this.buffer.charAt(16) == VALUE_MARKER) {
				res = removeLong();
				this.buffer.deleteCharAt(0);
			}
			return res;
		}

		/**
		 * Checks for '#' after the length field and 4 characters per string character before
		 * consuming anything, then removes the length, the text and the marker; null on a
		 * mismatch.
		 */
		public String getStringValue() {
			String res = null;
			int length = decodeInt();
			if (this.buffer.charAt(8 + length * 4) == VALUE_MARKER) {
				this.buffer.delete(0, 8);
				String str = this.buffer.substring(0, length * 4);
				this.buffer.delete(0, 1 + length * 4);
				res = UtilsHex.fromHexStringS(str);
			}
			return res;
		}
	}

} // end class ProvisionActivity
