package gr.RaldeBex;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.Zenvodor.HosterUserValidationStatus;
import com.Zenvodor.HostingProduct;
import com.Zenvodor.Logger;
import com.Zenvodor.NewPlanetDefinition;
import com.Zenvodor.PlanetResponse;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;
import java.util.Date;

public class ProvisionActivity extends MyActivity implements View.OnClickListener, TextWatcher, 
		EventListener, AdapterView.OnItemSelectedListener, MyDialogs.TextEditListener, MyDialogs.PictureSelectListener, 
		CompoundButton.OnCheckedChangeListener, CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener, 
		MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * flagIDs and flagRes are parallel arrays, so keep them the same length and order.
	 */
	private static final String [] flagIDs = { "en", "nl", "el", "ar" };
	private static final int [] flagRes = { R.drawable.english_flag, R.drawable.dutch_flag, 
			R.drawable.greek_flag, R.drawable.uae_flag };
	
	/**
	 * makeEtisalatAddonString counts the first column in steps of 200, so it should stay a
	 * multiple of 200. Row 0, with first value 0, shows the free text.
	 */
	public static final int [][] etisalatAddons = {
		{ 0,   0 },
		{ 200, 15 },
		{ 400, 30 },
		{ 600, 45 },
		{ 800, 60 },
		{ 1000, 75 },
		{ 1200, 90 }
	};
	
	private static final int [][] etisalatProducts;
	
	private boolean saveSettings = true;
	
	int blocked = 0;
	
	private static int [] titleGenders;

	String [] languageCodes;
	int kGender, kAccount;
	
	String kUserName, kPassword, kPhone, kBillName, kEmailAddress;
	HostingProduct [] hostProducts;
	PlanetResponse keepResponse;
	HosterUserValidationStatus tmobNLValidation;
	int [][] textReload;
	
	EditText password, vphone;
	boolean phoneOK;
	
	MSISDNAsyncTask msisdnTask = null;

	private void hideKeyboard(int id) {
		EditText et = (EditText) findViewById(id);
		if (et != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
	private void setupKeeta(int id) {
		vphone = (EditText) findViewById(R.id.phoneNum);
		vphone.addTextChangedListener(this);
		setKeetaButton(id, false, false);
	}
	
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
     * titleGenders maps a Title position to the Gender position it needs, and -1 means any gender
     * will do. The Gender spinner order must therefore match those values. A null table accepts
     * every pair.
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
			if (tPos != -1) {
				if (position != tPos) {
					result = false;
				}
			}
		}
		return result;
	}
	
	/**
	 * keepResponse must already hold the server's planet response.
	 */
	private void saveSettings() {
		String zenvodor = UtilsHex.toHexString(keepResponse.zenvodor.zenvodorUuid);
		int device = (int) keepResponse.deviceId;
		String server = keepResponse.zenvodor.modulatorServerName;
		Logger.LogMessage(1, "Saving "+server+" : "+zenvodor+" : "+password);
		boolean doUpload = getState(1);
		boolean doUploadV = getState(2);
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
	 * This only acts when there are exactly two codes, and it strips a leading '*' from each. With
	 * {"*en","el"}, "en" gives "el" and any other value gives "en". Any other number of codes
	 * returns lang unchanged.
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
	
	private void reloadText(String lang) {
		setupFirstButtons();
		String other = otherLanguage(lang);
		Logger.LogMessage(1, "got "+other+" from "+lang);
		int flag = getFlag(other);
		Button b = (Button) findViewById(R.id.button3);
		if (b != null) {
			// With no flag for the language, the button shows text instead of an image.
			if (flag == -1) {
				String str = ZenvodorApp.getResourceString(R.string.CHANGE_LANGUAGE);
				b.setText(str);
			} else {
				b.setBackgroundResource(flag);
			}
		}
		
		// Each row holds {view id, string resource}.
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
	 * The checks run in order: email, names, date, then gender. The first failure shows its own
	 * dialog and returns false. Only a full pass returns true.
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
					// Starts from today and swaps in the picked day, month and year. Date counts
					// years from 1900, and both Date and DatePicker count months from 0.
					Date dt = new Date();
					dt.setDate(d.getDayOfMonth());
					dt.setMonth(d.getMonth());
					dt.setYear(d.getYear()-1900);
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
	
	private void saveSettingsAndReconnect() {
		short search = getStateShort(4);
		short visible = getStateShort(64);
		// This packs three checkbox states into bits: 32 to 4, 16 to 2, and 8 to 1. With all three
		// set, the filter is 7.
		long filter = getFilter(32, 4L) |
					  getFilter(16, 2L) |
					  getFilter(8, 1L);
		Logger.LogMessage(1, "Search="+search+" visible="+visible+" filter="+filter);
		boolean doUpload = getState(1);
		boolean doUploadV = getState(2);
		boolean wifi = getState(128);
		boolean wifiv = getState(256);
		Logger.LogMessage(1, "Upload="+doUpload+" UploadV="+doUploadV+" wifi="+wifi+" wifiv="+wifiv);
		ZenvodorApp.getEngine().configureAndReconnect(doUpload, wifi, doUploadV, wifiv,
													  search, visible, filter);
		// Exits only after the new configuration has been handed to the engine.
		doExit(-1);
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
	 * Cancels any pending MSISDN lookup when the screen stops.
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
	
	public void passResult(String response) {
		Logger.LogMessage(1, "Got "+response+" from server ");
		int error = R.string.REG_ERROR3;
		if (response != null) {
			// "MSISDN:<number>" stores the trimmed number as both phone and bill name and goes on
			// to logon. In that case the progress dialog stays up and the blocked button stays
			// disabled.
			if (response.startsWith("MSISDN:")) {
				selectTMobileNLPayment();
				kPhone = response.substring("MSISDN:".length()).trim();
				kBillName = kPhone;
				doLogon(0);
				return;				
			} else if (response.startsWith("NO")) {
				// A reply starting with "NO" gets its own error, while null or any other reply
				// gets REG_ERROR3.
				error = R.string.REG_ERROR2;
			}
		}
		MyProgressDialog.remove();
		clearBlocked();
		// Mode 0 means confirming this dialog does not go back a screen.
		questionMode = 0;
		MyDialogs.showQuestionDialog(error, R.string.OK, this);
	 }
	
	int questionMode = 0;
	
	@Override
	public void selectedAnswer(int answer) {
		Logger.LogMessage(1, "Qmode is "+questionMode);
		// Only mode 1 returns to the previous screen when the dialog is answered.
		if (questionMode == 1) {
			prevScreen();
		}
	}
	
	@Override
	public void selectedCancel() {
		
	}
	
	private void setIgnoreState(boolean state) {
		ZenvodorApp.getEngine().setIgnoreState(state);
	}
	
	private void doPasswordReset() {
		
		ZenvodorApp.getEngine().sendRequestCredentialReset((short) 2, 
				kUserName, null, null);
	}
	
	private void clearBlocked() {
		if (blocked != 0) {
			setEnabled(blocked, true);
			blocked = 0;
		}
	}

	/**
	 * blocked holds one view id, and 0 means none is blocked.
	 */
	private void setBlocked(final int but) {
		blocked = but;
		setEnabled(blocked, false);
	}

	private boolean isBlocked() {
		return blocked != 0;
	}

	private void setEnabled(final int id, final boolean state) {
		// The change is posted to the UI thread so it can be called from any thread.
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
	 * A number matches a pattern only when the lengths are equal. Each pattern 'x' accepts
	 * whatever character sits at that position, so "05xxxxxxxx" matches "0501234567". The first
	 * match returns true, and an empty list returns false.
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
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		TextView t = (TextView) findViewById(R.id.explanation);
		if (t != null) {
			// getProduct maps the radio id to an index into hostProducts, which must already be
			// loaded.
			int index = getProduct(checkedId);
			Logger.LogMessage(1, checkedId+" selected for "+group.getId()+"="+index);
			t.setText(hostProducts[index].description);
		}
		
	}
	
	/**
	 * An index of -1 gives an empty string. Otherwise the first column goes into normalRes and the
	 * second is inserted into that result.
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

	private String getEtisalatProductString(int index, int freeRes, int normalRes) {
        String str;
        // A second column of 0 shows the FREE text in place of a number.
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

	private void configureOrRemoveText(int textid, int value, int res, String price) {
        TextView t = (TextView) findViewById(textid);
        if (t != null) {
            // Only a "yes" answer shows the text with its price appended. Any other answer hides
            // the view.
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
	 * Adds one ",EPCAE_ADD_50GB" for each 200 in the addon's first column, so row 3 (600) adds
	 * three. Every token starts with a comma. -1 means no addon.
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
	 * Only accounts 2 and 3 replace the number: masterMobNo comes first, then the email from the
	 * validation data, then kEmailAddress.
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
	 * State 0 turns a local number into international form, so "0501234567" and "501234567" both
	 * become "+971501234567", then adds the account prefix, giving e.g. "MO_+971501234567". The
	 * literal "1234" is left alone apart from the prefix. States 1 and 2 go the other way to
	 * "0501234567". An empty or null phone falls back to kPhone.
	 */
	private void sendEtisalatHosterUserValidation(byte state, String phone) {
        String hid = getEtisalatHosterID();
		if (!notEmpty(phone)) {
			phone = kPhone;
		}
        String prefix = "+"+"971";
        if (state == 0) {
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
		} else if (state == 1) { // send phone validation request
			if (phone.startsWith(prefix)) {
				phone = "0"+phone.substring(prefix.length());
			} else if (!phone.startsWith("0")) {
				phone = "0"+phone;
			}
			phone = selectEtislatAccountNumber(phone);
			Logger.LogMessage(1, "Using "+hid+" as hoster "+phone+" as number for SPV");
	    	ZenvodorApp.getEngine().sendStartPhoneValidation(phone, hid, 0L);
		} else if (state == 2) { // complete phone validation
			if (phone.startsWith(prefix)) {
				phone = "0"+phone.substring(prefix.length());
			} else if (!phone.startsWith("0")) {
				phone = "0"+phone;
			}
			phone = selectEtislatAccountNumber(phone);
			// Without the validationcode view, state 2 sends nothing.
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
    
    /**
     * This looks for the data token that makeEtisalatAddonString adds.
     */
    public static boolean isDataEnable(String str) {
    	return (str.indexOf("EPCAE_ADD_MODATA") != -1);
    }
}
