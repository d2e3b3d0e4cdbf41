package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.Zenvodor.HosterUserValidationStatus;
import com.Zenvodor.HostingProduct;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.NewPlanetDefinition;
import com.Zenvodor.PackageInfoResponse;
import com.Zenvodor.PlanetResponse;
import com.Zenvodor.UtilsHex;
import java.io.File;

public class ProvisionActivity extends MyActivity implements View.OnClickListener, TextWatcher, EventListener,
		AdapterView.OnItemSelectedListener,
		MyDialogs.TextEditListener, MyDialogs.PictureSelectListener,
		CompoundButton.OnCheckedChangeListener,
		CameraCallback, MyDialogs.ListDialogListener,MSISDNAsyncTask.Listener, MyDialogs.QuestionDialogListener,
		RadioGroup.OnCheckedChangeListener
{
	private static final int[] iconList;
	private static final int[] t1;
	private static final int[] t2;
	int kProduct;
	String kBillName;
	String kUserName;
	String kPassword;
	int kHoster;
	// reg screen stuff
	String kImageName;
	int kImageIcon;
	// 
	String kPhone;
	int kWantSync;
	int kWantData;
	int kAddon;
	
	boolean agreeLicense;
	// The views etc
	private View [] buttonList;
	
	TextView good1;
	EditText username;
	EditText password;

	// Identity for the current screen+buttons
	ProvScreenData screenData;

	HostingProduct hostProducts[];
	PackageInfoResponse packageInfo;
	PlanetResponse keepResponse;
	Bitmap brandingIcons[];
	boolean phoneOK;
	HosterUserValidationStatus tmobNLValidation;
	
	ImageView photo;
	
	int saveBack;
	int questionMode;
	MSISDNAsyncTask msisdnTask = null;

	public void setHost(int h)
	{
		if(brandingIcons==null)
			return;
		
		if(h< brandingIcons.length){
			photo.setImageBitmap(brandingIcons[h]);
			good1.setText(packageInfo.hosters[h].name);
		}
	}

	
	public void setImage()
	{
		if(kImageIcon != -1)		// this is a cached one
		{
			Bitmap b=BitmapLoader.getBitmapFromResource(kImageIcon);
			photo.setImageBitmap(b);
		}
		else if(kImageName != null)
		{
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
					doExit(0);
					break;
				case R.id.submitnl: {
					hideKeyboard(R.id.phoneNumber);
					if (tmobNLValidation != null
							&& tmobNLValidation.status == 0) {
						sendHosterUserValidation((byte) 1);
					} else {
						sendHosterUserValidation((byte) 0);
					}

					Logger.LogMessage(1, "submit pressed");
					break;
				}
				case R.id.validatenl: {
					hideKeyboard(R.id.code);
					sendHosterUserValidation((byte) 2);
					Logger.LogMessage(1, "validate pressed");
					break;
				}
				case R.id.tmobnlnext: {
					selectTMobileNLPayment();
					nextScreen(false);
					break;
				}
				case R.id.submit: {
					hideKeyboard(R.id.phoneNumber);
					sendPhoneValidation(true);
					setupTMobile(2);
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
				case R.id.no:
					kBillName="";
					kHoster=getTMOBHoster(getTMOBHosterString(false));
					handlePackages(kHoster);
					break;
				
					case R.id.yes:
					{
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
						setupTMobile(1);
						Logger.LogMessage(1, "yes pressed");
						selectTMobileUSPayment();
						break;
					}
				case R.id.backb:
					prevScreen();
					Logger.LogMessage(1, "Back pressed");
					break;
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
				case R.id.backe:
					setupScreenByID(21);
					break;
				case R.id.etisalatSync:
				{
					nextScreen(true);
					break;
				}
				case R.id.etisalatAddon:
					collectData(screenData.data);
					setupScreenByID(24);
					break;
				case R.id.backe2:
				{
					if(isBlocked())  break;
					if(kProduct == 0)
					{
						// Back to free screen
						if(doWeHidePIM())
							setupScreenByID(21);
						else
							setupScreenByID(23);
					}
					else
						setupScreenByID(22);
					break;
				}
				
				case R.id.etisalatSummary:
				{
					if(isBlocked())  break;
					setBlocked(R.id.etisalatSummary);
					makePlanet();
					break;
				}
				case R.id.etisalatPhone:
				{
					String s = getEditText(R.id.phoneE1);
					collectData(screenData.data);
					kPhone = s;
					if(kPhone != null)
						kPhone = kPhone.trim();
					setBlocked(R.id.etisalatPhone);
					sendEtisalatHosterUserValidation((byte) 0,null);
					break;
				}
				case R.id.buttonevc:
				{
					String code = getEditText(R.id.validationcode);
					Logger.LogMessage(1,"code validation "+code);
					sendEtisalatHosterUserValidation((byte) 2,null);
					break;
				}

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
							setupScreenByID(24);
						else
							setupScreenByID(23);
					}
					else
					{
						Logger.LogMessage(1,"Disabling ks");
						kWantSync=-1;
						setupScreenByID(22);
					}
					break;
				}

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
				case R.id.getFromAlbum:
				{

					Intent intent=new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		            startActivityForResult(intent,1);
		            break;
				}
				case R.id.getFromLibrary:
					MyDialogs.showPictureSelectDialog(iconList, this);
					break;
				case R.id.captureImage:
					String path =MyFile.fullZenvodorName("camera.jpg");
					Uri outputFileUri = Uri.fromFile(new File(path));
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
					startActivityForResult(intent,3);
					break;
				case R.id.buttont2:
				{
					if(isBlocked())
					{
						Logger.LogMessage(1,"Blocked");
						break;
					}
					
					if(ZenvodorApp.getEngine().checkForMobileData() == false)
					{
						questionMode=0;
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
					startActivityForResult(mapIntent, 2);
					break;
				}
				case R.id.buttonS3: {
					if (screenData.id == 9) // Limited provisioning, to change server settings etc
					{
						collectData(screenData.data);
						saveSettingsAndReconnect();
						break;
					}

					collectData(screenData.data);
					short search = getStateShort(4);
					short visible = getStateShort(64);
					long filter = getFilter(0x20, 0x4) | getFilter(0x10, 0x2)
							| getFilter(0x8, 0x1);
					Logger.LogMessage(1, "Search=" + search + " visible="
							+ visible + " filter=" + filter);

					boolean doUpload = getState(1);
					boolean doUploadV = getState(2);
					boolean wifi = getState(128);
					boolean wifiv = getState(256);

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
					doExit(-1);
					break;
				}
				case R.id.buttone2: {
					doLogon(0);
					nextScreen(false);
					break;
				}
	            case R.id.back:
	            {
	            	setupIDScreen(0);
	            	break;
	            }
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
	            	doExit(-1);	            	            			            		
	            	break;
	            }
				case R.id.license:
				{
					Logger.LogMessage(1,"Do license");
					collectData(screenData.data);
	            	saveBack=screenData.id;
	            	setupIDScreen(15);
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
					doLogon(0);
					nextScreen(true);
					break;
				}
				case R.id.forgot:
				{
					Logger.LogMessage(1,"Do password reset");
					setupIDScreen(16);			    
					break;
				}
				case R.id.resetPassword:
				{
					if(isBlocked()) break;
					setBlocked(R.id.resetPassword);
					EditText t=(EditText)findViewById(R.id.userName);
					kUserName=t.getText().toString();
					Logger.LogMessage(1,"Username is "+kUserName);					
					doLogon(1);						
					break;					
				}
				case R.id.buttonS1:
	            case R.id.button91:
	            	prevScreen();
	            	break;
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

	            	short search=getStateShort(4);
	            	short visible=getStateShort(64);
	            	long filter=getFilter(0x20,0x4)|getFilter(0x10,0x2)|getFilter(0x8,0x1);

	            	Logger.LogMessage(1,"Search="+ search+" visible="+visible +" filter="+filter);

	            	boolean doUpload=getState(1);
	            	boolean doUploadV=getState(2);
					boolean wifi=getState(128);
					boolean wifiv=getState(256);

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
	            	doExit(-1);
	            	Logger.LogMessage(1,"Finish pressed");
	            	break;
	            }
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
	            case R.id.button62:
	            {
	            	if(userAndPassOK())
	            	{	            		
	                    String u=username.getText().toString();
	                    ZenvodorApp.getEngine().sendIsLoginFree(u);
					}
	            	break;
	            }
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
}
