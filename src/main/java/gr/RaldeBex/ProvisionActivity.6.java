package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProvisionActivity extends MyActivity implements View.OnClickListener,TextWatcher,EventListener,
															 AdapterView.OnItemSelectedListener,MyDialogs.TextEditListener,MyDialogs.PictureSelectListener,
															 CompoundButton.OnCheckedChangeListener,
															 CameraCallback,MyDialogs.ListDialogListener,MSISDNAsyncTask.Listener,
															 MyDialogs.QuestionDialogListener,RadioGroup.OnCheckedChangeListener
{

	EditText    	username;
	EditText    	password;
	EditText		vpassword;
	EditText        vphone;
	TextView		good1;
	TextView		good2;


	String         	kName;
	String         	kSurName;
	int            	kTitle;
	String         	kEmailAddress;
	int         	kGender;
	long         	kDateOfBirth;
	String         	kTown;
	int     		kCountry;
	String     		kPhone;
	String     		kPostcode;
	String     		kUserName;
	String     		kPassword;
	int          	kPaymentMethod;
	String     		kBillName;
	String     		kCardNo;
	String     		kPin;
	int         	kMonth;
	int         	kYear;
	String     		kBillAddress1;
	String     		kBillAddress2;
	String     		kBillTown;
	int     		kBillCountry;
	int 			kHoster;
	int 			kWantData;
	int 			kWantSync;
	int 			kProduct;
	int 			kAddon;
	int 			kAccount;

    String  		kDeviceName;
    

    int				kImageIcon;
    String			kImageName;
    /**
     * Each row pairs a local prefix with its "+" form. afterTextChanged picks the column by
     * whether the input starts with "+".
     */
    private static final String[][]keetaValid={{"0817","+62817"},
    							{"0818","+62818"},
    							{"0819","+62819"},
    							{"0877","+62877"},
    							{"0878","+62878"},
    							{"0859","+62859"}}; 

	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == 1) {
		        if (resultCode == RESULT_OK) {
		            Uri selectedImage = data.getData();
		            kImageName=getPath(selectedImage);
		            // kImageIcon is set to -1 every time kImageName is taken from a file.
		            kImageIcon=-1;
		            // When the media store has no "_data" row for the Uri, the Uri's own path is
		            // used instead.
		            if (kImageName==null) kImageName=selectedImage.getPath();
		            setImage();
		            Logger.LogMessage(1,"File was "+kImageName);
		        } 
		        
	        } else if (requestCode == 3) {
		        if (resultCode == RESULT_OK) {
		            kImageName=MyFile.fullZenvodorName("camera.jpg");
		            kImageIcon=-1;
		            setImage();
		            Logger.LogMessage(1,"File was "+kImageName);
		        }
		        
	        } else
	        	if (requestCode == 2) {
			        if (resultCode == RESULT_OK) {
	        			// Missing extras read as 0,0.
	        			double lat = data.getDoubleExtra("com.zenvodor.Latitude",0);
	        			double longt = data.getDoubleExtra("com.zenvodor.Longitude",0);
	        			CountryAndTown   ct=findAddress(lat,longt);
	        			if (ct!=null) {
	        				int country=findCountry(ct.country);
	        				setTownAndCountry(ct.town,country);
	        			} else
	        		        { 
	        					// When the local Geocoder finds nothing, the lookup is passed to
	        					// the engine instead.
	        					ZenvodorApp.getEngine().sendGetReverseGeoLoc(lat, longt);
	        				}
	        		}
	        		}
			        		
	        
	}
	
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
        // try to retrieve the image from the media store first
        // this will only work for images selected from gallery
        String[] projection = { "_data" };
        @SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);
        // ret stays null when the query returns no cursor.
        String ret=null;
        if( cursor != null ){
            // This throws IllegalArgumentException if the provider has no "_data" column.
            int column_index = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            ret=cursor.getString(column_index);
            // The cursor is released from the activity before closing, so the activity does not
            // try to manage a closed cursor later.
            stopManagingCursor(cursor);
                cursor.close();
        } 
        return ret;
    }
	
	public static String[] getCountryList()
	{
		Utils.CountryCode[] countries=Utils.getList();
		// Entry i matches position i of Utils.getList(), which is the position the country spinner
		// stores.
		String[] list=new String[countries.length];
		for (int i=0;i<list.length;i++)
			list[i]=countries[i].toString();
		return list;
		
	}
	
	/**
	 * Each item pairs a view id with how collectData and setData read and write it. type is one of
	 * the TYPE_ constants.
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
						// Every edit text and spinner in the list must exist on the current
						// screen, since the view is used without a null check. Ids not named below
						// are read and then dropped.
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
							// Both password ids feed kPassword. vPassword is never collected, so
							// the confirmation field cannot overwrite it.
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
						// Spinners are stored by position, so restoring them depends on the
						// adapter keeping the same order.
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
						// Only the date fields are replaced, so the stored value keeps the current
						// time of day. Date.setYear counts from 1900, so a picker year of 1990
						// stores 90. Months are 0-based on both sides.
						Date dt=new Date();
						dt.setDate(d.getDayOfMonth());
						dt.setMonth(d.getMonth());
						dt.setYear(d.getYear()-1900);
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
						// The value is the checked button's view id, not its position, or -1 when
						// no button is checked.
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
						// Ids not named below set the field to empty text.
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
							// The confirmation field is refilled with the same password so the two
							// fields match after a restore.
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
						// Ids not named below select the first entry.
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
						// Only from API level 11 are the picker's LinearLayout children passed to
						// configureDate.
						if (ZenvodorApp.getApiLevel()>=11) {
							for (int k=0;k<d.getChildCount();k++) {
								View v=d.getChildAt(k);
								if (v instanceof LinearLayout) configureDate(v,0);
							}
						}
						// Pickers other than DateOfBirth show today's date.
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
						// A value of -1 skips check(), matching what collectData stores when
						// nothing was checked.
						if (selected!=-1) rg.check(selected);
						break;
						
					default:
						Logger.LogMessage(1, "Unknown type in set data");
						break;
					
				}
			}
		}
		
	}
	
	private void setDatePicker(Date dt,DatePicker d)
	{
		// This reverses collectData's conversion, so a getYear of 90 becomes 1990. The log adds 1
		// to the 0-based month for display only.
		int year=(dt.getYear()+1900);
		int day=dt.getDate();
		int month=dt.getMonth();
		Logger.LogMessage(1, "Date is "+day+"."+(month+1)+"."+year);
		// With a null listener, picker changes are not reported; the values are read back later in
		// collectData.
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
 		if (username!=null) {
 			String text,text1;
			// One watcher serves several fields, so the changed field is found by comparing
			// Editable identity. A non-null username is taken to mean password and vpassword are
			// set too.
			if ((s==username.getEditableText())||(s==password.getEditableText())) { 
				text=s.toString();
				if (s==username.getEditableText()) setStatus(good1,text,true);
				else setStatus(good2,text,false);
			}
			else if (s==vpassword.getEditableText()) {
				text1=vpassword.getText().toString();
				String text2=password.getText().toString();
				// 4 and 5 are the NO_MATCH and MATCHING levels of setStatus(TextView, byte).
				byte stat=4;
				if (text2.equals(text1))
					stat=5;
				setStatus(good2,stat);
			}
		} 
		if (vphone!=null) {
			if (s==vphone.getEditableText()) {
				String text=vphone.getText().toString();
				Logger.LogMessage(1,"phone="+text);
				int letters=0;
				int index=0;
				// Column 1 of keetaValid holds the "+" form of each prefix and column 0 the local
				// form. letters is that prefix's length: 6 for "+62817" and 4 for "0817".
				if (text.startsWith("+")) { letters=6; index=1; }
				else letters=4;
				// Until the whole prefix is typed the button keeps its previous state, so "081"
				// neither enables nor disables it.
				if (text.length()<letters) return;
				boolean valid=false;
				for (int i=0;i<keetaValid.length;i++)
					if (text.startsWith(keetaValid[i][index])) {
					 valid=true;
					break;
				}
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
			byte stat=4;
			if (text2.equals(text1))
				stat=5;
			setStatus(good2,stat);
		}
 		// Returning false lets the view handle the key as usual.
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
		byte count;
		if (user) count=getStatusUser(text);
		else count=getStatusPassword(text);
		setStatus(v,count);
		
	}
	public static byte  getStatusPassword(String text)
	{
		int count=0;
		// Short input is judged by length alone: under 5 characters gives 0 and 5 to 7 gives 1,
		// whatever the characters are.
		if (text.length()<5) return 0;
		else if (text.length()<8) return 1;
		else {
			for (int i=0;i<text.length();i++) {
				char c=text.charAt(i);
				if ((c>='a')&&(c<='z')) count|=2;
				else if ((c>='A')&&(c<='Z')) count|=4;
				else if ("0123456789._*!()".indexOf(c)!=-1) count|=8;
			}
		}
		// Inputs of 8 or more characters get level 3 only with a letter of either case (bit 2 or
		// 4) plus a digit or one of "._*!()" (bit 8); otherwise they get 2. "abcdefg1" gives 3 and
		// "abcdefgh" gives 2. Other characters set no bit.
		if (((count&6)!=0)&&((count&8)!=0)) return 3;
		else return 2;
	}

	public static byte getStatusUser(String text)
	{
		// Usernames never get level 1. Under 4 characters gives 0, 4 to 7 gives 2, and 8 or more
		// gives 3.
		if (text.length()<4) return 0;
		else if (text.length()<8) return 2;
		else return 3;
	}
		
	
	/** Set the colos an d the text of a TextView based on its level
	 * 
	 * @param v the TextView
	 * @param status the LEVEL (0-5)
	 * @return the text set
	 */
	public String setStatus(TextView v,byte status)
	{
		// Values outside 0 to 5 leave the view unchanged and return its current text.
		switch (status) {
			case 0:
				v.setText(R.string.TOO_SHORT);
				v.setBackgroundResource(R.drawable.border2red);
				break;
			case 1:
				v.setText(R.string.WEAK);
				v.setBackgroundResource(R.drawable.border2amber);
				break;
			case 2:
				v.setText(R.string.MODERATE);
				v.setBackgroundResource(R.drawable.border2yellow);
				break;
			case 3: 
				v.setText(R.string.STRONG);
				v.setBackgroundResource(R.drawable.border2green);
				break;
			case 4:
				v.setText(R.string.NO_MATCH);
				v.setBackgroundResource(R.drawable.border2red);
				break;
			case 5:
				v.setText(R.string.MATCHING);
				v.setBackgroundResource(R.drawable.border2green);
				break;
		}
		return v.getText().toString();
	}
	
	static class CountryAndTown {
		String country;
		String town;
		CountryAndTown(String c, String t) {
		    country = c;
		    town = t;
		}
	}
	
	public static CountryAndTown   findAddress(double latitude, double longitude) {

	    CountryAndTown  output=null;

	    Context context=MyActivity.currentActivity;
	    Geocoder gc = new Geocoder(context, Locale.getDefault());

	    try 
	    {
	        List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);
	        // The method returns null when nothing is found or when the Geocoder throws
	        // IOException, for example with no network. Names follow the device's default locale.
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

	public void setupScreenByIDUI(final int id){
		// This lets callers on other threads switch screens, since views may only be touched on
		// the UI thread.
		runOnUiThread(new Runnable(){
			public void run(){
				setupScreenByID(id);
			}
		});
	}
	
	private void SetupSettings(final String str2)
	{
		// This runs on the UI thread for the same reason as setupScreenByIDUI.
		runOnUiThread(new Runnable(){
			public void run(){
				setupScreenByID(9);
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


}
