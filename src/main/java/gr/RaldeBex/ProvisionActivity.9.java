package gr.RaldeBex;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Zenvodor.HosterInfo;
import com.Zenvodor.HosterUserValidationStatus;
import com.Zenvodor.HostingProduct;
import com.Zenvodor.InitialPaymentMethod;
import com.Zenvodor.Logger;
import com.Zenvodor.NewPlanetDefinition;
import com.Zenvodor.PackageInfoResponse;
import com.Zenvodor.Utils;
import java.util.Locale;

public class ProvisionActivity
                              extends MyActivity
                              implements View.OnClickListener, TextWatcher,
									  EventListener,
									 AdapterView.OnItemSelectedListener, MyDialogs.TextEditListener, MyDialogs.PictureSelectListener, CompoundButton.OnCheckedChangeListener, CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener, MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener
{
	private boolean saveSettings = true;
	
	PackageInfoResponse packageInfo; //hosters
	HostingProduct[] hostProducts;
	HosterUserValidationStatus tmobNLValidation;
	
	// current data rows
	String kBillName; // paying user
	String kCardNo;
	String kPin;
	String kPhone;
	String kBillAddress1;
	String kBillAddress2;
	String kBillTown;
	String kPostcode;
	int kBillCountry;
	int kProduct;
	int kHoster;
	int kMonth, kYear;
	int kCheckBox;
	int kWantData,kWantSync,kAddon,kIsPrepaid;
	
	int questionMode;

	byte paymentMethod;
	
	String[] countryList;
	int setupMode = 0; //0 normal, 1 keeta, 2 tmob, 3 etisalat
	
	private static final int[] checks;
	private static final String[][] tmobnlprod;
	private static final int[] t1;
	private static final ProvScreenData provScreenListNormal[];
	private static final ProvScreenData provScreenListKeeta[];
	private static final ProvScreenData provScreenListTMobile[];
	private static final ProvScreenData provScreenListTMobNL[];
	private static final ProvScreenData provScreenListEtisalat[];
	private static final ProvScreenData provScreenListCosmote[];
	private static final ProvScreenData provScreenListTMobNL2[];
	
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
		
	private boolean isUSA()
	{
		// The display name is localized, so this only matches where the default locale renders the
		// country as "United States".
		return Locale.getDefault().getDisplayCountry().equalsIgnoreCase("United States");
	}
		
	public static int getCountry(String[] clist, String current)
	{

		// Index 0 is returned when nothing matches, including for an empty list. The first
		// case-insensitive match wins.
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
	
	private void doExit(int code)
	{

		Logger.LogMessage(1,"<<<EXIT>>>> " + code);
		// Cleared first so settings are not saved during finish.
		saveSettings = false;
		TabConfigScreen.putPrefString("PREF_LOGO", "");
		ZenvodorApp.saveProvData(null);
		// Only a successful exit turns state handling back on.
		if(code==RESULT_OK)
			setIgnoreState(false);
		// The result must be set before finish() for the caller to receive it.
		setResult(code);
		finish();
	}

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
		// Level 0 hides everything. Levels 1 and 2 only reveal views and do not hide the other
		// level's views. tmobnext is shown at level 2 but is never hidden at level 0.
		switch(level) {
		case 0: // none
			setVisibility(R.id.textView4, false);
			setVisibility(R.id.textView5, false);
			setVisibility(R.id.textView6, false);
			setVisibility(R.id.error, false);
			setVisibility(R.id.error2, false);
			setVisibility(R.id.linearLayout2, false);
			setVisibility(R.id.linearLayout3, false);
			break;		
		case 1:
			setVisibility(R.id.textView4, true);
			setVisibility(R.id.error, true);
			setVisibility(R.id.linearLayout2, true);
			
			break;
		case 2: 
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
		// An unmatched name also returns 0, which cannot be told apart from a match on the first
		// hoster. Requires packageInfo to be set.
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
	
	public String getTMOBNLHosterId(boolean tmobuser)
	{
			return "TMNL";
	}
	// we only send a phone number as user name for payment by operator
	private void sendPhoneValidation(boolean start)
	{
		// Always uses the subscriber hoster.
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

	private void sendHosterUserValidation(byte state)
	{
		String hid = getTMOBNLHosterId(true);
		EditText t = (EditText)findViewById(R.id.phoneNumber);
		// The number is read from the field before any branch, so kBillName is updated even for an
		// unknown state.
		kBillName = t.getText().toString();
		// 0 checks the user, 1 starts phone validation and 2 completes it with the entered code.
		// Any other value sends nothing.
		if(state==0)
		{
			Logger.LogMessage(1,"Using " + hid + " as hoster " + kBillName + " as number");
			ZenvodorApp.getEngine().sendHosterUserValidation(hid, kBillName, null);
		}
		else if(state==1)
		{
			Logger.LogMessage(1,"Using " + hid + " as hoster " + kBillName + " as number");
			ZenvodorApp.getEngine().sendStartPhoneValidation(kBillName, hid,0L);
		}
		else if(state==2)
		{
			EditText t1 = (EditText)findViewById(R.id.code);
			String code = t1.getText().toString();
			Logger.LogMessage(1,"Using " + hid + " as hoster " + kBillName + " as number");
			ZenvodorApp.getEngine().sendCompletePhoneValidation(kBillName, hid,code);
		}
	}
	
	public void handleError(final long status,final byte category) {
		// Posted to the UI thread so it can be called from any thread, since views are only
		// touched in handleErrorUI.
		runOnUiThread(new Runnable() {
			public void run() {
				handleErrorUI(status,category);
			}});;
	}
	
	private void handleErrorUI(long status,byte category)
	{
		int res = -1;
		int id = -1;
		// Category 0x31 reports into error2, the area used for entering the code. All other
		// categories report into error. Statuses not listed leave the current text as it is.
		if(category==(byte)0x31) {
			id = R.id.error2;
			if(status==1L) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==2L) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==3L) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==4L) {
				res = R.string.TMOBILE_ERROR1;
			}
		}
		else
		{
			id = R.id.error;
			if(status==1L) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==2L) {
				res = R.string.TMOBILE_ERROR1;
			} else if(status==3L) {
				// Outside category 0x31, status 3 is the only one that gets its own message.
				res = R.string.ERROR_MSISDN_ALREADY_USED;
			} else if(status==4L) {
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

	private void handleTMOBErrorUI(long status)
	{
		int res = -1;
		// Any status not matched below falls back to this message.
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
			// Reset before the dialog is shown, so its answer is handled as the plain
			// acknowledgement case.
			questionMode = 0;
			MyDialogs.showQuestionDialog(str, R.string.OK, this);
		}		
	}

	private void handlePackages(int v)
	{
		// Hoster info must arrive first. If an access token is required, it is asked for before
		// products are requested. The screen advances only when requestProducts succeeds.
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
	
	private InitialPaymentMethod getInitialPaymentMethod()
	{
		InitialPaymentMethod i = InitialPaymentMethod.defaultPayment();
		// Values 2, 3 and 4 are operator billing with payment_type 3. Any other value, including
		// the default 0, is card payment with payment_type 0.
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
			// Requires kPhone to be non-null, because startsWith is called on it.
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
			i.primary_account_number = aprefix + kPhone;
			i.data1 = Utils.encodeString8(i.primary_account_number);
			i.svc_name = "ETISALAT";
			Logger.LogMessage(1,"ETisalat payment " + i.payment_type + " " + i.primary_account_number);
		}
		else
		{
			Logger.LogMessage(1,"Paying by card id is " + kBillName);
			i.payment_type = 0;
			// There is no zero padding: month 3 gives "3/" followed by the year as stored.
			i.expiration_date = "" + kMonth + "/" + kYear;
			// kBillCountry must be a valid index into countryList.
			i.country = countryList[kBillCountry];
			i.cardholder_name = kBillName;
			if(kCardNo!=null)
			{
				// Only the last four characters are kept, so "4111222233334444" gives "4444". A
				// number of four characters or fewer is kept whole.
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
	
	private int getMask(int resource)
	{
		int mask = 0x1;
		// Entry i of checks owns bit i, so checks[0] maps to 0x1 and checks[2] to 0x4. An id that
		// is not listed gives 0. Past 32 entries the doubling runs off the int and yields 0.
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
			// A mask of 0 always unchecks the view, because nothing is ANDed in.
			int mask = getMask(resource);
			s.setChecked((kCheckBox & mask)!=0);
		}
	}
	
	private void getCheckbox(int resource)
	{
		CompoundButton s = (CompoundButton)findViewById(resource);
		if(s!=null)
		{
			// A mask of 0 leaves kCheckBox unchanged whether the box is checked or not.
			int mask = getMask(resource);
			if(s.isChecked())
				kCheckBox |= mask;
			else
				kCheckBox &= ~mask;
		}
	}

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
		// Returns bit only when at least one of the flag bits is set.
		if((kCheckBox & flag)==0)
			return 0;
		return bit;
	}
	
	int getCountryCode(int index)
	{
		return Utils.getCountryCode(index);
	}

	private static class ProvScreenData
	{
		int id;
		int []buttons;
		int layout;
		DataCollectionItem []data;
		int backScreen, forwardScreen;
		int []textids;
		int []subTextids;
		/**
		 * subTextids stays null with this constructor.
		 */
		ProvScreenData(int id, int []b,int lay,DataCollectionItem []d,int back,int forward,int []t1)
		{
			this.id = id;
			buttons = b;
			layout = lay;
			data = d;
			backScreen = back;
			forwardScreen = forward;
			textids = t1;
			subTextids = null;
		}
		ProvScreenData(int id, int []b,int lay,DataCollectionItem []d,int back,int forward,int []t1,int []st1)
		{
			this.id = id;
			buttons = b;
			layout = lay;
			data = d;
			backScreen = back;
			forwardScreen = forward;
			textids = t1;
			subTextids = st1;
		}
	}
	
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
				// Only some providers set setupMode here. The others leave whatever value it
				// already had.
				setupMode = 2;
				return provScreenListTMobNL;
			}
			else if(provider.equalsIgnoreCase("ETISALAT"))
			{
				setupMode = 3;
				return provScreenListEtisalat;
			}
			else if(provider.equalsIgnoreCase("TMOBNL2"))
				return provScreenListTMobNL2;
			else if(provider.equalsIgnoreCase("KEETA"))
			{
				setupMode = 1;
				return provScreenListKeeta;
			}
		}
		// A null or unrecognized provider falls back to the normal screen list.
		return provScreenListNormal;
	}

	// looks up the product text for a product code and inserts it into the resource string
	private String getTMOBNLProductString(int res, String code)
	{
		String str = "";
		Logger.LogMessage(1,"Looking for " + code);
		for(int i=0;i<tmobnlprod.length;i++)
		{
			// Only the first matching code is used. An unknown code inserts an empty string.
			if(tmobnlprod[i][0].equalsIgnoreCase(code))
			{
				str = tmobnlprod[i][1];
				break;
			}
		}
		return ZenvodorApp.insertString(res, str);
	}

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
			// Only a reply carrying the "MSISDN:" prefix is used. The prefix is stripped and the
			// rest trimmed before it fills the field.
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
			// Posted to the UI thread so the second stage can be revealed from a non-UI caller.
			runOnUiThread(new Runnable() {
				public void run() {
					setVisibility(R.id.textView5, true);
					setVisibility(R.id.textView6, true);
					setVisibility(R.id.error2, true);
					setVisibility(R.id.linearLayout3, true);
				}});
		}
	}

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
				// kProduct is a flat index across the items of all products. With item counts {2,
				// 3}, kProduct 3 skips the first product's 2 items and selects product 1, item 1.
				// An index past the last item leaves pi equal to the length, and the product
				// fields stay unset.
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
			String addons = newp.selectedProductItemCode + makeEtisalatAddonString(kAddon, kWantData, kWantSync, kIsPrepaid);
			newp.paymentMethod.data3 = Utils.encodeString8(addons);
			newp.selectedHosterId = getEtisalatHosterID();
			// Reads primary_account_number from newp.paymentMethod, so the payment method must be
			// filled in before this is called.
			newp.userTlsData2 = Utils.encodeString8(newp.paymentMethod.primary_account_number);
		}
		else
		{
			int ii = kProduct;
			if(hostProducts!=null)
			{
				// kProduct counts items across all products; find the product and item within it
				int pi = 0;
				// kProduct is a flat index across all products' items. With item counts {2, 3},
				// kProduct 4 gives product 1, item 2. If the index is out of range, no product is
				// selected.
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
			// kHoster must index an existing hoster, and packageInfo must already be loaded.
			newp.selectedHosterId = packageInfo.hosters[kHoster].hosterId;
		}
	}
		
}
