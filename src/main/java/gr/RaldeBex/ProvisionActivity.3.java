package gr.RaldeBex;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import com.Zenvodor.Logger;
import com.Zenvodor.PlanetResponse;
import com.Zenvodor.Utils;
import java.util.Date;


public class ProvisionActivity extends MyActivity implements View.OnClickListener, TextWatcher, EventListener, AdapterView.OnItemSelectedListener, MyDialogs.TextEditListener,
        MyDialogs.PictureSelectListener, CompoundButton.OnCheckedChangeListener, CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener, MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener
{

    int screenNumber;
    int loginMode;
    Bitmap background;
    String kUserName;
    String kName;
    String kSurName;
    String kPassword;
    String kPhone;
    String kEmailAddress;
    int kTitle;
    int kGender;
    int kProduct;
    int kMonth;
    int kYear;
    int kHoster;
    int kPaymentMethod;
    int kAddon;
    int kCheckBox;
    int kWantData;
    int kWantSync;
    PlanetResponse keepResponse;
    boolean agreeLicense;
    boolean planetReady;
    byte paymentMethod;
    int kIsPrepaid;
    String kBillName;
    String kAccessToken;
    String kCardNo;
    String kBillAddress1;
    String kBillAddress2;
    String kBillTown;
    String kPostcode;
    int kBillCountry;
    String kPin;
    String kDeviceName;
    long kDateOfBirth;
    int kCountry;
    String countryList[];
    int kImageIcon;
    private boolean saveSettings = true;
    ProvScreenData screenData;
    private ProvScreenData[] provScreenList = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        int nohelp = ZenvodorApp.getUIConfig().getValue("HIDE_WIZARD_TITLE", 10);

        // requestFeature must come before any content is added to the window, so this check stays
        // ahead of setupScreen.
        if (nohelp == 1)
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setIgnoreState(true);
        restoreData();
        setTitle(ZenvodorApp.appTitle);

        provScreenList = getScreenList();
        countryList = getCountryList();
        String value = ZenvodorApp.getUIConfig().getValue("COUNTRY");
        // Both the account and billing country start from the configured country. -1 means it was
        // not found in countryList.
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
            kGender = 1;
            kUserName = "";
            kPhone = "";
            kPassword = "";
            kEmailAddress = "";
            kProduct = 0;
            kPaymentMethod = 0;
            kMonth = 0;
            kYear = 0;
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
            kDeviceName = ZenvodorApp.getResourceString(R.string.DEFAULT_DEVICE_NAME);
            kDeviceName = Utils.insertString(kDeviceName, PhoneInfo.getPhoneModel());
            Date d = new Date();
            // The date of birth defaults to the current time in milliseconds.
            kDateOfBirth = d.getTime();
            screenNumber = 0;
        }


        background = BitmapLoader.getBitmapFromAsset("icons/provision_back.png");


        String logo = TabConfigScreen.getPrefString("PREF_LOGO", null);

        if (logo != null && logo.length() != 0) {
            // This runs after the defaults above are assigned, so anything it sets takes
            // precedence over them.
            decodeSaveData(logo);
        }


        setupScreen();

        MyDialogs.showHelpDialog(10);


        registerEvents();
        setupLanguage();

    }

    private void doLogon(int mode) {

        loginMode = mode;
        String hoster = getServer();

        Logger.LogMessage(1, "Using " + hoster);
        ZenvodorApp.getEngine().startRegistration(hoster, "Pass");
    }

    private void sendFirstRequest() {
        String pack = getPackage();
        if (pack != null)
            Logger.LogMessage(1, "Using " + pack + " as package name");
        // An empty package name first asks the engine for one. Otherwise the installer check runs
        // with that name.
        if (pack.length() == 0)
            ZenvodorApp.getEngine().sendGetPackageString(16L);
        else
            ZenvodorApp.getEngine().sendCheckInstallerAndGetHosters(0L, pack);

    }

    private void registerEvents() {
        // Keep this list of event codes in step with clearEvents.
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

    @Override
    public void onPause() {
        // Screen data is collected only while saveSettings is set, and before the superclass pause
        // runs.
        if (saveSettings)
            collectAll();
        super.onPause();
    }

    @Override
    public void onResume() {

        // Listeners are registered again on every resume. onCreate has registered them once
        // already.
        registerEvents();

        super.onResume();
    }

    private void nextScreen(boolean save) {

        if (save) {

            // When save is false, input on the current screen is not collected before moving on.
            collectData(screenData.data);
        }
        // A forwardScreen of -1 moves to the next screen in the list. -2 does the same, but moves
        // one screen further when paymentMethod is 2. -3 always skips the following screen, so
        // screen 4 goes to 6. Any other value is an absolute index.
        if (screenData.forwardScreen == -1)
        {
            screenNumber++;

            setupScreen();
        }
        else if (screenData.forwardScreen == -2)
        {// skip one more screen when payment method is 2
            if (paymentMethod == 2)
            {
                Logger.LogMessage(1, "Skipping payment phone number is " + kBillName);

                screenNumber++;
            }

            screenNumber++;
            setupScreen();
        }
        else if (screenData.forwardScreen == -3)
        {// skip the following screen

            screenNumber++;
            Logger.LogMessage(1, "Skipping screen " + screenNumber);
            screenNumber++;

            setupScreen();

        }
        else
        {
            screenNumber = screenData.forwardScreen;
            setupScreen();
        }
    }

    private void prevScreen() {
        // Data is collected before every back branch, including exit and stay, so edits on this
        // screen are kept.
        collectData(screenData.data);
        // A backScreen of -1 goes back one screen and -4 goes back two. -2 leaves the activity
        // cancelled and -5 keeps the current screen. Any other value is an absolute index.
        if (screenData.backScreen == -1)
        {
            screenNumber--;
            setupScreen();
        }
        else if (screenData.backScreen == -4)
        {
            screenNumber -= 2;
            setupScreen();
        }
        else if (screenData.backScreen == -2)
            doExit(RESULT_CANCELED);
        else if (screenData.backScreen == -5)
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

    private void setupScreenByID(int ID) {
        // Screen numbers are positions in provScreenList, not ids, so the matching position
        // becomes screenNumber. If no screen has this id, nothing changes.
        for (int i = 0; i < provScreenList.length; i++)
            if (provScreenList[i].id == ID) {
                setupAndSetScreen(i);
                break;
            }
    }


}
