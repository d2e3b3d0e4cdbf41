/*
 * Shows a full-screen MouseControlScreen for the device id passed in the intent extra, which
 * defaults to 0 when absent. The activity's onPause and onResume are forwarded to that screen
 * after the base calls.
 */
package gr.RaldeBex;

import android.os.Bundle;

public class MouseControlActivity extends MyActivity
{
    private MouseControlScreen mouse;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setActionTitleColor(ZenvodorApp.TITLEBAR_TEXT);
        
        long device = getIntent().getLongExtra("com.Zenvodor.device", 0);
        mouse = new MouseControlScreen(this, device);
        
        setContentView(mouse);
    }
    
    @Override
    public void onPause() 
    {
        super.onPause();
        mouse.pause();
    }

    @Override
    public void onResume() 
    {
        super.onResume();
        mouse.resume();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
