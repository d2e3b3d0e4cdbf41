/*
 * Static helpers that read device identity values through ZenvodorApp.getContext(): the Wi-Fi MAC
 * address and connection text, the line number, the device ID and the model, plus a log line with
 * the configured MCC and MNC. Each call looks up its system service again and keeps no state.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.Zenvodor.Logger;

public class PhoneInfo {
	/**
	 * Falls back to the fixed string "00:00:00:00:00:05" when the Wi-Fi service, its connection
	 * info or the address is null, so this never returns null.
	 */
	public static String getMacAddr()
	{
		String mac;
		Context context;
		context = ZenvodorApp.getContext();
	    WifiManager wifiMan = (WifiManager) context.
	            getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInf=null;
	    if (wifiMan!=null)
	    	wifiInf= wifiMan.getConnectionInfo();
	    if (wifiInf!=null)
	    	mac=wifiInf.getMacAddress();
	    else
	    	mac=null;
	    if (mac==null) 
	    	mac="00:00:00:00:00:05";
	    return mac;
	}
	/**
	 * Returns the whole WifiInfo text from toString(), or an empty string when there is no Wi-Fi
	 * service or no connection info.
	 */
	public static String getMacName()
	{
		String mac;
		Context context;
		context = ZenvodorApp.getContext();
	    WifiManager wifiMan = (WifiManager) context.
	            getSystemService(Context.WIFI_SERVICE);
	    WifiInfo wifiInf=null;
	    if (wifiMan!=null)
	    	wifiInf= wifiMan.getConnectionInfo();
	    if (wifiInf!=null)
	    	mac=wifiInf.toString();
	    else
	    	mac="";
	    return mac;
	}
	/**
	 * Returns null when there is no telephony service, and whatever getLine1Number() gives
	 * otherwise.
	 */
	public static String getMSISDN()
	{
		String s;
		TelephonyManager tm;
		Context context;
		context = ZenvodorApp.getContext();
		tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm!=null)
		{
			s = tm.getLine1Number();
		}
		else
			s=null;
		return s;
	}
	public static String getIMEI()
	{
		String s;
		TelephonyManager tm=null;
		Context context;
		context = ZenvodorApp.getContext();
		tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm!=null)
			s = tm.getDeviceId();
		else
			s=null;
		// On an emulator this fixed digit string replaces whatever the telephony service returned,
		// null included.
		if (ZenvodorApp.isEmulator())
			s="9765432187654321";
		return s;
	}
	public static String getPhoneModel()
	{
		String PhoneModel= android.os.Build.MODEL;
		android.provider.Settings.System s;
		s=new android.provider.Settings.System();
		return PhoneModel;
	}
	public static void showMNCMCC()
	{
		Configuration c;
		Context ctx = ZenvodorApp.getContext();
		c=ctx.getResources().getConfiguration();
		Logger.LogMessage(1,"MCC="+c.mcc+" MNC="+c.mnc);	
	}

}
