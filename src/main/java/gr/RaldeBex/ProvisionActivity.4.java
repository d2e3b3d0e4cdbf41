package gr.RaldeBex;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.Zenvodor.HosterUserValidationStatus;
import com.Zenvodor.HostingProduct;
import com.Zenvodor.Logger;
import com.Zenvodor.PackageInfoResponse;
import com.Zenvodor.Utils;
import java.util.Date;
import java.util.Locale;


/**
 * Setup wizard. setupScreen swaps in one layout per ProvScreenData entry, and the k* fields keep
 * the user's choices while screens come and go.
 */
public class ProvisionActivity extends MyActivity
	implements View.OnClickListener, TextWatcher, EventListener, AdapterView.OnItemSelectedListener,
	           MyDialogs.TextEditListener, MyDialogs.PictureSelectListener, CompoundButton.OnCheckedChangeListener,
	           CameraCallback, MyDialogs.ListDialogListener, MSISDNAsyncTask.Listener,
	           MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Row 0 is all zeros; each later row adds 200 to the first value and 15 to the second, e.g.
	 * row 3 is {600, 45}. Rows are shown by index on screen 22.
	 */
	public static final int[][] etisalatAddons = { new int[2], { 200, 15 }, { 400, 30 }, { 600, 45 }, { 800, 60 },
			{ 1000, 75 }, { 1200, 90 } };
	
	/**
	 * A label and detail pair; toString joins them with a dash, e.g. "A" and "B" give "A-B".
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
	 * Must be filled before setupScreen is called, which reads its length.
	 */
	private ProvScreenData[] provScreenList = null;
		
	TextView good1;
	TextView good2;
	
	EditText username;
	EditText password;
	EditText vpassword;
	int kTitle;
	int kAccount;
	int kGender;
	int kMonth;
	int kYear;
	int kCountry;
	int kHoster;
	int kProduct;
	int kPaymentMethod;
	PackageInfoResponse packageInfo;
	HostingProduct [] hostProducts;
	EditText town;
	RadioButton radioList[];
	
	int kWantData;
	int kIsPrepaid;
	int kWantSync;
	int kAddon;
	String countryList[];
	Spinner country;
	
	
	ImageView photo;	
	ProvScreenData screenData;
	
	int spinnerId;
	Bitmap background;
	
	String kUserName;
	String kPassword;
	int kBillCountry;
	private View buttonList[];
	byte paymentMethod;
	HosterUserValidationStatus	tmobNLValidation;
	
	boolean phoneOK;
	
	
	/**
	 * Shows screen sNumber: sets the layout, background, text colours, buttons and data, then does
	 * that screen's own setup keyed by its id.
	 */
	private void setupScreen ( int sNumber ) {
		View view;
		
		// This runs before the range check, so an invalid screen number still clears it while
		// leaving the old layout on screen.
		clearBlocked();
		
		if ( sNumber < 0 || sNumber >  provScreenList.length-1 ) {
			Logger.LogMessage(1, "No screen " + sNumber + " length is " + provScreenList.length);
			return;
		}
			
		screenData = provScreenList[sNumber];
		Logger.LogMessage ( 1,"Setting up " +screenData.id );
		// setContentView replaces every view, so view fields such as good1, username and photo
		// point at the new screen only once reassigned below.
		setContentView(screenData.layout);
		/* If we got a background image */
		if ( background != null ) {
			Logger.LogMessage (1,"Setting background " );	
			// The background is applied only if the layout has a view with id backg.
			BitmapDrawable back = new BitmapDrawable ( ZenvodorApp.getResourceHandle(), background );
			view = findViewById ( R.id.backg );
			if ( view != null )
				view.setBackgroundDrawable(back);
		}
		
		
		
		colorText ( screenData.textids, screenData.subTextids, sNumber );
		
		// Rebuilt for each screen; an id missing from the layout leaves a null entry and is
		// logged, and it gets no click listener.
		buttonList = new View[screenData.buttons.length];
		for ( int i = 0; i < screenData.buttons.length; i++ ) {
			buttonList[i] = findViewById ( screenData.buttons[i] );
			if ( buttonList[i] == null )
				Logger.LogMessage ( 4,"*** SCREEN " + sNumber + " BADLY CONFIGURED. NO BUTTON " + screenData.buttons[i] );
			else
				buttonList[i].setOnClickListener ( this );
		}
		
		
		// Generic data is applied before the per-screen code, so the switch below can override it.
		setData ( screenData.data );
		/* Special per-screen handling */
		switch ( screenData.id ) {
		case 0:{
			// -1 means no colour is configured; otherwise the cast keeps the low 32 bits as the
			// colour int.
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
					// Only screen 0 makes the logo clickable.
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
		case 1:{
			addAppNameToText ( R.id.textView1, R.string.P1_TITLE );
			TextView t = (TextView)findViewById ( R.id.licenseText );
			t.setText(R.string.LICENSE_TEXT);
			}break;
		case 2:{
			addAppNameToText ( R.id.textView1, R.string.P2_TITLE );
			addAppNameToText ( R.id.textView2, R.string.PLEASE_SELECT_ONE );
			addAppNameToText ( R.id.textView3, R.string.PLANET_HOSTED_BY);
			
			if ( isTMobileUSA() ) {
				setupTMobile ( 0 );
			}
			else if ( isTMobileNL() ) {
				setupTMobileNL ( true );
			}
			else if ( isKeeta() ) {
				setupKeeta ( R.id.button_single );
			}
			else {
				// With no hosters the screen stays up with an empty spinner and no host details.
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
	            // The activity is the item-selected listener for both the hoster and payment
	            // spinners; spinnerId records which screen built the active one.
	            spinnerId = R.id.hoster;
	            Spinner s = (Spinner)findViewById ( R.id.hoster );
	            s.setOnItemSelectedListener(this);
	            s.setAdapter(fAdapter);
	            s.setSelection(kHoster);
	            good1 = (TextView)findViewById ( R.id.hostName );
	            photo =  (ImageView)findViewById ( R.id.hostIcon );	            
	            setHost ( kHoster ); 
			}
			}break;
		case 3:{
			if ( isTMobileNL() ) {
				TextView t = (TextView)findViewById ( R.id.textView3 );
				String str;
				if ( tmobNLValidation.products != null && tmobNLValidation.products.length != 0 ) {
					str = getTMOBNLProductString ( R.string.TMOBNL_PROD1, new String ( tmobNLValidation.products ) );
				}
				else {
					/* No product from validation, fall back to the default one */
					tmobNLValidation.products = "CLD01_U".getBytes();
					str = getTMOBNLProductString ( R.string.TMOBNL_PROD2, "CLD01_U" );
				}
				t.setText(str);
				// On this path the generic product table below is never built.
				break;
			}
			addAppNameToText ( R.id.textView1, R.string.P8_TITLE );
			if ( hostProducts != null && hostProducts.length > 0 ) {
				TwoString[] array = getProductItemList ( false );
				Logger.LogMessage ( 1,"Got " + array.length + " items" );
				TableLayout tab = (TableLayout)findViewById ( R.id.productItems );
				radioList = new RadioButton[array.length];
				for ( int i = 0; i < array.length; i++ ) {
					radioList[i] = new RadioButton(this);
					// Every button gets the same id and sits in its own TableRow, not a
					// RadioGroup, so Android does not uncheck the others automatically; each
					// button reports to this activity's onCheckedChanged instead.
					radioList[i].setId(R.id.radio);
					// The saved choice is preselected; if kProduct is outside the list, nothing is
					// checked.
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
		case 4:{
			ArrayAdapter<CharSequence> fAdapter =
					  ArrayAdapter.createFromResource(this,
					          R.array.Gender, android.R.layout.simple_spinner_item);
			            final int spinner_item =
			           		    android.R.layout.simple_spinner_dropdown_item;
			            fAdapter.setDropDownViewResource(spinner_item);
			            Spinner s = (Spinner)findViewById ( R.id.Gender );
			            s.setAdapter(fAdapter);
			            s.setSelection(kGender);
			            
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
		case 5:{
			photo = (ImageView)findViewById ( R.id.Photo );
			setImage (); 			
			}break;
		case 6:{
			Locale.getAvailableLocales();
			countryList = getCountryList();
			ArrayAdapter<CharSequence> fAdapter = new ArrayAdapter (  this, android.R.layout.simple_spinner_item, countryList );
            final int spinner_item =
           		    android.R.layout.simple_spinner_dropdown_item;
            fAdapter.setDropDownViewResource(spinner_item);
            country = (Spinner)findViewById ( R.id.country );
            country.setAdapter(fAdapter);
            
            // -1 means no country chosen yet; the COUNTRY config value picks the starting entry,
            // and the result is kept so a later visit restores it.
            if ( kCountry == -1 ) {
            	/* Take it from properties */
            	String country = ZenvodorApp.getUIConfig().getValue ( "COUNTRY" );
            	kCountry = getCountry ( countryList, country );
            }
            
            country.setSelection(kCountry);
            	
            town = (EditText)findViewById ( R.id.Town );
           
			}break;					
		case 7:{
			good1 = (TextView)findViewById ( R.id.good1 );
			good2 = (TextView)findViewById ( R.id.good2 );
			username =  (EditText)findViewById ( R.id.UserName );
			// Each call to setContentView creates new EditTexts, so attaching the watcher here
			// does not stack duplicates on one view.
			username.addTextChangedListener(this);
			password = (EditText)findViewById ( R.id.Password );
			password.addTextChangedListener(this);	
			vpassword = (EditText)findViewById ( R.id.vPassword );
			vpassword.addTextChangedListener(this);
			
			// Restores the status text from the values kept across screens, not from the new,
			// empty fields.
			setStatus ( good1, kUserName, true );
			setStatus ( good2, kPassword, false );
			}break;
		case 9:{
			addAppNameToButton ( R.id.buttonS3, R.string.START_USING );					
			}break;
		case 10:{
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
            // paymentMethod is reset to 0 whenever this screen is built; the spinner then shows
            // kPaymentMethod.
            paymentMethod = 0;
            s.setSelection(kPaymentMethod);
			
			countryList = getCountryList();
			fAdapter = new ArrayAdapter (  this, android.R.layout.simple_spinner_item, countryList );
            final int spinner_item2 =  android.R.layout.simple_spinner_dropdown_item;
            fAdapter.setDropDownViewResource(spinner_item2);
            country = (Spinner)findViewById ( R.id.billCountry );
            country.setAdapter(fAdapter);
            
            // Same rule as the home country: -1 means unset, and the result is kept in
            // kBillCountry.
            if ( kBillCountry == -1 ) {
            	/* Take it from properties */
            	String country = ZenvodorApp.getUIConfig().getValue ( "COUNTRY" );
            	kBillCountry = getCountry ( countryList, country );
            }
            
            country.setSelection(kBillCountry);
			        
            String[] numList = Utils.makeNumberArray ( 1, 12, true );
            fAdapter = new ArrayAdapter (  this, android.R.layout.simple_spinner_item, numList );
            final int spinner_item3 =
           		    android.R.layout.simple_spinner_dropdown_item;
            fAdapter.setDropDownViewResource(spinner_item3);
            Spinner s2 = (Spinner)findViewById ( R.id.month );
            s2.setAdapter(fAdapter);
            s2.setSelection(kMonth);
			
    		// Date.getYear counts years from 1900, so 1900 is added to get the calendar year.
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
		case 11:{
			setFinalText ( R.string.WE_NEED_TO_VALIDATE );
			}break;
			
		case 12:{			
			setupTMobile ( 0 );			
			}break;
		case 13:{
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
		case 14:{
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
		case 15 : {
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
		case 17:{
			addAppNameToText ( R.id.textView4, R.string.LAST_STEP );
			addAppNameToButton ( R.id.buttonS3, R.string.START_USING );
			}break;
		case 18:{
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
		case 20:{
			Logger.LogMessage(1,"Phone is " + phoneOK );
			if ( phoneOK ) {
				setVisible ( R.id.textView4, false );
			}
			else {
				setText ( R.id.textView2, R.string.P4_Text2 );
				setText ( R.id.textView3, R.string.P4_Text3 );
			}
			}break;
			
		case 21:{
			RadioGroup group = (RadioGroup)findViewById(R.id.products);
			TwoString[] set = getProductItemList(true);
			if ( set != null ) {
				radioList = new RadioButton[set.length];
				group.setOnCheckedChangeListener(this);
				for ( int i = 0; i < radioList.length; i++ ) {
					RadioButton b = new RadioButton(this);
					// The id equals the index, so the RadioGroup's checked id can be used directly
					// as an index into radioList and the product list.
					b.setId(i);
					// The first button is checked before addView, and RadioGroup takes a checked
					// child as its current selection when it is added.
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
		case 22 : {
			RadioGroup group = (RadioGroup)findViewById(R.id.addons);
			// One button per row of etisalatAddons, including the all-zero row at index 0, which
			// starts checked.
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
		case 24:{
			Logger.LogMessage(1,"product=" +kProduct +" add=" +kAddon +" sync=" +kWantSync );
			// kProduct indexes this list directly, so it must be below the length returned here.
			TwoString set[] = getProductItemList ( true );
			
			String val = set[kProduct].str1 + " " + set[kProduct].str2;
			String str = ZenvodorApp.insertString ( R.string.P8_Text2, val );
			setText ( R.id.textView3, str );
			str = getEtisalatAddonString ( kAddon, R.string.P6_Text3, R.string.P8_Text3 ); 
			setText ( R.id.textView4, str );
			
			/* Handle other enableders */
			configureOrRemoveText ( R.id.textView5, kWantData, R.string.P8_Text4, "29 AED" ); 
			configureOrRemoveText ( R.id.textView6, kWantSync, R.string.P8_Text5, "50 AED" );
			
			
			String astr = makeEtisalatAddonString ( kAddon, kWantData, kWantSync, kIsPrepaid );			
			Logger.LogMessage ( 1,"Addon string is " + astr + " account is " + kAccount );
			}break;
		}
		
}

}
