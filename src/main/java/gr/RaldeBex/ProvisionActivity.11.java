package gr.RaldeBex;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import com.Zenvodor.HosterUserValidationStatus;
import com.Zenvodor.HostingProduct;
import com.Zenvodor.Logger;
import com.Zenvodor.PackageInfoResponse;
import com.Zenvodor.PlanetResponse;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;
import java.text.Collator;
import java.util.Comparator;
import java.util.Date;

public class ProvisionActivity extends MyActivity implements
		View.OnClickListener,
		TextWatcher,
		EventListener,
		AdapterView.OnItemSelectedListener,
		MyDialogs.TextEditListener,
		MyDialogs.PictureSelectListener,
		CompoundButton.OnCheckedChangeListener,
		CameraCallback,
		MyDialogs.ListDialogListener,
		MSISDNAsyncTask.Listener,
		MyDialogs.QuestionDialogListener,
		RadioGroup.OnCheckedChangeListener {
	private ProvScreenData[] provScreenList = null;

	// Holds all the data about the current screen
	ProvScreenData screenData;

	// Variables that hold all the collected data - no UI references

	String kUserName, kPassword, kSurName, kName, kEmailAddress, kTown, kPostcode, kPhone;
	int kCountry, kHoster;
	HostingProduct hostProducts[];
	long kDateOfBirth;
	int kMonth, kYear;
	String kCardNo, kBillName, kBillAddress1, kBillAddress2, kPin;
	int kPaymentMethod, kBillCountry;
	String kBillTown;
	int kAccount, kProduct, kAddon, kWantSync;
	// Name of the friendly device to be provisioned.
	String kDeviceName;
	HosterUserValidationStatus tmobNLValidation;
	PlanetResponse keepResponse;
	PackageInfoResponse packageInfo;
	int kGender, kTitle;
	int screenNumber;
	int kWantData;

	private static final int t1[];

	/**
	 * Substring match, so any SKU containing EPCAE_ADD_PIM counts. A null argument throws.
	 */
	public static boolean isPIMEnable(String hosters)
	{
		int ind = hosters.indexOf("EPCAE_ADD_PIM");
		return (ind != -1);
	}
	
	/**
	 * Counts comma-separated entries equal to EPCAE_ADD_50GB, ignoring case. Entries are not
	 * trimmed, so " EPCAE_ADD_50GB" does not count. Null or a string shorter than the SKU returns
	 * 0. "EPCAE_ADD_50GB,X,epcae_add_50gb" gives 2.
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

	int secretCount;

	/**
	 * The count never resets. From the 9th call it shows the count, and from the 12th it also
	 * reveals secretServer.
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
	 * Walks nested LinearLayouts recursively and greys every NumberPicker it finds.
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
	 * SETUP_COUNTRIES_MAP is a comma list of key,value pairs. With "A,x,B,y" the key "b" matches
	 * "B" without regard to case and yields "y". The i + 1 check skips a trailing key that has no
	 * value.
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
					// The first country whose language code matches sets both the home and billing
					// country index. If none matches, both stay unchanged.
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
	 * The response objects are handed to the application after super.onDestroy() so restoreData
	 * can bring them back in the next instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		collectProvData();
		Logger.LogMessage(1, "Prov On destroy");
	}

	/**
	 * Saves the screen number, then the items of every screen up to and including the current one
	 * that has data, each group closed by END_MARKER. provScreenList must hold at least
	 * screenNumber + 1 entries.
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

	private void decodeSaveData(String saved2) {
		SettingCollector coll1 = new SettingCollector(saved2);
		screenNumber = coll1.getScreen();
		Logger.LogMessage(1, "Got screen " + screenNumber);
		// Each screen's items end with an END_MARKER written by collectAll. The inner loop reads
		// type and id pairs until that marker, and the outer loop repeats until the buffer is used
		// up.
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
				// A type of -1 means getIntValue found no marker where it expected one, so parsing
				// stops here and fields not yet read keep their current values.
				case -1:
					Logger.LogMessage(1, "Error parsing string");
					return;
				// Types 1 and 4 and any other unknown type are all read as an int. Values for
				// unlisted ids are read and then dropped.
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
							// The addon choice is copied into kWantData too, so the saveData
							// fallback for addons, which ends up with kWantData, writes back the
							// same value.
							kWantData = kAddon = val;
							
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

	private void saveData(SettingCollector coll1, DataCollectionItem data[]) {
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				DataCollectionItem item = data[i];
				switch (item.type) {
				case 2: {
					DatePicker dp = (DatePicker) findViewById(item.resourceId);
					long val;
					if (dp != null) {
						// Starts from the current date and time, so only day, month and year come
						// from the picker; Date.setYear counts years from 1900.
						Date d = new Date();
						d.setDate(dp.getDayOfMonth());
						d.setMonth(dp.getMonth());
						d.setYear(dp.getYear() - 1900);
						val = d.getTime();
						coll1.addResource(item.type, item.resourceId, val);
					} else {
						val = kDateOfBirth;
						coll1.addResource(item.type, item.resourceId, val);
					}
					break;
				}
				case 0: {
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
						// vPassword is saved from kPassword, but decodeSaveData has no case for
						// it, so it is ignored on restore.
						case R.id.vPassword:
							str = this.kPassword;
							break;
						}
					}
					coll1.addResource(item.type, item.resourceId, str);
					break;
				}
				case 1: {
					Spinner sp = (Spinner) findViewById(item.resourceId);
					// Stays -1 only when the view is absent and the id is not one of the listed
					// spinners.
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
				case 4: {
					RadioGroup rg = (RadioGroup) findViewById(item.resourceId);
					int val = 1;
					if (rg != null) {
						// With the view present this stores the checked button's view id, not a
						// position. With no view it stores the remembered field, or 1 for an
						// unlisted id.
						val = rg.getCheckedRadioButtonId();
						Logger.LogMessage(1, "Got " + val + " for rg " + item.resourceId);
					} else {
						switch (item.resourceId) {
						case R.id.whichAccount:
							val = this.kAccount;
							break;
						case R.id.addons:
							 val = this.kAddon;
							 val = this.kWantData;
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
				case 3:
					break;
				default:
					Logger.LogMessage(1, "Unknown type in data collection");
					break;
				}
			}
		}
	}

	static class DataCollectionItem {
		DataCollectionItem(int resourceId, byte type) {
			this.resourceId = resourceId;
			this.type = type;
		}

		int resourceId;
		byte type;
	}

	static class CountryAndTown {
		CountryAndTown(String country, String town) {
			this.country = country;
			this.town = town;
		}

		String country;
		String town;
	}

	/** Static data for each screen for provisioning, in an array */
	private static class ProvScreenData {
		ProvScreenData(int id, int[] buttons, int layout, DataCollectionItem[] data, int back,
				int forward, int[] textIds) {
			this.id = id;
			this.buttons = buttons;
			this.layout = layout;
			this.data = data;
			this.backScreen = back;
			this.forwardScreen = forward;
			this.textids = textIds;
			this.subTextids = null;

		}

		ProvScreenData(int id, int[] buttons, int layout, DataCollectionItem[] data, int back,
				int forward, int[] textIds, int[] subTextIds) {
			this.id = id;
			this.buttons = buttons;
			this.layout = layout;
			this.data = data;
			this.backScreen = back;
			this.forwardScreen = forward;
			this.textids = textIds;
			this.subTextids = subTextIds;
		}

		int id;
		int[] buttons;
		int layout;
		DataCollectionItem data[];
		int forwardScreen;
		int backScreen;
		int textids[];
		int subTextids[];
	}

	static class GlobalRegistrationResponse {
		GlobalRegistrationResponse(int type, short response) {
			this.type = type;
			this.response = response;
		}

		int type;
		short response;
	}

	private static class TwoString {
		TwoString(String string1, String string2) {
			this.str1 = string1;
			this.str2 = string2;
		}

		/**
		 * Produces "a-b" for "a" and "b".
		 */
		public String toString() {
			return str1 + "-" + str2;
		}

		public String str1, str2;
	}

	/** Collect and save all the temporary data */
	void collectProvData() {
		MyDataObject obj = new MyDataObject();
		// Only the id shows in toString, so the log can tell a collected object from a default
		// one.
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
		MyDataObject obj = ZenvodorApp.getProvData();
		Logger.LogMessage(1, "Got " + obj + " as retained ");
		if (obj != null) {
			this.packageInfo = obj.packageInfo;
			this.hostProducts = obj.hostProducts;
			this.tmobNLValidation = obj.tmobNLValidation;
			this.keepResponse = obj.keepResponse;
		}
	}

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

	private class BitmapBlock {
		BitmapBlock(byte data[], String type) {
			this.data = data;
			this.type = type;
		}

		byte data[];
		String type;
	}

	public static class StringComparator implements Comparator<String> {
		public int compare(String obj1, String obj2) {
			return comparator.compare(obj1, obj2);
		}

		private Comparator comparator;

		/**
		 * Uses the Collator of the default locale at construction time, so order follows that
		 * locale rather than raw character codes.
		 */
		StringComparator() {
			this.comparator = Collator.getInstance();
		}
	}

	/**
	 * When EXCLUDE_PIM is not configured the default 10 applies, so PIM is hidden only when the
	 * value is exactly 1.
	 */
	public static boolean doWeHidePIM() {
		int id = ZenvodorApp.getUIConfig().getValue("EXCLUDE_PIM", 10);
		Logger.LogMessage(1, "ExPIM" + id);
		return (id == 1);
	}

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

		private void addValueAlone(int value) {
			String str = UtilsHex.toHexString(value);
			buffer = this.buffer.append(str);
		}

		private void addValue(int value, char marker) {
			addValueAlone(value);
			this.buffer.append(marker);
		}

		private void addValue(long value, char marker) {
			int value1, value2;
			value1 = (int) ((value >> 16) & 0x0000ffffl);
			value2 = (int) (value & 0x0000ffffl);
			addValueAlone(value1);
			addValueAlone(value2);
			this.buffer.append(marker);
		}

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
		 * Consumes a single END_MARKER if it is first. On an empty buffer charAt(0) throws, so the
		 * outer loop must confirm the buffer is not empty before this is called.
		 */
		public boolean endOfResources() {
			boolean found = false;
			if (this.buffer.charAt(0) == END_MARKER) {
				this.buffer.deleteCharAt(0);
				found = true;
			}
			return found;
		}

		/**
		 * Each resource is written as type#id#value#. A string value is written as its length
		 * followed by its encoded characters, with no marker between them.
		 */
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

		private int removeInt() {
			String str = this.buffer.substring(0, 8);
			this.buffer.delete(0, 8);
			return Integer.parseInt(str, 16);
		}

		private long removeLong() {
			String str = this.buffer.substring(0, 16);
			this.buffer.delete(0, 16);
			return Long.parseLong(str, 16);
		}

		private int decodeInt() {
			String str = this.buffer.substring(0, 8);
			return Integer.parseInt(str, 16);
		}

		public boolean empty() {
			return (this.buffer.length() == 0);
		}

		/**
		 * The screen header is the only value followed by SCREEN_MARKER instead of VALUE_MARKER.
		 * If the marker is not at index 8, -1 is returned and nothing is consumed.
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
		 * Reads exactly 8 characters and requires VALUE_MARKER right after them; otherwise it
		 * returns -1 and leaves the buffer as it was.
		 */
		public int getIntValue() {
			int res = -1;
			if (this.buffer.charAt(8) == VALUE_MARKER) {
				res = removeInt();
				this.buffer.deleteCharAt(0);
			}
			return res;
		}

		public long getLongValue() {
			long res = -1;
			if (this.buffer.charAt(16) == VALUE_MARKER) {
				res = removeLong();
				this.buffer.deleteCharAt(0);
			}
			return res;
		}

		public String getStringValue() {
			String res = null;
			int length = decodeInt();
			// The reader expects an 8-character length followed by 4 characters per string
			// character, then VALUE_MARKER; a length of 3 puts the marker at index 8 + 12 = 20. If
			// it is not there, null is returned and nothing is consumed.
			if (this.buffer.charAt(8 + length * 4) == VALUE_MARKER) {
				this.buffer.delete(0, 8);
				String str = this.buffer.substring(0, length * 4);
				this.buffer.delete(0, 1 + length * 4);
				res = UtilsHex.fromHexStringS(str);
			}
			return res;
		}
	}

}
