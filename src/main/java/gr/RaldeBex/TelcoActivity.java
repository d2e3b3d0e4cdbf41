/*
 * Screen that walks the user through a server-supplied list of steps to associate a mobile number
 * with the account. onCreate hides the step views, registers for engine events 58, 59 and 60 and
 * requests the step list; event 58 then delivers the steps and starts at step 0. currentStep
 * indexes steps.steps and advances on step type 1 and on a successful SMS status. activeButton
 * holds the only button whose click is acted on, and the switchCard view leaves for
 * PaymentActivity instead.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.PackageInfoResponse;
import com.Zenvodor.Step;
import com.Zenvodor.StepsResponse;
import com.Zenvodor.UpdateResponse;

public class TelcoActivity extends MyActivity implements EventListener, View.OnClickListener
{
	/**
	 * Intent extra key for a status text shown in textView1; also used when starting
	 * PaymentActivity.
	 */
	public static final String MESSAGE_INTENT="com.Zenvodor.message";
	
	/**
	 * Prefix stripped from the number returned for step type 1.
	 */
	private static final String MSISDN="MSISDN:";
	
	public static final int SCREEN_INIT=0;
	public static final int SCREEN_GET_PHONENO=1;
	public static final int SCREEN_GET_CODE=2;
	
    StepsResponse steps;
    int currentStep;
    
    String phoneNumber;
    
    Button activeButton;
    
    String statusText;
    
    TextView switchCard;
    
    public void onCreate(Bundle icicle)
    {
    	super.onCreate(icicle);

    	setContentView(R.layout.telco);
    	
    	statusText=getIntent().getStringExtra(MESSAGE_INTENT);
     	
    	phoneNumber="";
    	
    	if(statusText!=null)
    	{    	
    		TextView t=(TextView)findViewById(R.id.textView1);
    		
    		if(t!=null)
    			t.setText(statusText);
    	}
    	
    	
    	switchCard=(TextView)findViewById(R.id.switchCard);
    	
    	switchCard.setOnClickListener(this);
    	
    	setupScreen(SCREEN_INIT);
    	
    	register();
    	
    	ZenvodorApp.getEngine().sendGetTelcoBillSequence();

    }
    
   
	/**
	 * Listeners are removed here and added again in onRestart, so events that arrive while the
	 * screen is stopped are not delivered to it.
	 */
	public void onStop()
	{
		super.onStop();
		
		ZenvodorApp.getEngine().clearEventListener(
    			(byte)58);
		
		ZenvodorApp.getEngine().clearEventListener(
    			(byte)60);
		
		ZenvodorApp.getEngine().clearEventListener(
    			(byte)59);
		
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		register();
	}

	private void register()
	{
    	ZenvodorApp.getEngine().addEventListener(
    			(byte)58,this);
    	
    	ZenvodorApp.getEngine().addEventListener(
    			(byte)60,this);
    	
    	ZenvodorApp.getEngine().addEventListener(
    			(byte)59,this);
	}


	@Override
	public void eventOcurred(byte what, Object data)
	{
		// Event 58 carries the StepsResponse; an empty list leaves the screen in its initial
		// state.
		if(what==58)
		{
			steps=(StepsResponse)data;
			
			for(int i=0;i<steps.steps.length;i++)
			{
				Step st=steps.steps[i];
				
				Logger.LogMessage(1,"Got "+st.stepType+"->"+st.data1);
			}
			
			if(steps.steps.length>0)
			{
				currentStep=0;
				handleStepUI();
			}
			
		}
		else if(what==60)
		{
			UpdateResponse u=(UpdateResponse)data;
			
			u.successMessage=getMessage(u);
			
            // Status 0 only shows the message; any other status also re-arms the validate button
            // so the code can be entered again.
            if(u.status==0)
            {
            	setMessageUI(R.id.error2,u.successMessage);

            }
            else
            {
            	setMessageUI(R.id.error2,u.successMessage);
            	activeButton=setupButton(R.id.validate);
            }	
		}
		else if (what==59)
		{
			//SMS status
			short status=(Short)data;
			
			if(status==0)
			{
				//Success so enter code
				currentStep++;
				handleStepUI();
			}
			else
			{
				// A failed SMS request shows the mapped error and re-arms submit so the number can
				// be sent again.
				String error=getErrorMsg(status);
				setMessageUI(R.id.error,error);
				activeButton=setupButton(R.id.submit);
			}
			
		}
		
	}
	
	
	
	
	/**
	 * Posts handleStep to the UI thread, since it changes views and is reached from event
	 * callbacks.
	 */
	public void handleStepUI()
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				handleStep();
			}
			
		});
	}

	/**
	 * Runs steps from currentStep until one needs input. Type 1 reads a number and moves straight
	 * on, type 2 shows the number entry filled with any number found, type 3 shows the code entry,
	 * and any other type stops without changing the screen.
	 */
	private void handleStep()
	{
		boolean exit;
		
		do {
            Step st=steps.steps[currentStep];
			
			exit=true;
			
			Logger.LogMessage(1,"Step "+currentStep+" is "+st.stepType);
			
			switch(st.stepType)
			{
				case 1:
				{
					// Try to read the number from the network and go straight on to the next step
					String number=TMobileMSISDN.getMSISDN(st.data1);
					Logger.LogMessage(1,"Number is "+number);
					
					if(number!=null)
					{
						// For example "MSISDN: 123" becomes "123"; a result without the prefix is
						// ignored and phoneNumber keeps its value.
						if(number.startsWith(MSISDN))
						{
							number=number.substring(MSISDN.length()).trim();
							phoneNumber=number;
						}
						
					}
					
					
					currentStep++;
					exit=false;
				}
				break;
				
				case 2:
					setupScreen(SCREEN_GET_PHONENO);
					
					EditText et=(EditText)findViewById(R.id.phoneNumber);
					if(et!=null)
					{
						et.setText(phoneNumber);
					}
					
					break;
					
				case 3:
					//Authorisation code sent to the user
					setupScreen(SCREEN_GET_CODE);
					break;
					
				default:
					break;
			}
		} while(exit==false);
		
	}
	
	/**
	 * Views are revealed cumulatively: later screens only make more views visible and never hide
	 * earlier ones, while SCREEN_INIT hides them all.
	 */
	private void setupScreen(int type)
	{
		switch(type)
		{
			case SCREEN_INIT:
				
				setVisibility(R.id.textView4,false);
				setVisibility(R.id.textView5,false);
				setVisibility(R.id.textView6,false);
				setVisibility(R.id.error,false);
				setVisibility(R.id.error2,false);
				
				setVisibility(R.id.linearLayout2,false);
				setVisibility(R.id.linearLayout3,false);
				break;
				
			case SCREEN_GET_PHONENO:
				setVisibility(R.id.textView4,true);
				setVisibility(R.id.error,true);
				
				setVisibility(R.id.linearLayout2,true);
				
				activeButton=setupButton(R.id.submit);
				
				break;
				
			case SCREEN_GET_CODE:
				
				setVisibility(R.id.textView5,true);
				setVisibility(R.id.textView6,true);
				setVisibility(R.id.error2,true);
				
				setVisibility(R.id.linearLayout3,true);
				
				setVisibility(R.id.tmobnext,true);
				activeButton=setupButton(R.id.validate);
				
				break;
				
		}
	}
	
	private void setVisibility(int id,boolean visible)
	{
		View v=findViewById(id);
		if(v!=null)
		{
			// INVISIBLE keeps the space of hidden views in the layout.
			v.setVisibility(visible?View.VISIBLE:View.INVISIBLE);	
		}
	}
	
	private void setFootMessage(int msgid)
	{
		String str=ZenvodorApp.getResourceString(msgid);

		setFootMessage(str);
	}
	
	private void setFootMessage(String str)
	{
		setMessage(R.id.textView7, str);	
	}
	
	private void setMessage(int id,int msgid)
	{
		String str=ZenvodorApp.getResourceString(msgid);

		setMessage(id,str);
	}
	
	private void setMessage(int id,String str)
	{
		TextView t=(TextView)findViewById(id);
		
		t.setText(str);
	}
	
	public void setMessageUI(final int id,final String str)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				TextView t=(TextView)findViewById(id);
				t.setText(str);
			}
			
		});
	}
	
	private Button setupButton(int id)
	{
		Button bt= (Button)findViewById(id);
		bt.setOnClickListener(this);
		
		return bt;
	}


	@Override
	public void onClick(View v)
	{
		// Clicks on any button other than the current activeButton are ignored.
		if(v==activeButton)
		{
			handleButton();
		}
		else if(v==switchCard)
		{
			Logger.LogMessage(1,"Switch to card");
			switchToPaymentCard();
		}
		
	}


	private void handleButton()
	{
		Step st=steps.steps[currentStep];
		
		Logger.LogMessage(1,"Handling button for "+st.stepType);
		
		// Cleared before sending, so further clicks do nothing until an event response re-arms a
		// button.
		activeButton=null;
		
		if(st.stepType==2)
		{
			//Send request
			phoneNumber=getEditText(R.id.phoneNumber);
			
			Logger.LogMessage(1,"Would send request for sms to "+phoneNumber);
			
			ZenvodorApp.getEngine().sendValidationSMS(phoneNumber);
			
		}
		else if(st.stepType==3)
		{
			// phoneNumber still holds the number sent at step type 2.
			String str=getEditText(R.id.code);
			
			hideKeyboard(R.id.code);
			
			Logger.LogMessage(1,"Would send associate with code to "+phoneNumber);


			//Send code and phone number
			ZenvodorApp.getEngine().sendAssociateMobileAccount((short)0, phoneNumber, str);
			
		}
	}
	
	private void hideKeyboard(int id)
	{
		EditText et=(EditText)findViewById(id);
		
		if(et!=null)
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
	/**
	 * Returns the field text, or null when no view has that id.
	 */
	String getEditText(int id)
	{
		String str=null;
		
		EditText et=(EditText)findViewById(id);
		
		if(et!=null)
		{
			str=et.getText().toString();
		}
		
		return str;
	}
	
	
	/**
	 * Indexed directly by UpdateResponse.status in getMessage, so status 0 maps to TELCO_SUCCESS
	 * and status 5 to TELCO_WRONG_CODE.
	 */
	public static final int [] errorStrings={
		
		R.string.TELCO_SUCCESS,
		R.string.TELCO_PAYMENT_FAILED,
		R.string.TELCO_PRODUCT_UNAVAILABLE,
		R.string.TELCO_UPDATE_DISALLOWED,
		R.string.TELCO_UPDATE_FAILED,
		R.string.TELCO_WRONG_CODE,
	};
	
	/**
	 * Parallel to errorString: the code at position i selects the string at position i, so 50, at
	 * position 5, selects ERROR_PAYMENT_METHOD_INVALID.
	 */
	public static final short [] errorCodes={
		
		PackageInfoResponse.STATUS_WIZARD_UPDATE_REQUIRED,
		PackageInfoResponse.STATUS_ERROR_PKG_ID_UNKNOWN,
		PackageInfoResponse.STATUS_ERROR,
		PackageInfoResponse.STATUS_WIZARD_UPDATE_AVAILABLE,
		PackageInfoResponse.STATUS_HALT,
		50,
		51,
		52,
		53,
		54,
		55,
		56,
		57,
		58
	};
	
	public static final int [] errorString={
		
		R.string.ERROR_UPDATE_WIZARD,
		R.string.ERROR_UNKNOWN_PKG_ID,
		R.string.GENERAL_ERROR,
		R.string.ERROR_WIZARD_UPDATE_AVAILABLE,
		R.string.ERROR_STATUS_HALT,
		
		R.string.ERROR_PAYMENT_METHOD_INVALID,
		R.string.ERROR_PRE_AUTHOR_FAILED,
		R.string.ERROR_AUTHORISATION_FAILED,
		R.string.ERROR_INVALID_MSISDN,
		R.string.ERROR_MSISDN_ALREADY_USED,
		R.string.ERROR_SMS_GATEWAY,
		R.string.ERROR_SMS_SENDING_FAILED,
		R.string.ERROR_SMS_SENDING_TOO_SOON,
		R.string.ERROR_CANNOT_DELETE_DELETE_PAYMENT,
	};
	
	/**
	 * Uses the first matching code. A code not in errorCodes, or one whose position has no string,
	 * gives UNKNOWN_ERROR with the number inserted.
	 */
	public static String getErrorMsg(short error)
	{
		int pe=-1;
		
		for(int i=0;i<errorCodes.length;i++)
		{
			if(errorCodes[i]==error)
			{
				pe=i;
				break;
			}
			
		}
		
		if(pe==-1 || pe>=errorString.length)
		{
			return ZenvodorApp.insertNumber(R.string.UNKNOWN_ERROR,error);
		}
		
		return ZenvodorApp.getResourceString(errorString[pe]);
	}
	
	/**
	 * Prefers a non-empty server message, then the errorStrings entry for the status. A status of
	 * 6 or more gives TELCO_ERROR_UNKNOWN with the status inserted.
	 */
	private String getMessage(UpdateResponse u)
	{
		String msg;
				
		if(u.successMessage!=null && u.successMessage.length()!=0)
		{
			msg=u.successMessage;
		}
		else if(u.status < errorStrings.length)
		{
			msg=ZenvodorApp.getResourceString(errorStrings[u.status]);	
		}
		else
		{
			msg=ZenvodorApp.insertNumber(R.string.TELCO_ERROR_UNKNOWN,u.status);
		}
		
		return msg;
	}


	/**
	 * Opens PaymentActivity with a switching message and type extra 5, then finishes this screen.
	 */
	private void switchToPaymentCard()
	{
		Context context=MyActivity.currentActivity;
		Intent i=new Intent(context,PaymentActivity.class);
		i.putExtra(MESSAGE_INTENT,
				   ZenvodorApp.getResourceString(R.string.SWITCHING_TO_PAYMENT_CARD));
		
		i.putExtra("com.Zenvodor.type",5);
		
		context.startActivity(i);
		finish();
	}

}
