/*
 * Screen that lists the user's stored payment methods, lets them select, remove or retry one, and
 * lets them enter a new card. It registers for engine events 54, 56 and 57, then asks the engine
 * for the list. Event 56 delivers a PaymentMethod array, which is sorted and drawn as rows in a
 * TableLayout with one button per method. Event 57 carries the result of a set-default, add or
 * delete command. The mode field decides how clicks are read, and switching between the payment
 * and payment2 layouts means views must be looked up again after each setContentView.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Zenvodor.AvailableProducts;
import com.Zenvodor.Logger;
import com.Zenvodor.PaymentMethod;
import com.Zenvodor.Utils;

import java.util.Calendar;
import java.util.Date;

public class PaymentActivity extends MyActivity
implements EventListener, View.OnClickListener, AdapterView.OnItemSelectedListener, MyDialogs.QuestionDialogListener {
	private static final int TEXT_SIZE = 12;
	private static final int PAD_LEFT = 2;
	private static final int PAD_RIGHT = 4;
	/**
	 * Values for mode. QUIT is set only after a successful set-default reply, so that closing the
	 * following dialog finishes the activity.
	 */
	private static final byte QUIT = 2;
	private static final byte NEW_PAYMENT = 1;
	/**
	 * PAYMENT_SELECT doubles as the starting value of paymentMethod and as the spinner position
	 * the new-payment form opens on.
	 */
	private static final byte PAYMENT_SELECT = 0;
	private static final byte PAYMENT_NORMAL = 0;
	private static final byte PAYMENT_PAYPAL = 1;
	private static final byte PAYMENT_TMOBILE = 2;
	public static final String MESSAGE_INTENT="com.Zenvodor.message";
	public static final String TYPE_INTENT="com.Zenvodor.type";
	
	TableLayout table;
	Button newPayment;
	/**
	 * Backing array of the country spinner; getPaymentMethod indexes it with the spinner's
	 * selected position.
	 */
	String[] countryList;
	/**
	 * Last list received with event 56, after sorting. onClick reads index 0 as the current
	 * method, and goBack redraws from it.
	 */
	PaymentMethod[] payments;
	Spinner country;
	Spinner month;
	Spinner year;
	/**
	 * Status code from TYPE_INTENT, 5 when the extra is absent. A value of 3 turns the action on
	 * the current method into a retry instead of a removal.
	 */
	int statusType;
	int spinnerId;
	/**
	 * Remembers whether the form is showing the layout for the last payment type, so
	 * onItemSelected reconfigures only when entering or leaving it.
	 */
	byte paymentMethod;
	
	String statusText;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        statusText = intent.getStringExtra(MESSAGE_INTENT);
        statusType = intent.getIntExtra(TYPE_INTENT,5);
       	Logger.LogMessage(1,"Payment type="+statusType+" : "+statusText);
        mode=PAYMENT_SELECT;
        setContentView(R.layout.payment);
        if(statusText != null){
        	TextView t = (TextView)findViewById(R.id.textView1);
        	if(t != null){
        		t.setText(statusText);
        	}
        }
        table = (TableLayout)findViewById(R.id.tableLayout1);
        newPayment = (Button)findViewById(R.id.newPayment);
        newPayment.setOnClickListener(this);
        // Starts with an empty table so that only rows built from the engine's reply are shown.
        table.removeAllViews();
        register();
        // The reply comes back as event 56 in eventOcurred, which draws the rows.
        ZenvodorApp.getEngine().sendListPaymentMethods();
    }
    
    @Override
    public void onStop(){
    	super.onStop();
        // Listeners are removed when the screen stops and added again by register() in onRestart,
        // so engine events do not reach a stopped screen.
        ZenvodorApp.getEngine().clearEventListener((byte) 54);
        ZenvodorApp.getEngine().clearEventListener((byte) 56);
        ZenvodorApp.getEngine().clearEventListener((byte) 57);
    }

    @Override
    protected void onRestart(){
    	super.onRestart();
        register();
    }

    private void register(){
        ZenvodorApp.getEngine().addEventListener((byte) 54,this);
        ZenvodorApp.getEngine().addEventListener((byte) 56,this);
        ZenvodorApp.getEngine().addEventListener((byte) 57,this);
    }

	@Override
	public void eventOcurred(byte type, Object object) {
		if(type == 54){
			AvailableProducts availableProducts = (AvailableProducts)object;
			Logger.LogMessage(1,"Got "+availableProducts.products.length+" products,"+availableProducts.hosterInfo.length+" hosters status  "+(int)availableProducts.status);
		} else if(type == 56){
			payments=(PaymentMethod[])object;
			// Order matters: addPayment marks index 0 as currently selected, and onClick compares
			// clicks against payments[0].
			Utils.sortArray2(payments);
			addPaymentsUI(payments);
			
		} else if(type == 57) {
			// Command id is in bits 8-23, status in the low byte
			long val = ((Long)object).longValue();
			// For example, val = 27904 (0x6D00) gives command 109 and status 0, which is a
			// successful set-default.
			int command = (int)((val >> 8) & 0xFFFF);
			short status = (short)(val & 0xFF);
			Logger.LogMessage(1,"Status "+status+" command "+command);
			switch(command){
				case 109:
					if(status == 0){
						// Setting QUIT first makes selectedAnswer or selectedCancel finish the
						// activity when this dialog closes.
						mode=QUIT;
						MyDialogs.showQuestionDialog(R.string.NEW_PAYMENT_SET,R.string.OK ,this);
					} else {
						MyDialogs.showQuestionDialog(R.string.FAILED_TO_SET_PAYMENT,R.string.OK ,this);
					}
					break;
				case 103:
					if(status == 0){
						MyDialogs.showQuestionDialog(R.string.NEW_PAYMENT_ADDED,R.string.OK ,this);
						// Leaves the form, redraws the list screen and requests a fresh list, so
						// the new method appears.
						goBackUI();
					} else {
						MyDialogs.showQuestionDialog(R.string.FAILED_TO_ADD_PAYMENT,R.string.OK ,this);
					}
					break;
				case 107:
					if(status == 0){
						MyDialogs.showQuestionDialog(R.string.PAYMENT_METHOD_REMOVE,R.string.OK ,this);
						// Clears the rows and asks for the list again, so the removed method
						// disappears once event 56 arrives.
						resetPaymentsUI();
					} else {
						MyDialogs.showQuestionDialog(R.string.FAILED_TO_REMOVE_PAYMENT,R.string.OK ,this);
					}
					break;
			}
		}
		
	}
	
	/**
	 * Drawing is posted with runOnUiThread because it creates and adds views, so eventOcurred can
	 * call it from any thread.
	 */
	public void addPaymentsUI(final PaymentMethod[] payments){
		runOnUiThread(new Runnable() {
    		@Override
    		public void run(){
    			addPayments(payments);
    		}
    	});
	}
	
	public void resetPaymentsUI(){
		runOnUiThread(new Runnable() {
    		@Override
    		public void run(){
    			table.removeAllViews();
    	        ZenvodorApp.getEngine().sendListPaymentMethods();
    		}
    	});
	}
	
	public void addPayments(final PaymentMethod[] payments){
		for(int i=0;i<payments.length;i++){
			addPayment(payments[i],i);
		}
	}
	
	/**
	 * Appends one block of rows per method and then a separator. Type 0 is a card and type 3 is a
	 * mobile method. Any other type is only logged, but still gets a separator.
	 */
	public void addPayment(PaymentMethod payment,int index){
		boolean isCurrent;
		switch(payment.paymentType){
			case 0:
				isCurrent=(index==0)?true:false;
				String deftext = "";
				String buttonText;
				// The expiry check is done once and used both for the label and for choosing
				// between RETRY and REMOVE.
				boolean expired = checkExpiry(payment.expiryDate);
				if(isCurrent) {
					deftext = ZenvodorApp.getResourceString(R.string.CURRENTLY_SELECTED);
					// A current, unexpired method with statusType 3 offers RETRY. If the card has
					// expired, REMOVE is offered instead.
					if(statusType == 3 && !expired){
						buttonText = ZenvodorApp.getResourceString(R.string.RETRY);
					} else {
						buttonText = ZenvodorApp.getResourceString(R.string.REMOVE);
					}
				} else {
					buttonText = ZenvodorApp.getResourceString(R.string.SELECT);
				}
				addLine(R.string.TYPE, payment.cardTypeName,deftext,Color.YELLOW);
				// Only the stored last four digits are shown, behind a fixed mask.
				addLine(R.string.NUMBER, "************"+new String(payment.last4Digits));
				if(expired){
					addLine(R.string.EXPIRY_DATE, payment.expiryDate,ZenvodorApp.getResourceString(R.string.EXPIRED),Color.RED);
				} else {
					addLine(R.string.EXPIRY_DATE, payment.expiryDate);
				}
				addLine(R.string.NAME, payment.cardholderName);
				// The button's view id is set to the method id, which is how onClick tells methods
				// apart.
				addLine(buttonText, (int)payment.paymentMethodId);
				break;
			case 3:
				isCurrent=(index==0)?true:false;
				deftext = "";
				if(isCurrent) {
					deftext = ZenvodorApp.getResourceString(R.string.CURRENTLY_SELECTED);
					buttonText = ZenvodorApp.getResourceString(R.string.REMOVE);
				} else {
					buttonText = ZenvodorApp.getResourceString(R.string.SELECT);
				}
				addLine(R.string.TYPE, ZenvodorApp.getResourceString(R.string.MOBILE_PAYMENT_TYPE),deftext,Color.YELLOW);
				addLine(R.string.TELCO_OPERATOR, new String(payment.data1));
				addLine(R.string.NUMBER, new String(payment.encPrimaryAccountNumber));
				addLine(buttonText, (int)payment.paymentMethodId);
				break;
			default:
				Logger.LogMessage(1,"Unknown payment type "+payment.paymentType);
		}
		// An empty 4-pixel dark-grey view acts as a divider between method blocks.
		TextView dummy = new TextView(this);
		dummy.setBackgroundColor(Color.DKGRAY);
		table.addView(dummy,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,4));
	}
	
	/**
	 * The label is a string resource id; the value is shown in plain white text.
	 */
	public void addLine(int label, String value){
		String labelStr = ZenvodorApp.getResourceString(label);
		TableRow tabrow = new TableRow(this);
		addString(tabrow,labelStr,PAD_LEFT,PAD_RIGHT);
		addString(tabrow,value);
		table.addView(tabrow);
	}

	public void addLine(int label, String value, int color){
		String labelStr = ZenvodorApp.getResourceString(label);
		TableRow tabrow = new TableRow(this);
		addString(tabrow,labelStr,PAD_LEFT,PAD_RIGHT);
		addString(tabrow,value,color);
		table.addView(tabrow);
	}
	
	/**
	 * Row with three cells: label, value, and an extra note in the given colour, for example
	 * "currently selected" or "expired".
	 */
	public void addLine(int label, String value, String deftext, int color){
		String labelStr = ZenvodorApp.getResourceString(label);
		TableRow tabrow = new TableRow(this);
		addString(tabrow,labelStr,PAD_LEFT,PAD_RIGHT);
		addString(tabrow,value);
		addString(tabrow,deftext,color);
		table.addView(tabrow);
	}
	
	/**
	 * Row holding only an action button whose id is the payment method id.
	 */
	public void addLine(String buttonText, int id){
		TableRow tabrow = new TableRow(this);
		addButton(tabrow,buttonText,id);
		table.addView(tabrow);
	}
	
	public void addString(TableRow row,String str){
		TextView t = new TextView(this);
		t.setText(str);
		t.setTextColor(Color.WHITE);
		t.setTextSize(TEXT_SIZE);
		row.addView(t);
	}
	
	public void addString(TableRow row,String str, int padLeft, int padRight){
		TextView t = new TextView(this);
		t.setText(str);
		t.setTextColor(Color.WHITE);
		t.setTextSize(TEXT_SIZE);
		t.setPadding(padLeft,0,padRight,0);
		row.addView(t);
	}	
	
	public void addString(TableRow row,String str, int color){
		TextView t = new TextView(this);
		t.setText(str);
		t.setTextColor(color);
		t.setTextSize(TEXT_SIZE);
		row.addView(t);
	}
	
	public void addButton(TableRow row,String str, int id){
		Button b = new Button(this);
		b.setText(str);
		b.setId(id);
		b.setOnClickListener(this);
		row.addView(b);
	}
	
	/**
	 * Attaches this activity as click listener to a button already present in the inflated layout.
	 */
	private void addButton(int id){
		Button b = (Button)findViewById(id);
		b.setOnClickListener(this);
	}
	
	private void addLink(int id){
		TextView v = (TextView)findViewById(id);
		v.setOnClickListener(this);
	}
	
	/**
	 * Must run after setContentView(R.layout.payment2), because every findViewById here looks in
	 * that layout. It wires the form buttons and fills the payment type, country, month and year
	 * spinners.
	 */
	private void initialiseNewPayment(){
		int arrayId = getPaymentArray();
		addButton(R.id.button91);
		addButton(R.id.button92);
		addLink(R.id.switchMobile);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, arrayId, android.R.layout.simple_spinner_item);
		int dropDownLayout = android.R.layout.simple_spinner_dropdown_item;  
		adapter.setDropDownViewResource(dropDownLayout);
		Spinner paymentSpinner = (Spinner) findViewById(R.id.paymentMethod);
        paymentSpinner.setAdapter(adapter);
        // The spinnerId field is assigned here.
        spinnerId = R.id.paymentMethod;
        paymentSpinner.setOnItemSelectedListener(this);
        paymentMethod=PAYMENT_SELECT;
        paymentSpinner.setSelection(PAYMENT_SELECT);
        
		countryList = ProvisionActivity.getCountryList();
		ArrayAdapter countryAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, countryList);
		dropDownLayout = android.R.layout.simple_spinner_dropdown_item;
		countryAdapter.setDropDownViewResource(dropDownLayout);
		country = (Spinner)findViewById(R.id.billCountry);
        country.setAdapter(countryAdapter);
        // The selected country's position comes from ProvisionActivity.getCountry over the same
        // list used for the adapter.
        int cid = ProvisionActivity.getCountry(countryList,null);
        country.setSelection(cid);
        
        // Month list for the spinner. getPaymentMethod adds 1 to the selected position, so
        // position 0 is month 1.
        String[] numList = Utils.makeNumberArray(1,12,true);
		ArrayAdapter monthAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, numList);
		dropDownLayout = android.R.layout.simple_spinner_dropdown_item;
		monthAdapter.setDropDownViewResource(dropDownLayout);
		Spinner monthSpinner = (Spinner)findViewById(R.id.month);
        monthSpinner.setAdapter(monthAdapter);
        monthSpinner.setSelection(0);
        
        // The year spinner uses getYearList, and getPaymentMethod calls it again to map the
        // position back to a year string.
        numList = getYearList();
		ArrayAdapter yearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, numList);
		dropDownLayout = android.R.layout.simple_spinner_dropdown_item;
		yearAdapter.setDropDownViewResource(dropDownLayout);
		Spinner yearSpinner = (Spinner)findViewById(R.id.year);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setSelection(0);
	}
	
	byte mode;
	@Override
	public void onClick(View v) {
		// The newPayment button is checked first because it lives in the list layout. All other
		// clicks are routed by mode.
		if(v == newPayment) {
			mode=NEW_PAYMENT;
			setContentView(R.layout.payment2);
			initialiseNewPayment();
			
		} else {
			int id = v.getId();
			Logger.LogMessage(1,""+id+" was pressed");
			if(mode == NEW_PAYMENT){
				if(id == R.id.button92){
					PaymentMethod p = getPaymentMethod();
					if(p != null){
						// A null result means validation failed and an error dialog has already
						// been shown, so nothing is sent.
						ZenvodorApp.getEngine().sendEnterNewPaymentMethod(p,(short) 1,(short) 1);
					}
				} else if(id == R.id.button91){
					goBack(true);
				} else if(id == R.id.switchMobile){
					Logger.LogMessage(1,"Switch to mobile");
					gotoTelcoScreen();
				}
			} else {
				// In list mode, a click on the first (current) method retries it when statusType
				// is 3 and removes it otherwise. A click on any other method makes that method the
				// default.
				if(id == payments[0].paymentMethodId){
					if(statusType == 3){
						Logger.LogMessage(1,"Retrying payment "+id);
						ZenvodorApp.getEngine().sendSetDefaultPaymentMethod(id);
					} else {
						Logger.LogMessage(1,"Deleting payment "+id);
						ZenvodorApp.getEngine().sendDeletePaymentMethod(id);
					}
				} else {
					Logger.LogMessage(1,"Setting default payment "+id);
					ZenvodorApp.getEngine().sendSetDefaultPaymentMethod(id);
				}
			}
		}
	}

	/**
	 * Chooses the spinner's entry array from the PROVIDER value in the UI config.
	 */
	private int getPaymentArray() {
		if(isTMobile()){
			return R.array.PAYMENT_TYPE_US;
		}
		return R.array.PAYMENT_TYPE;
	}

	private boolean isTMobile() {
		String provider = ZenvodorApp.getUIConfig().getValue("PROVIDER");
		if(provider != null){
			if(provider.equalsIgnoreCase("TMOBUSA")){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking the last entry of PAYMENT_TYPE switches the form to its alternate layout. Any
		// later selection switches back only once, guarded by paymentMethod.
		String[] methods = ZenvodorApp.getResourceArray(R.array.PAYMENT_TYPE);
		if(position == methods.length-1){
			configurePayment(true);
			paymentMethod=PAYMENT_PAYPAL;
		} else if(paymentMethod == PAYMENT_PAYPAL){
			paymentMethod=PAYMENT_SELECT;
			configurePayment(false);
		}
	}
	
	/**
	 * Form rows hidden when the last payment type is chosen and shown again for the others.
	 */
	private static final int[] paymentOptional = {R.id.tableRow5,R.id.tableRow6,R.id.tableRow7,R.id.tableRow8,R.id.tableRow9,R.id.tableRow10,R.id.tableRow11,R.id.textView11};
	@Override
	public void onNothingSelected(AdapterView parent) {
	}
	
	/**
	 * isPay hides the optional rows and reuses the name and card-number fields as user name and
	 * password, masking the input. Clearing the field first keeps text from one mode out of the
	 * other.
	 */
	private void configurePayment(boolean isPay){
		for(int i=0;i<paymentOptional.length;i++){
			View v = findViewById(paymentOptional[i]);
			v.setVisibility(isPay?View.GONE:View.VISIBLE);
		}
		TextView t = (TextView)findViewById(R.id.textView4);
		TextView t2 = (TextView)findViewById(R.id.textView7);
		EditText et = (EditText)findViewById(R.id.cardNo);
		et.setText("");
		if(isPay){
			t.setText(R.string.USER_NAME);
			t2.setText(R.string.Password);
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			t.setText(R.string.NAME);
			t2.setText(R.string.CARD_NUMBER);
			et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		}
	}
	
	/**
	 * Reads and validates the form into a PaymentMethod. Any failed check throws, is caught here,
	 * and returns null, so the caller sends nothing.
	 */
	PaymentMethod getPaymentMethod(){
		String startDate = "";
		PaymentMethod method;
		try {
			String cardName = getEditText(R.id.billName, R.string.ERROR_HOLDER_NAME);
			String[] methods = ZenvodorApp.getResourceArray(R.array.PAYMENT_TYPE);
			int val = getSpinnerValue(R.id.paymentMethod);
			String cardType = methods[val];
			String cvvId = getEditNumber(R.id.pin,R.string.ERROR_PIN);
			String accountNumber= getEditCCNumber(R.id.cardNo,R.string.ERROR_CARD_NUMBER);
			int month = getSpinnerValue(R.id.month)+1;
			int year = getSpinnerValue(R.id.year);
			String[] years = getYearList();
			// Expiry is built as month/year without zero padding, for example position 2 and the
			// first year gives "3/" followed by that year.
			String expiryDate = ""+month+"/"+years[year];
			String address1 = getEditText(R.id.billAddress1,R.string.ERROR_ADDRESS);
			// Error id 0 makes the second address line optional, so it may be null.
			String address2 = getEditText(R.id.billAddress2,0);
			String town = getEditText(R.id.billTown,R.string.ERROR_ADDRESS);
			String zip = getEditText(R.id.postcode,R.string.ERROR_ADDRESS);
			val = getSpinnerValue(R.id.billCountry);
			String country = countryList[val];
			method = new PaymentMethod(cardName,cardType,cvvId,accountNumber, startDate, expiryDate);
			method.billingAddress1 = address1;
			method.billingAddress2 = address2;
			method.town = town;
			method.postcodeZip = zip;
			method.country = country;
			Logger.LogMessage(1,"N: "+cardName+" T: "+cardType+" No: ****"+" E: "+expiryDate+" P:***");
			Logger.LogLongMessage(1,address1+"\n"+town+"\n"+zip+"\n"+country);
		} catch(Exception e){
			method=null;
		}
		return method;
	}
	
	/**
	 * Returns the text, or null if the view is missing. Empty text with a non-zero error id shows
	 * that error and throws.
	 */
	private String getEditText(int id, int error) throws Exception{
		EditText e = (EditText)findViewById(id);
		if(e != null){
			String s = e.getText().toString();
			if(s.length() > 0){
				return s;
			} else if(error != 0) {
				ErrorDialog.showMessage(error);
				throw new Exception();
			}
		}
		return null;
	}

	/**
	 * Accepts only a non-empty string of ASCII digits. Anything else shows the error and throws.
	 * Null is returned only when the view is missing.
	 */
	private String getEditNumber(int id, int error) throws Exception{
		EditText e = (EditText)findViewById(id);
		if(e != null){
			String s = e.getText().toString();
			if(s.length() > 0){
				boolean valid = true;
				for(int i=0;i<s.length();i++){
					char c = s.charAt(i);
					if(c < '0' || c > '9'){
						valid=false;
						break;
					}
				}
				if(valid){
					return s;
				}
			} 
			ErrorDialog.showMessage(error);
			throw new Exception();
		}
		return null;
	}
	
	/**
	 * Same digit rule as getEditNumber, and the number must also pass checkLuhn.
	 */
	private String getEditCCNumber(int id, int error) throws Exception{
		EditText e = (EditText)findViewById(id);
		if(e != null){
			String s = e.getText().toString();
			if(s.length() > 0){
				boolean valid = true;
				for(int i=0;i<s.length();i++){
					char c = s.charAt(i);
					if(c < '0' || c > '9'){
						valid=false;
						break;
					}
				}
				if(valid && checkLuhn(s)){
					return s;
				}
			} 
			ErrorDialog.showMessage(error);
			throw new Exception();
		}
		return null;
	}
	
	/**
	 * Returns -1 if the spinner is missing. Callers index arrays with this value, so a missing
	 * spinner makes getPaymentMethod fail and return null.
	 */
	private int getSpinnerValue(int id){
		Spinner s = (Spinner) findViewById(id);
		if(s != null){
			return s.getSelectedItemPosition();
		}
		return -1;
	}
	
	/**
	 * Date.getYear counts from 1900, hence the +1900. The list starts at the current calendar year
	 * and has 20 entries.
	 */
	private String[] getYearList(){
		Date dt = new Date();
        String[] numList = Utils.makeNumberArray(dt.getYear()+1900, 20,false);
        return numList;
	}
	
	/**
	 * setContentView replaces the view tree, so table and newPayment must be looked up again and
	 * the listener reattached. Otherwise they would point to detached views. addPay redraws from
	 * the cached payments.
	 */
	private void goBack(final boolean addPay){
		mode=PAYMENT_SELECT;
        setContentView(R.layout.payment);
        table = (TableLayout)findViewById(R.id.tableLayout1);
        newPayment = (Button)findViewById(R.id.newPayment);
        newPayment.setOnClickListener(this);
        table.removeAllViews();
        if(addPay){
        	addPaymentsUI(payments);
        }
	}
	
	/**
	 * Runs on the UI thread. It skips the cached redraw because a fresh list is requested and will
	 * arrive as event 56.
	 */
	public void goBackUI() {
		runOnUiThread(new Runnable() {
    		@Override
    		public void run(){
    			goBack(false);
        		ZenvodorApp.getEngine().sendListPaymentMethods();
    		}
    	});
    }

	/**
	 * Either way of closing the dialog ends the activity only in QUIT mode. Otherwise the dialog
	 * just closes.
	 */
	@Override
	public void selectedCancel() {
		if(mode == QUIT){
			finish();
		}
	}

	@Override
	public void selectedAnswer(int answer) {
		if(mode == QUIT){
			finish();
		}
	}
	
	/**
	 * Returns true (expired) when the date is before the current month. For example, in month 6 of
	 * year Y, "5/Y" is expired but "6/Y" is not. Two-digit years get 2000 added. A missing '/' or
	 * an unparsable part also counts as expired.
	 */
	boolean checkExpiry(String expiryDate){
		try {
			int index = expiryDate.indexOf('/');
			if(index != -1){
				int month = Integer.parseInt(expiryDate.substring(0,index));
				int year = Integer.parseInt(expiryDate.substring(index+1));
				if(year < 100){
					year += 2000;
				}
				Calendar cal = Calendar.getInstance();
				Date dt = new Date();
				cal.setTime(dt);
				int ourYear = cal.get(Calendar.YEAR);
				int ourMonth = cal.get(Calendar.MONTH)+1;
				Logger.LogMessage(1,"Comparing "+month+"/"+year+" with "+ourMonth+"/"+ourYear);
				if(year < ourYear)
					return true;
				else if(year == ourYear && month < ourMonth)
					return true;
				else
					return false;
			}
		} catch(Exception e){
			
		}
		return true;
	}
	
	/**
	 * Luhn check. Digits are taken from the right, and every second one is doubled. For
	 * "79927398713" the adjusted digits sum to 70, which is divisible by 10, so the number passes.
	 * A non-digit character would throw NumberFormatException.
	 */
	public static boolean checkLuhn(String ccNumber)
	   {
	      int sum = 0;
	      boolean alternate = false;
	      for (int i = ccNumber.length() - 1; i >= 0; i--)
	      {
	         int n = Integer.parseInt(ccNumber.substring(i, i + 1));
	         if (alternate)
	         {
	            n *= 2;
	            if (n > 9)
	            {
	                // For doubled values 10 to 18, this equals subtracting 9, which is the digit
	                // sum. For example, 16 becomes 7.
	                n = (n % 10) + 1;
	            }
	         }
	         sum += n;
	         alternate = !alternate;
	      }
	      return (sum % 10 == 0);
	   }

	/**
	 * Opens TelcoActivity from MyActivity.currentActivity with an explanatory message extra, then
	 * finishes this screen so it is not left behind.
	 */
	private void gotoTelcoScreen() {
		Context context = MyActivity.currentActivity ;
		Intent in = new Intent(context, TelcoActivity.class);
		in.putExtra(MESSAGE_INTENT, ZenvodorApp.getResourceString(R.string.SWITCHING_TO_MOBILE_PAYMENT));
		context.startActivity(in);
		finish();
	}
}
