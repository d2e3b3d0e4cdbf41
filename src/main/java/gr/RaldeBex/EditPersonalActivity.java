/*
 * Edits a person's name, title, birth date and lists of aliases, emails, phones and addresses
 * taken from TabConfigScreen.personalInfo, using one of four layouts picked by three feature
 * flags. Each list is shown one entry at a time through a numbered spinner: when the selection
 * moves, the fields of the entry being left are written back into its list element before the new
 * one is loaded, and the spinners table remembers each spinner's last position for this. On
 * update, the visible entries are flushed, then names, owner, birth date, prefix and the four
 * lists are written into an engine packet whose length is summed up front, and the packet is sent.
 * An alias picture picked from the gallery or camera waits in imageName until getAlias attaches
 * it, and engine event 41 redraws the picture when a downloaded icon matches the shown alias.
 */
package gr.RaldeBex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zenvodor.CompleteAddress;
import com.Zenvodor.CompleteAlias;
import com.Zenvodor.CompleteEmail;
import com.Zenvodor.CompletePhone;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.PIAddress;
import com.Zenvodor.PIAlias;
import com.Zenvodor.PIBase;
import com.Zenvodor.PIEmail;
import com.Zenvodor.PIPhone;
import com.Zenvodor.PersonalInfo;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Acts as its own listener for spinner selections, clicks, the picture-source question dialog,
 * engine events and the title bar's two buttons.
 */
public class EditPersonalActivity extends MyActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, MyDialogs.QuestionDialogListener, EventListener, TitleBarAndTwoButtons.TitleListener
{
    /**
     * Dialog id passed to showDialog from the dob button and matched in onCreateDialog.
     */
    private static final int START_DATE = 0;
    /**
     * The position in each type array is the number stored in the entry's type field: setAddress,
     * setPhone and setEmail select that spinner position, and the getters store the selected
     * position, so reordering these arrays changes the meaning of stored types.
     */
    public static final int[] addressType = {R.string.HOME, R.string.OFFICE, R.string.POSTBOX, R.string.SECOND_HOME};
    public static final int[] phoneType = {R.string.HOME, R.string.OFFICE, R.string.MOBILE_OFFICE, R.string.MOBILE_PERSONAL};
    public static final int[] emailType = {R.string.PERSONAL, R.string.CORPORATE, R.string.OTHER_EMAIL};

    /**
     * Every id here gets this activity as its click listener in populateScreen; ids absent from
     * the chosen layout are skipped by the null check in setupButton.
     */
    public static final int[] buttons = {R.id.aliasAdd, R.id.aliasDefault, R.id.aliasDelete, R.id.emailAdd, R.id.emailDefault, R.id.emailDelete,
	R.id.phoneAdd, R.id.phoneDefault, R.id.phoneDelete, R.id.addressAdd, R.id.addressDefault, R.id.addressDelete,
	R.id.update, R.id.back};

    /**
     * The add and delete buttons, given the PBUTTON1 background in populateScreen.
     */
    public static final int[] bt = {R.id.aliasAdd, R.id.aliasDelete, R.id.emailAdd, R.id.emailDelete, R.id.phoneAdd, R.id.phoneDelete, R.id.addressAdd, R.id.addressDelete};
    /**
     * Text views recoloured with TEXT_COLOUR in onCreate; ids that the current layout lacks are
     * skipped.
     */
    public static final int[] tv = {R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8,
	R.id.textView11, R.id.textView15, R.id.textView18, R.id.textView21, R.id.textView25, R.id.textView28,
	R.id.textView31, R.id.textView35, R.id.textView39, R.id.textView310, R.id.textView319, R.id.textView312, 
	R.id.textView313,R.id.textView314, R.id.textView315, R.id.textView316, R.id.textView317,R.id.textView318};

    /**
     * Rows of {spinner id, last selected position}, starting at -1, assigned in onCreate only when
     * FD_FULL_EDIT_CONTACT is on; onItemSelected reads the old position here before overwriting
     * it.
     */
    int spinners[][];
    /**
     * Rows of {default button id, state}, where setButtonState stores 1 or 0; the starting -1
     * means no state has been set yet.
     */
    int buttonState[][];

    public static final int SELECT_PICTURE = 1;
    public static final int USE_CAMERA = 2;
    public static final byte SELECT_SOURCE = 0;
    public static final byte SELECT_REMOVE = 1;
    /**
     * Tells selectedAnswer how to read the answer; onClick sets it to SELECT_SOURCE before asking
     * for a picture source.
     */
    byte selectMode;
    String countryList[];
    public static final String IMAGE_RESULT = "com.zenvodor.image";
    public static final String TEXT_RESULT = "com.zenvodor.text";

    /**
     * Created in populateScreen from the stored birth date, changed in place by DateListener
     * through onCreateDialog, and read when the update packet is built.
     */
    Calendar dofBirth = null;
    /**
     * Working lists built by copy(), so adds and deletes change only these Vectors; the elements
     * are the same objects as in personalInfo's arrays, so field edits reach both.
     */
    public Vector<PIAddress> addresses;
    public Vector<PIEmail> emails;
    public Vector<PIPhone> phone;
    public Vector<PIAlias> aliases;
    /**
     * A camera file is named directory + "PI_" + yyyyMMdd_HHmmss + ".jpg", for example
     * PI_20240102_130405.jpg.
     */
    public static final String IMAGE_PREFIX = "PI_";
    public static final String IMAGE_SUFFIX = ".jpg";

    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
	int presource;
	// The no-title feature has to be requested before setContentView below.
	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Layout choice: FD_FULL_EDIT_CONTACT off gives edit_personal_small; on with
        // FD_FULL_EDIT_CONTACT2 off gives edit_personal_medium2; both on gives edit_personal when
        // FD_SMALL_EDIT_CONTACT is also on and edit_personal_smallest when it is off.
        if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT)) {
	    if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT2)) {
		if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT)) {
		    Logger.LogMessage(1, "In full3");
		    presource = R.layout.edit_personal;
		}
		else {
		    Logger.LogMessage(1, "In smallest");
		    presource = R.layout.edit_personal_smallest;
		}
	    }
	    else {
		Logger.LogMessage(1, "In medium");
		presource = R.layout.edit_personal_medium2;
	    }
	}
	else {
	    Logger.LogMessage(1, "In small");
	    presource = R.layout.edit_personal_small;
	}

	LinearLayout providelayout = (LinearLayout)getViewFromResource(presource, null);
	int resid = ZenvodorApp.BACK_BUTTON;
	String title = ZenvodorApp.getResourceString(R.string.EDIT_PERSONAL_INFO);
	TitleBarAndTwoButtons titledetails;
	// A non-zero BACK_BUTTON is handed to the title bar as the left button resource with the
	// second flag true; otherwise the left button shows the BACK string.
	if(resid != 0) 
	    titledetails = new TitleBarAndTwoButtons(this, title, resid, R.string.UPDATE, this,false, true, false);
	else
	    titledetails = new TitleBarAndTwoButtons(this, title, R.string.BACK, R.string.UPDATE, this, false, false, false);
	// Inserted at index 0 so the title bar sits above the inflated layout.
	providelayout.addView(titledetails, 0);
        setContentView(providelayout);
	// Listens for engine event 41 so a pending alias icon download can refresh the picture.
	register();
	LinearLayout lb3 = (LinearLayout)findViewById(R.id.titleBar);
        if(lb3 != null)
            lb3.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());


	if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT)) {
	    // Every position starts at -1, so the first selection of a spinner saves nothing back.
	    int spin[][] = { {R.id.aliasNo, -1}, {R.id.phoneNo, -1}, {R.id.emailNo, -1}, {R.id.addressNo, -1}};
	    spinners = spin;
	    int buttons[][] = { {R.id.aliasDefault, -1}, {R.id.phoneDefault, -1}, {R.id.emailDefault, -1}, {R.id.addressDefault, -1}};
	    buttonState = buttons;
	}

	TextView t1 = (TextView)findViewById(R.id.title);
	if(t1 != null)
	    t1.setTextColor(ZenvodorApp.TITLEBAR_TEXT);

	for(int i = 0; i < tv.length; i++) {
	    TextView tx = (TextView)findViewById(tv[i]);
	    if(tx != null)
		tx.setTextColor(ZenvodorApp.TEXT_COLOUR);
	}

	TextView t2 = (TextView)findViewById(R.id.textView1); /* Title */
	if(t2 != null)
	    t2.setTextColor(ZenvodorApp.SETUP_TITLE_COLOUR);
	// Without personalInfo, only the back button is wired and the working lists stay null.
	if(TabConfigScreen.personalInfo != null)
	    populateScreen(TabConfigScreen.personalInfo);
	else
	    setupButton(R.id.back);
	// Keeps the soft keyboard hidden when the screen opens.
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }



    <T extends Object> Vector<T> copy(T list[])
    {
	Vector<T> v = new Vector<T>();
	for(int i=0; i < list.length; i++)
	    v.addElement(list[i]);
	return v;
    }
    <T> void add(int spinnerid, Vector<T> list, T item)
    {
	list.addElement(item);
	Spinner s = populateSpinner(spinnerid, list.size());
	if(s != null)
	    s.setSelection(list.size() -1);
    }	

    <T> void delete(int spinnerid, Vector<T> list)
    {
	Spinner s = (Spinner)findViewById(spinnerid);
	if(s != null)
	{
	    int index = s.getSelectedItemPosition();
	    Logger.LogMessage(1, "" + spinnerid + " has " + index + " selected from " +  list.size());

	    if(index >= 0 && index < list.size())
	    {
		list.removeElementAt(index);
		populateSpinner(spinnerid, list.size());
		if(list.size() == 0)
		    clearSpinnerSettings(spinnerid);
		else
		    if(index < list.size())
			s.setSelection(index);
		    else
			s.setSelection(list.size() -1);
	    }
	}
    }
    /**
     * Makes the selected entry the only default by clearing the flag on every other entry; the
     * button is lit only for a valid selection, and with nothing selected (index -1) all flags end
     * up cleared.
     */
    void setDefault(int buttonid, Vector list, int spinnerid)
    {
	Spinner s = (Spinner)findViewById(spinnerid);
	if(s != null)
	{
	    int index = s.getSelectedItemPosition();
	    Logger.LogMessage(1, "" + spinnerid + " has " + index + " on ");
	    for(int i=0; i < list.size(); i++)
		((PIBase)list.elementAt(i)).setDefault(i == index);
	    if(index >= 0 && index < list.size())
		setButtonState(buttonid, ((PIBase)list.elementAt(index)).isDefault());

	}
    }

    private void populateScreen(PersonalInfo p)
    {
	if(p != null)
	{
	    countryList = ProvisionActivity.getCountryList();
	    setEditText(R.id.Name, p.firstName);
	    setEditText(R.id.SurName, p.lastName);
	    setEditText(R.id.Title, p.prefix);
	    ImageView image = (ImageView)findViewById(R.id.aliasPicture);
	    image.setOnClickListener(this);
	    image.setClickable(true);
	    dofBirth = Calendar.getInstance();
	    // Converts the stored birth date to milliseconds for the Calendar that the date picker
	    // edits.
	    dofBirth.setTimeInMillis(p.birthdate.getDateAsMs());

	    Logger.LogMessage(1, "DOB=" + Utils.formatDate(dofBirth));
	    if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT2))
	    {
		Button date = (Button)findViewById(R.id.dob);
		date.setOnClickListener(this);
		// dt[1] is the day, dt[2] the month and dt[3] the year; the month is reduced by one to
		// match the zero-based month that DateListener passes to the same formatDate.
		int dt[] = p.birthdate.toArray();
		int year = dt[3]; int day = dt[1]; int month = dt[2] - 1;
		date.setText(Utils.formatDate(day, month, year));
	    }


	    // The numbered spinners get labels 1..n sized from personalInfo's arrays, and this
	    // activity as their selection listener.
	    populateSpinner(R.id.aliasNo, p.aliases.length);
	    populateSpinner(R.id.phoneNo, p.phone.length);
	    populateSpinner(R.id.emailNo, p.emails.length);
	    populateSpinner(R.id.addressNo, p.addresses.length);
	    int i;
	    for(i = 0; i < buttons.length; i++)
		setupButton(buttons[i]);
	    for(i = 0; i < bt.length; i++)
		setupButtonColor(bt[i]);
	    // The type spinners show the localized strings of the type arrays, in array order.
	    populateSpinner(R.id.emailType, emailType);
	    populateSpinner(R.id.addressType, addressType);
	    populateSpinner(R.id.phoneType, phoneType);


	    if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT2))
	    { 
		ArrayAdapter<String> fAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryList);
		fAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner country = (Spinner)findViewById(R.id.Country);
		country.setAdapter(fAdapter2);
	    }	


	    // The working lists are made after the spinners are sized from the same arrays, so spinner
	    // positions index these Vectors directly.
	    emails = copy(p.emails);
	    aliases = copy(p.aliases);
	    addresses = copy(p.addresses);
	    phone = copy(p.phone);
	
	    // The fuller layouts show the first entry of each list, or empty fields for an empty list;
	    // otherwise only the default alias is shown, and for emails each default found is shown in
	    // turn, so the last default wins.
	    if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT))
	    {
		if(emails.size() > 0)
		    setEmail(emails.elementAt(0));
		else
		    setEmail(null);

		if(aliases.size() > 0)
		    setAlias(aliases.elementAt(0));
		else
		    setAlias(null);

		if(phone.size() > 0)
		    setPhone(phone.elementAt(0));
		else
		    setPhone(null);
		// Address fields are filled only with FD_FULL_EDIT_CONTACT2; with no addresses, the
		// country spinner starts at the configured default country.
		if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT2))
		{
		if(addresses.size() > 0)
		    setAddress(addresses.elementAt(0));
		else
		    setDefaultCountry();
		}	
	    }
	    else
	    {
		for(i=0; i < aliases.size(); i++)
		{
		    PIAlias ali = aliases.elementAt(i);
		    if(ali.isDefault())
		    {
			setAlias(aliases.elementAt(i));
			break;
		    }
		}

		for(i=0; i < emails.size(); i++)
		{
		    PIEmail e = emails.elementAt(i);
		    if(e.isDefault())
			setEmail(emails.elementAt(i));
		}
	    }
	}

    }


    

    /**
     * Ids absent from the current layout are skipped.
     */
    private void setupButton(int id)
    {
	Button button = (Button)findViewById(id);
	if(button != null)
	    button.setOnClickListener(this);
    }



    private void setupButtonColor(int id)
    {
	Button button = (Button)findViewById(id);
	if(button != null)
	{
	    button.setBackgroundResource(ZenvodorApp.PBUTTON1);
	}
    }

    /**
     * Labels run from "1" to count, so count 3 gives "1","2","3" and count 0 gives an empty
     * adapter; the spinner is returned so add can move its selection.
     */
    private Spinner populateSpinner(int id, int count)
    {
	Spinner s = (Spinner)findViewById(id);
	if(s != null)
	{
	    String[] values = new String[count];
	    for (int i = 0; i < count; i++)
	    {
		values[i] = Integer.toString(i+1);
	    }

	    ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
	    int spinner_item = android.R.layout.simple_spinner_dropdown_item;
	    fAdapter.setDropDownViewResource(spinner_item);
	    s.setAdapter(fAdapter);
	    s.setOnItemSelectedListener(this);
	}
	return s;
    }	


    /**
     * A position beyond the adapter's count is ignored, leaving the current selection; a stored
     * type of 5 on a 4-entry spinner keeps what was shown.
     */
    private void setSpinnerSelected(int id, int selected)
    {
	Spinner s = (Spinner)findViewById(id);
	if(s != null)
	    if(selected < s.getCount())
		s.setSelection(selected);
	    
    }	

    /**
     * Returns -1 when the layout has no such spinner.
     */
    private int getSpinnerSelected(int id)
    {
	int cur = -1;
	Spinner s = (Spinner)findViewById(id);
	if(s != null)
	    cur = s.getSelectedItemPosition();
	return cur;
    }	
    /**
     * An empty array returns early and leaves any existing adapter in place.
     */
    private void populateSpinner(int id, int array[])
    {
	Spinner s = (Spinner)findViewById(id);
	if(s != null)
	{
	    if(array.length == 0)
		return;
	    String[] values = new String[array.length];
	    for (int i = 0; i < array.length; i++)
	    {
		values[i] = ZenvodorApp.getResourceString(array[i]);
	    }	

	    ArrayAdapter<String> fAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
	    int spinner_item = android.R.layout.simple_spinner_dropdown_item;
	    fAdapter.setDropDownViewResource(spinner_item);
	    s.setAdapter(fAdapter);
	    s.setOnItemSelectedListener(this);
	}

    }	



    /**
     * A null value leaves the field's current text unchanged.
     */
    private void setEditText(int id, String string)
    {
	EditText t = (EditText)findViewById(id);
	if(t != null)
	    if(string != null)
		t.setText(string);
    }

    /**
     * Returns null when the layout has no such field, and that null is what the getters store into
     * the entry.
     */
    private String getEditText(int id)
    {
	String text = null;
	EditText t = (EditText)findViewById(id);
	if(t != null)
	    text = t.getText().toString();
	return text;
    }

    /**
     * The state is recorded in buttonState only when the button exists in the layout, and the look
     * switches between PBUTTON2 (on) and PBUTTON1 (off).
     */
    private void setButtonState(int id, boolean state)
    {
	Button button = (Button)findViewById(id);
	if(button != null)
	{
	    for(int i = 0; i < buttonState.length; i++)
		if(id == buttonState[i][0])
		    buttonState[i][1] = (state == true)?1:0;
	    if(state == true)
	    {
		button.setBackgroundResource(ZenvodorApp.PBUTTON2);
		button.setTextColor(0xFFFFFFFF);
	    }
	    else
	    {
		button.setBackgroundResource(ZenvodorApp.PBUTTON1);
		button.setTextColor(0xFF000000);
	    }
	}
    }

    /**
     * Only a stored 0 reads as false; 1 and the initial -1 both read as true, and an unknown id is
     * logged and reads as false.
     */
    private boolean getButtonState(int id)
    {
	for(int i = 0; i < buttonState.length; i++)
	    if(id == buttonState[i][0])
		return (buttonState[i][1] == 0)?false:true;
	Logger.LogMessage(1, "XXXXXXXXXXXXXX Button " + id + " not found");
	return false;
    }

    /**
     * The picture comes from the entry's own file path if it has one; otherwise, if cep is set,
     * from the cached file named by the image UUID, and when that is not cached yet a download is
     * requested whose completion arrives as event 41 in eventOcurred.
     */
    private void setAlias(PIAlias alias)
    {
	if(alias != null)
	{
	    Logger.LogMessage(1, "Got alias " + alias.identityName);
	    Bitmap bitmap = null;
	    if(alias.imgeName != null) 
		bitmap = BitmapLoader.getBitmapFromAbsoluteFile2(alias.imgeName, 0);
	    else
	    if(alias.cep != null)
	    {
		Logger.LogMessage(1, "Image is " + UtilsHex.toHexString(alias.getImageUUID()));
		String local = MyFile.objectName(alias.getImageUUID());
		bitmap = BitmapLoader.getBitmapFromFile(local, 0);
		if(bitmap == null)
		    ZenvodorApp.getEngine().downloadIcon((byte)18, alias.getImageUUID());
	    }
	    setImage(R.id.aliasPicture, bitmap);
	    setEditText(R.id.aliasName, alias.identityName);
	    setButtonState(R.id.aliasDefault, alias.isDefault());
	}
	else
	{
	    setEditText(R.id.aliasName, "");
	    setButtonState(R.id.aliasDefault, false);
	    setImage(R.id.aliasPicture, (Bitmap)null);
	}
    }

    /**
     * A pending picture path is used once: its thumbnail data is attached to this alias and
     * imageName is cleared, so the next alias saved does not receive it; a failure while reading
     * the thumbnail is ignored and the alias keeps its old image.
     */
    private void getAlias(PIAlias alias, boolean changeDefault)
    {
	if(alias != null)
	{
	    if(imageName != null)
	    {
		try {
		    byte data[] = BitmapLoader.getThumbData(imageName, 0);
		    alias.setImageInfo(imageName, data);
		}
		catch(Exception e) {};
		imageName = null;
	    }
	    alias.identityName = getEditText(R.id.aliasName);
	    // changeDefault false keeps the alias's existing default flag, for layouts where the
	    // default button may not be present.
	    if(changeDefault == true)
		alias.setDefault(getButtonState(R.id.aliasDefault));
	}
    }

    private void setEmail(PIEmail email)
    {
	if(email != null)
	{
	    setEditText(R.id.emailAddress, email.emailAddress);
	    setButtonState(R.id.emailDefault, email.isDefault());
	    setSpinnerSelected(R.id.emailType, (int)email.emailType);
	}
	else
	{
	    setEditText(R.id.emailAddress, "");
	    setButtonState(R.id.emailDefault, false);
	    setSpinnerSelected(R.id.emailType, 0);
	}
    }

    /**
     * With justAddress true only the address text is copied back, keeping the entry's default flag
     * and type.
     */
    private void getEmail(PIEmail email, boolean justAddress)
    {
	if(email != null)
	{
	    email.emailAddress = getEditText(R.id.emailAddress);
	    if(justAddress == false)
	    {
		email.setDefault(getButtonState(R.id.emailDefault));
		email.emailType = getSpinnerSelected(R.id.emailType);
	    }
	}
    }


    private void setPhone(PIPhone phone)
    {
	if(phone != null)
	{
	    setEditText(R.id.phoneNumber, phone.number);
	    setSpinnerSelected(R.id.phoneType, (int)phone.type);
	    setButtonState(R.id.phoneDefault, phone.isDefault());
	}
	else
	{
	    setEditText(R.id.phoneNumber, "");
	    setSpinnerSelected(R.id.phoneType, 0);
	    setButtonState(R.id.phoneDefault, false);
	}
    }

    /**
     * The phone's default flag is not read back here; it changes only through setDefault.
     */
    private void getPhone(PIPhone phone)
    {
	if(phone != null)
	{
	    phone.number = getEditText(R.id.phoneNumber);
	    phone.type = getSpinnerSelected(R.id.phoneType);
	}
    }

    /**
     * Selects the spinner position of the country named by the UI config's COUNTRY value.
     */
    private void setDefaultCountry()
    {
	String country = ZenvodorApp.getUIConfig().getValue("COUNTRY");
	int cid = ProvisionActivity.getCountry(countryList, country);
	setSpinnerSelected(R.id.Country, cid);
    }	

    private void setAddress(PIAddress address)
    {
	if(address != null)
	{
	    // Turns the stored country id into a position in the country spinner.
	    int cid = ProvisionActivity.getCountry(address.countryId);
	    setSpinnerSelected(R.id.Country, cid);
	    setButtonState(R.id.addressDefault, address.isDefault());

	    setSpinnerSelected(R.id.addressType, (int)address.addressType);
	    setEditText(R.id.Address1, address.address1);
	    setEditText(R.id.Address2, address.address2);
	    setEditText(R.id.Address3, address.address3);
	    setEditText(R.id.Town, address.town);
	    setEditText(R.id.County, address.county);
	    setEditText(R.id.postcode, address.postcode);
	    setEditText(R.id.jobTitle, address.jobTitle);
	    setEditText(R.id.organisation, address.organization);
	    setEditText(R.id.department, address.department);
	}
	else
	{
	    setDefaultCountry();
	    setButtonState(R.id.addressDefault, false);
	    setSpinnerSelected(R.id.addressType, 0);
	    setEditText(R.id.Address1, "");
	    setEditText(R.id.Address2, "");
	    setEditText(R.id.Address3, "");
	    setEditText(R.id.Town, "");
	    setEditText(R.id.County, "");
	    setEditText(R.id.postcode, "");
	    setEditText(R.id.jobTitle, "");
	    setEditText(R.id.organisation, "");
	    setEditText(R.id.department, "");
	}
    }
    /**
     * The selected country position is turned by Utils.getCountry into both the stored code and
     * the stored name.
     */
    private void getAddress(PIAddress address)
    {
	if(address != null)
	{
	    address.setDefault(getButtonState(R.id.addressDefault));
	    address.addressType = getSpinnerSelected(R.id.addressType);
	    int country = getSpinnerSelected(R.id.Country);
	    Utils.CountryCode cc = Utils.getCountry(country);
	    address.countryId = cc.getCode();
	    address.countryName = cc.toString();
	    Logger.LogMessage(1, "Got code " + address.countryId);

	    address.address1 = getEditText(R.id.Address1);
	    address.address2 = getEditText(R.id.Address2);
	    address.address3 = getEditText(R.id.Address3);
	    address.town = getEditText(R.id.Town);
	    address.county = getEditText(R.id.County);
	    address.postcode = getEditText(R.id.postcode);
	    address.jobTitle= getEditText(R.id.jobTitle);
	    address.organization = getEditText(R.id.organisation);
	    address.department = getEditText(R.id.department);
	}
    }

    public void onNothingSelected(AdapterView parent)
    {

    }
    /**
     * Saves the entry being left, then loads the newly selected one; when old equals position
     * nothing is saved and the entry is reloaded from the list, and a position past the list's end
     * is ignored.
     */
    private void updateSpinnerSetting(int pid, int position, int old)
    {
	if(pid == R.id.aliasNo)
	{
	    if(position < aliases.size())
	    {
		if(old >= 0 && old < aliases.size() && old != position)
		    getAlias(aliases.elementAt(old), true);
		setAlias(aliases.elementAt(position));
	    }
	}
	else
	    if(pid == R.id.emailNo)
	    {
		if(position < emails.size())
		{
		    if(old >= 0 && old < emails.size() && old != position)
			getEmail(emails.elementAt(old), false);
		    setEmail(emails.elementAt(position));
		}
	    }
	    else
		if(pid == R.id.addressNo)
		{
		    if(position < addresses.size())
		    {
			if(old >= 0 && old < addresses.size() && old != position)
			    getAddress(addresses.elementAt(old));
			setAddress(addresses.elementAt(position));
		    }
		}
		else
		    if(pid == R.id.phoneNo)
		    {
			if(position < phone.size())
			{
			    if(old >= 0 && old < phone.size() && old != position)
				getPhone(phone.elementAt(old));
			    setPhone(phone.elementAt(position));
			}
		    }
    }

    /**
     * Empties the fields behind the given spinner, used when its list becomes empty.
     */
    private void clearSpinnerSettings(int pid)
    {
	if(pid == R.id.aliasNo)
	    setAlias(null);
	else
	    if(pid == R.id.emailNo)
	    {
		setEmail(null);
	    }
	    else
		if(pid == R.id.addressNo)
		{
		    setAddress(null);
		}
		else
		    if(pid == R.id.phoneNo)
		    {
			setPhone(null);
		    }
    }

    /**
     * Flushes what is on screen into the lists before sending, because edits otherwise reach a
     * list only when its spinner selection changes.
     */
    private void updateAllSpinnerSettings()
    {
	if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT))
	{
	    int current = getSpinnerSelected(R.id.aliasNo);
	    if(current >= 0 && current < aliases.size())
		getAlias(aliases.elementAt(current), true);

	    current = getSpinnerSelected(R.id.emailNo);
	    if(current >= 0 && current < emails.size())
		getEmail(emails.elementAt(current), false);
	    if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT2))
		{
	    current = getSpinnerSelected(R.id.addressNo);
	    Logger.LogMessage(1, "current address is " + current + " size is " + addresses.size());
	    // With no addresses, a blank one is appended and filled so the address typed on screen is
	    // still sent.
	    if(addresses.size() == 0)
	    {
		PIAddress item = PIAddress.blank();
		addresses.addElement(item);
		current =  0;
	    }
	    if(current >= 0 && current < addresses.size())
		getAddress(addresses.elementAt(current));
		}
	    current = getSpinnerSelected(R.id.phoneNo);
	    if(current >= 0 && current < phone.size())
		getPhone(phone.elementAt(current));
	}
	else

	{
	    for(int i=0; i < aliases.size(); i++)
	    {
		PIAlias ali = aliases.elementAt(i);
		if(ali.isDefault())
		{
		    getAlias(aliases.elementAt(i), false);
		    break;
		}
	    }

	    if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT))
	    {
		for(int i=0; i < emails.size(); i++)
		{
		    PIEmail e = emails.elementAt(i);
		    if(e.isDefault())
		    {
			getEmail(emails.elementAt(i), true);
			break;
		    }
		}
	    }
	}
    }
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
	int pid = parent.getId();
	// The old position has to be read before setPosition overwrites it, or the entry being left
	// could not be saved.
	int old = getOldPosition(pid);
	setPosition(pid, position);
	updateSpinnerSetting(pid, position, old);
    }

    public void onClick(View v)
    {
	int id = v.getId();
	if(id == R.id.back)
	    finish();
	else if(id == R.id.update)
	{
	    // The update is built and sent before the activity closes.
	    doUpdate();
	    finish();
	}
	else if(id == R.id.dob)
	{
	    showDialog(START_DATE);
	}
	else if(id == R.id.aliasPicture)
	{
	    selectMode = SELECT_SOURCE;
	    // selectedAnswer maps answer 1 to the gallery and answer 2 to the camera.
	    MyDialogs.showQuestionDialog(R.string.WHAT_TO_DO, R.string.SELECT_PICTURE, R.string.USE_CAMERA, this);
	}
	else if(id == R.id.aliasAdd)
	{
	    PIAlias item = PIAlias.blank();
	    add(R.id.aliasNo, aliases, item);
	}
	else if(id == R.id.aliasDefault)
	    setDefault(R.id.aliasDefault, aliases, R.id.aliasNo);
	else if(id == R.id.aliasDelete)
	{
	    delete(R.id.aliasNo, aliases);
	}
	else if(id == R.id.emailAdd)
	{
	    PIEmail item = PIEmail.blank();
	    add(R.id.emailNo, emails, item);
	}
	else if(id == R.id.emailDefault)
	    setDefault(R.id.emailDefault, emails, R.id.emailNo);
	else if(id == R.id.emailDelete)
	{
	    delete(R.id.emailNo, emails);
	}
	else if(id == R.id.addressAdd)
	{
	    PIAddress item = PIAddress.blank();
	    add(R.id.addressNo, addresses, item);
	}
	else if(id == R.id.addressDefault)
	    setDefault(R.id.addressDefault, addresses, R.id.addressNo);
	else if(id == R.id.addressDelete)
	{
	    delete(R.id.addressNo, addresses);
	}
	else if(id == R.id.phoneAdd)
	{
	    PIPhone item = PIPhone.blank();
	    add(R.id.phoneNo, phone, item);
	}
	else if(id == R.id.phoneDefault)
	    setDefault(R.id.phoneDefault, phone, R.id.phoneNo);
	else if(id == R.id.phoneDelete)
	{
	    delete(R.id.phoneNo, phone);
	}
    }

    /**
     * Returns -1 for an id not in the table, which updateSpinnerSetting treats as nothing to save.
     */
    private int getOldPosition(int id)
    {
	for(int i = 0; i < spinners.length; i++)
	    if(spinners[i][0] == id)
		return spinners[i][1];
	return -1;
    }


    private void setPosition(int id, int v)
    {
	for(int i = 0; i < spinners.length; i++)
	    if(spinners[i][0] == id)
	    {
		spinners[i][1] = v;
		return;
	    }
    }

    /**
     * Pending picture path: set before the camera starts, because the camera writes to that path
     * and returns no name, or taken from the gallery's "images" extra; removeImage sets it to "".
     */
    String imageName = null;
    public void selectedAnswer(int answer)
    {
	if(selectMode == SELECT_REMOVE)
	{
	    if(answer == 1)
		removeImage();
	}
	else
	    if(answer == 1)
	    {
		Intent i = new Intent(this, gr.RaldeBex.MyGalleryActivity.class);
		// Opens the gallery activity with gmode 1; its result returns under SELECT_PICTURE.
		i.putExtra("com.Zenvodor.gmode", 1);
		startActivityForResult(i, SELECT_PICTURE);
	    }
	    else
	    if(answer == 2)
	    {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String dir = MyFile.getMediaDestination(2);
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		imageName = dir + IMAGE_PREFIX + timeStamp + IMAGE_SUFFIX;
		takePictureIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageName) ) );
		Logger.LogMessage(1, "Name is " + imageName);
		startActivityForResult(takePictureIntent, USE_CAMERA);
	     }
    }

    public void selectedCancel()
    {
    }
	
    /**
     * A gallery result with no data or an empty name removes the picture, whatever the result
     * code; a camera result other than RESULT_OK removes it too.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);
	if (requestCode == SELECT_PICTURE) 
	{
	    if (data != null) 
	    {
		imageName = data.getStringExtra("images");
		if(imageName != null && imageName.length() > 0)
		{
		    Logger.LogMessage(1, "Would use image " + imageName);
		    setImage();
		}
		else
		    removeImage();
	     } 
	    else 
		removeImage();
	}
	else
	if(requestCode == USE_CAMERA)
	    {
		if(resultCode == RESULT_OK)
		setImage();
		else
		    removeImage();
	    }
    }

    /**
     * Previews the pending file; if it cannot be decoded an error naming the path is shown, and
     * imageName keeps the path.
     */
    private void setImage()
    {
		Bitmap bitmap = BitmapLoader.getBitmapFromAbsoluteFile2(imageName, 0);
		if(bitmap != null)
		{
		    setImage(R.id.aliasPicture, bitmap);
		}
		else
		{
		String str = ZenvodorApp.insertString(R.string.IMAGE_COULD_NOT_BE_DECODED, imageName);
		ErrorDialog.showMessage(str);
		}
    }
	
    /**
     * A null bitmap is replaced with the empty drawable, so the view never goes blank.
     */
    private void setImage(int id, Bitmap bitmap)
    {
	ImageView image = (ImageView)findViewById(id);
	if(bitmap == null)
	    bitmap = BitmapLoader.getBitmapFromResource(R.drawable.empty);
	if(image != null)
	    image.setImageBitmap(bitmap);
    }
	
    /**
     * Shows the placeholder picture and marks the pending picture as removed.
     */
    private void removeImage()
    {
	imageName = "";
	setImage(R.id.aliasPicture, (Bitmap)null);
    }

    /**
     * The picker opens on dofBirth, and the listener receives that same Calendar object, so a
     * chosen date is already in dofBirth when the update is built.
     */
    protected Dialog onCreateDialog(int id) 
    {
	Dialog dialog = null;

	if(id == START_DATE)
	{
	    Calendar mSelected = dofBirth;
	    Button mSetButton = (Button)findViewById(R.id.dob);
	    Logger.LogMessage(1, "Dialog time is " + mSelected.getTime().toString() + " id is " + id);
	    int cyear = mSelected.get(Calendar.YEAR);
	    int cmonth = mSelected.get(Calendar.MONTH);
	    int cday = mSelected.get(Calendar.DAY_OF_MONTH);
	    DateListener dl = new DateListener(mSelected, mSetButton, id);
	    dialog = new DatePickerDialog(this, dl, cyear, cmonth, cday);
	    Logger.LogMessage(1, "Created dpd " + dialog);
	}
	return dialog;
    }

    /**
     * Flushes the screen into the lists, then sends; the date made here is only logged, since
     * sendUpdateReplaceInfo builds its own from dofBirth.
     */
    private void doUpdate()
    {
	updateAllSpinnerSettings();
	JulianDateTime birthDay;
	if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT2) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT))
	{
	 birthDay = JulianDateTime.fromTimeStamp(dofBirth.getTimeInMillis());
	 Logger.LogMessage(1, "DOB is " + birthDay.toString());
	 Logger.LogMessage(1, "dob =" + Utils.formatDate(dofBirth));
	}
	else
	    Logger.LogMessage(1, "leaving dob");
	sendUpdateReplaceInfo();
    }


    /**
     * Byte count of one string, 4 plus 2 per character: "Ann" counts 4 + 3*2 = 10, and null counts
     * 4.
     */
    private long size(String str)
    {
	return str == null?4:(4 + (str.length() *2));
    }

    /**
     * In the simpler layouts the names and prefix come unchanged from personalInfo instead of the
     * screen.
     */
    private void sendUpdateReplaceInfo()
    {
	String firstName;
	String lastName;
	if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT))
	{
	    firstName = getEditText(R.id.Name);
	    lastName = getEditText(R.id.SurName);
	}
	else
	{
	    Logger.LogMessage(1, "Keeping name ");
	    firstName = TabConfigScreen.personalInfo.firstName;
	    lastName = TabConfigScreen.personalInfo.lastName;
	}

	int owner = 0;
	String prefix;
	if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SMALL_EDIT_CONTACT) && ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FULL_EDIT_CONTACT2))
	    prefix = getEditText(R.id.Title);
	else
	    prefix = TabConfigScreen.personalInfo.prefix;

	JulianDateTime  birthDay = JulianDateTime.fromTimeStamp(dofBirth.getTimeInMillis());
	Logger.LogMessage(1, "DOB is " + birthDay.toString());

	// The terms follow the write order below: first name, last name, the 2-byte owner short, the
	// encoded date and the prefix; the four list sizes are added next, so a new field must be
	// added to both the length and the writes.
	long len = size(firstName)+size(lastName)+2+JulianDateTime.encodedTimeDateSize+size(prefix);


	len += CompleteAddress.size(addresses);
	len += CompleteEmail.size(emails);
	len += CompleteAlias.size(aliases);
	len += CompletePhone.size(phone);

	// The engine supplies a buffer for len bytes, which is then filled in the summed order.
	MyByteBuffer pkt = ZenvodorApp.getEngine().getUpdateReplaceInfo(len);

	pkt.writeString(firstName);
	pkt.writeString(lastName);
	pkt.writeShort(owner);
	birthDay.toByteBuffer(pkt);
	pkt.writeString(prefix);

	CompleteAddress.toByteArray(pkt, addresses);
	CompleteEmail.toByteArray(pkt, emails);
	CompleteAlias.toByteArray(pkt, aliases);
	CompletePhone.toByteArray(pkt, phone);

	ZenvodorApp.getEngine().sendPacket(pkt);
    }

    //////////////////// event listeners from engine //////////////////////
    public void eventOcurred(byte type, Object object)
    {
	// Event 41 carries the UUID of a downloaded icon, and the picture is redrawn only if it
	// matches the image UUID of the alias now selected.
	if(type == 41)
	{
	    byte uuid[] = (byte[])object;
	    int current = getSpinnerSelected(R.id.aliasNo);
	    // no alias selected, nothing to refresh
	    if(aliases == null || current < 0 || current >= aliases.size())
		return;
	    byte currentUUID[] = aliases.elementAt(current).getImageUUID();
	    Logger.LogMessage(1,"Downloaded icon " + UtilsHex.toHexString(uuid) + " need " + UtilsHex.toHexString(currentUUID));
	    if(Utils.compareUUID(uuid, currentUUID))
	    {
		String local = MyFile.objectName(currentUUID);
		Bitmap bitmap = BitmapLoader.getBitmapFromFile(local, 0);
		// setImageUI hands the view update to the UI thread.
		setImageUI(R.id.aliasPicture, bitmap);
	    }
	}
    }

    public void setImageUI(int resource, Bitmap bitmap)
    {
	// Final copies let the anonymous Runnable capture the arguments.
	final int id = resource;
	final Bitmap image = bitmap;
	runOnUiThread(new Runnable() {
		public void run()
		{
		    setImage(id, image);
		}
	    });
    }

    /**
     * Paired with unregister: onStop removes the listener and onResume adds it again.
     */
    public void register()
    {
	ZenvodorApp.getEngine().addEventListener((byte)41, this);
    }

    public void unregister()
    {
	ZenvodorApp.getEngine().clearEventListener((byte)41, this);
    }

    public void onStop()
    {
	super.onStop();
	unregister();
    }

    public void onResume()
    {
	super.onResume();
	register();
    }


    public void pressedButton(int button)
    {
	// Button 0 sends the update only when personalInfo exists, since without it the working lists
	// were never built; button 0 then closes, and button 1 only closes.
	if(button == 0)
	{
	    if(TabConfigScreen.personalInfo != null)
		doUpdate();
	    finish();
	}
	else
	if(button == 1)
	    finish();
    }

    //////// DialogListeners ////////////
    // the callback received when the user "sets" the date in the dialog
    private class DateListener implements DatePickerDialog.OnDateSetListener {

	Calendar ourDate;
	Button ourButton;
	int id;
	DateListener(Calendar date, Button b, int i)
	{
	    ourDate = date;
	    id = i;
	    ourButton = b;
	}

	/**
	 * Writes the chosen date into the shared Calendar and the dob button's label, then sets the
	 * picker to the Calendar's stored values.
	 */
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    Logger.LogMessage(1, "Date change for " + view);
	    ourDate.set(Calendar.YEAR, year); 
	    ourDate.set(Calendar.MONTH, monthOfYear); 
	    ourDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	    ourButton.setText(Utils.formatDate(dayOfMonth, monthOfYear, year));
	    view.updateDate(ourDate.get(Calendar.YEAR), ourDate.get(Calendar.MONTH), ourDate.get(Calendar.DAY_OF_MONTH));	
	}

    };
}
