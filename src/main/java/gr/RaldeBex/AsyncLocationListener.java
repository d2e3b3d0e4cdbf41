/*
 * Requests continuous location updates from the GPS and network providers and passes the callback
 * each fix that is more accurate than any fix reported before. start registers the providers and
 * arms a 30-second one-shot timer. The first fix cancels that timer and sets sent, and after that
 * no error is reported. stop cancels the timer and removes the updates. Errors reach the callback
 * only before any fix has arrived: no providers at start, or a timeout.
 */
package gr.RaldeBex;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.Zenvodor.Logger;

public class AsyncLocationListener implements LocationListener,OneShotCallback
{
    public interface callback
    {
        public void giveLocation(double lon,double lat,double accuracy);
        public void sendError(int error);
    }

    public static final int ERROR_NO_PROVIDERS=-1;
    public static final int ERROR_TIMEOUT=-2;


    public static final int TIME_OUT=30*1000;
    LocationManager mlocManager;
    OneShotTimer timer;
    callback ourCallback;
    boolean sent=false;
    /**
     * Smaller means better. Only fixes below the best accuracy so far are reported, so readings of
     * 50 then 80 report only the 50; the first fix passes if it is under 100000.
     */
    double accuracy=100000.0;

    private static final String[] locationProviders = {
        LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER
    };

    AsyncLocationListener(callback cb)
    {
        ourCallback=cb;
    }


    public void start()
    {
        mlocManager = (LocationManager) MyActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE);
        // ask both GPS and Network for updates
        int registered=0;
        // Each provider is registered on its own, so a failure on one does not stop the other from
        // registering.
        for (int i=0;i<locationProviders.length;i++)
            try
            {
                mlocManager.requestLocationUpdates(locationProviders[i], 0, 0, this);
                registered++;
            }
            catch (Exception e)
            {
                Logger.LogMessage(1, locationProviders[i]+" unavailable: "+e);
    		}


        // When neither provider registers, no timer is armed and the error is reported straight
        // away.
        if (registered==0)
        {
            sendError(ERROR_NO_PROVIDERS);
            return;
        }

        timer=new OneShotTimer(TIME_OUT,this);

    }

    public void stop()
    {
        stopTimer();

        mlocManager.removeUpdates(this);
    }


    public void onLocationChanged(Location loc)
    {
        // The timeout is cancelled on the first fix, but updates continue so that later, more
        // accurate fixes can still be reported.
        stopTimer();
        sendLocation(loc);
        sent=true;
    }

    private void stopTimer()
    {
        if (timer!=null)
            timer.cancel();

    }

    private void sendLocation(Location loc)
    {
        // If we got better accuracy, send it
        double acc=loc.getAccuracy();

        Logger.LogMessage(1, "New location accuracy="+acc+" previous "+accuracy);

        if (acc < accuracy)
        {
            accuracy=acc;
            Logger.LogMessage(1, "Sending location..."+loc.getLongitude()+","+loc.getLatitude());
            ourCallback.giveLocation(loc.getLongitude(),loc.getLatitude(),acc);
            // keep on to get a better accuracy
        }
    }


    private void sendError(int error)
    {
        // After a fix has been delivered, both the no-provider error and the timeout error are
        // suppressed.
        if (ourCallback!=null && !sent)
            ourCallback.sendError(error);
    }


    public void onProviderDisabled(String provider)
    {
        Logger.LogMessage(1, provider+" disabled");
    }


    public void onProviderEnabled(String provider)
    {
        Logger.LogLongMessage(1, provider+" became available");
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        Logger.LogMessage(1, provider+" status is "+status);
    }


	/**
	 * Timer callback: reports the timeout unless a fix already arrived; provider updates stay
	 * registered until stop.
	 */
	public void oneShotCallback()
    {
       stopTimer();
       sendError(ERROR_TIMEOUT);
    }

	/**
	 * Registers one provider from the UI thread and arms a new timeout, replacing whatever timer
	 * the field held.
	 */
	private 
	void startLooking(final String lProvider)
	{
	    Logger.LogMessage(1, "Using "+lProvider);
	    Runnable runnableCode=new Runnable() {
	         @Override
	         public void run() {
	            mlocManager.requestLocationUpdates(lProvider,  0, 0, AsyncLocationListener.this); // EVERY 0 SEC / 0 METERS
	         }
	    };
	    // Run the above code block on the main thread.
	    MyActivity.currentActivity.runOnUiThread(runnableCode);
	
	    timer=new OneShotTimer(TIME_OUT,this);
	}
}
