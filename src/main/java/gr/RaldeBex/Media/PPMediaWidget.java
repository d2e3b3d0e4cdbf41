/*
 * Drives a home-screen widget with play, previous and next buttons and a tappable background area.
 * Every redraw builds a fresh RemoteViews from the ppmedia_widget layout. It wires the four click
 * targets to broadcasts back to this class, each tagged with its action string, after optionally
 * setting the text or the play image. onReceive sends a delete event to onDeleted and redraws
 * every instance on text or image updates. It passes button presses to PPMediaPlayer's static
 * widget methods and opens the player when one returns false. The context of the latest broadcast
 * is kept for startApp.
 */
package gr.RaldeBex.Media;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import gr.RaldeBex.R;

public class PPMediaWidget extends AppWidgetProvider {
	/**
	 * onReceive matches these strings with equals to learn which control fired; setupButton puts
	 * them on the broadcast intents.
	 */
	public static String ACTION_PLAY_PRESS =  "com.Zenvodor.Media.PPMediaWidget.play_press";
	public static String ACTION_PREV_PRESS =  "com.Zenvodor.Media.PPMediaWidget.prev_press";
	public static String ACTION_NEXT_PRESS =  "com.Zenvodor.Media.PPMediaWidget.next_press";
	public static String ACTION_BACKGROUND_PRESS =  "com.Zenvodor.Media.PPMediaWidget.back_press";
	public static String ACTION_WIDGET_UPDATE_TEXT = "com.Zenvodor.Media.PPMediaWidget.UPDATE_TEXT";
	public static String ACTION_WIDGET_UPDATE_BUTTON = "com.Zenvodor.Media.PPMediaWidget.UPDATE_BUTTON";
	
	/**
	 * Keys of the extras read in onReceive for the text and image update broadcasts.
	 */
	public static String TEXT_EXTRA = "msg";
	public static String IMAGE_EXTRA = "image";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {  	
    	updateWidget(context, appWidgetManager, appWidgetIds);
    }
    
    
    public void onReceive (Context context, Intent intent) { 
    final String action = intent.getAction();
    // Stored because startApp takes no context; it is only valid once onReceive has run on this
    // instance.
    widgetContext = context;
    if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
        final int appWidgetId = intent.getExtras().getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        
        // Only a valid id is passed to onDeleted; the delete branch returns without calling
        // super.onReceive.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            this.onDeleted(context, new int[] { appWidgetId });
        }
    } else {
        // Check, if the broadcast is for our action
        if (intent.getAction().equals(ACTION_WIDGET_UPDATE_TEXT)) {
            // Extract the string from the intent
            String msg = "null";
            // The preset string only remains if the call throws; getStringExtra returns null when
            // the extra is absent, and that null is what gets shown.
            try {
                msg = intent.getStringExtra(TEXT_EXTRA);
            } catch (NullPointerException e) {
                Log.e("Error", "msg = null");
            }

            // Update the widget text;
            updateWidget(context, msg);
        } else if (intent.getAction().equals(ACTION_WIDGET_UPDATE_BUTTON)) {
            // Extract the image resource from the intent
            int res = R.drawable.and_btn_play;
            try {
                // When the extra is missing, the play image falls back to and_btn_play.
                res = intent.getIntExtra(IMAGE_EXTRA, res);

            } catch (NullPointerException e) {
                Log.e("Error", "msg = null");
            }
            // Update the widget image;
            updateWidget(context, res);
        } else if (intent.getAction().equals(ACTION_BACKGROUND_PRESS)) {
            Log.d("Widget","back");
            startApp();
        } else if (intent.getAction().equals(ACTION_NEXT_PRESS)) {
            Log.d("Widget","next");
            // A false result from the static player call opens the player activity instead.
            if (! PPMediaPlayer.widgetNext()) startApp(); // needs to start as something is wrong
        } else if (intent.getAction().equals(ACTION_PREV_PRESS)) {
            Log.d("Widget","prev");
            if (! PPMediaPlayer.widgetPrevious()) startApp(); // needs to start as something is wrong
        } else if (intent.getAction().equals(ACTION_PLAY_PRESS)) {
            Log.d("Widget","play");
            if (! PPMediaPlayer.widgetPlay()) startApp(); // needs to start as something is wrong
        } else
            Log.d("Widget", "Got action " + action);
        // Handing the intent to the superclass lets the standard widget broadcasts, such as
        // updates, still reach onUpdate.
        super.onReceive(context, intent);
    }
}


private Context widgetContext;

/**
 * Opens the player from the widget's context, as a new task.
 */
private void startApp() {
    Intent intent = new Intent(widgetContext, PPMediaPlayer.class);
    // NEW_TASK is required because a broadcast receiver's context is not an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    widgetContext.startActivity(intent);
}


	/**
	 * updateAppWidget replaces each instance's whole RemoteViews, so this redraw leaves the text
	 * and play image at the layout defaults and only rewires the four click targets.
	 */
	public void updateWidget(Context context,AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		for (int i=0; i<N; i++) {
		int appWidgetId = appWidgetIds[i];
		
		RemoteViews views = new RemoteViews(context.getPackageName(),
		R.layout.ppmedia_widget);
		
		setupButton(context,views,R.id.play,ACTION_PLAY_PRESS);
		setupButton(context,views,R.id.prev,ACTION_PREV_PRESS);
		setupButton(context,views,R.id.next,ACTION_NEXT_PRESS);
		setupButton(context,views,R.id.linearLayout2,ACTION_BACKGROUND_PRESS);

		appWidgetManager.updateAppWidget(appWidgetId, views);


		}
	}
	
	private void setupButton(Context context,RemoteViews views,int id,String action)
	{

		Intent intent = new Intent(context, PPMediaWidget.class);
		intent.setAction(action);
		// Request code and flags are both 0. The intents differ only by action, which is enough
		// for PendingIntent to keep each button's broadcast distinct.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		views.setOnClickPendingIntent(id, pendingIntent);
		Log.d("Widget", "Set "+action+" for "+id);
	}
	
    // Update a specific Widget
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, 
    		int[] appWidgetIds, String text) { 
    		// Every instance gets the same text, and the buttons are rewired because each update
    		// replaces the full view set.
    		final int N = appWidgetIds.length; 
    		for (int i=0; i<N; i++) { 
    		int appWidgetId = appWidgetIds[i]; 
    		RemoteViews views = new RemoteViews(context.getPackageName(), 
    		R.layout.ppmedia_widget); 
    		// Sets the text view and the button intents in each instance.
    		views.setTextViewText(R.id.textView1, text); 
    		setupButton(context,views,R.id.play,ACTION_PLAY_PRESS);
    		setupButton(context,views,R.id.prev,ACTION_PREV_PRESS);
    		setupButton(context,views,R.id.next,ACTION_NEXT_PRESS);
    		setupButton(context,views,R.id.linearLayout2,ACTION_BACKGROUND_PRESS);
    		appWidgetManager.updateAppWidget(appWidgetId, views); 
    		} 
    } 
    
    public void updateWidget(Context context) {
    	// Looks up every placed instance of this provider and redraws them all, with no text or
    	// image change.
    	ComponentName thisWidget = new ComponentName(context, PPMediaWidget.class);
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
    	updateWidget(context, appWidgetManager, appWidgetIds);
    	
    	}
    
    public void updateWidget(Context context,String text) {
    	// Same lookup as above, then sets the given text on every instance.
    	ComponentName thisWidget = new ComponentName(context, PPMediaWidget.class);
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
    	updateWidget(context, appWidgetManager, appWidgetIds,text);
    	
    	}
    
    public void updateWidget(Context context,int res) {
    	// Same lookup, then puts the given drawable on the play button of every instance.
    	ComponentName thisWidget = new ComponentName(context, PPMediaWidget.class);
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
    	updateWidget(context, appWidgetManager, appWidgetIds,res);
    	
    	}
    
    // Update a specific Widget
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, 
    		int[] appWidgetIds, int res) { 
    		final int N = appWidgetIds.length; 
    		for (int i=0; i<N; i++) { 
    		int appWidgetId = appWidgetIds[i]; 
    		RemoteViews views = new RemoteViews(context.getPackageName(), 
    		R.layout.ppmedia_widget); 
    		// Only the play button's image changes here; the click targets are wired again, as in
    		// the other redraws.
    		views.setImageViewResource(R.id.play, res); 
    		setupButton(context,views,R.id.play,ACTION_PLAY_PRESS);
    		setupButton(context,views,R.id.prev,ACTION_PREV_PRESS);
    		setupButton(context,views,R.id.next,ACTION_NEXT_PRESS);
    		setupButton(context,views,R.id.linearLayout2,ACTION_BACKGROUND_PRESS);
    		appWidgetManager.updateAppWidget(appWidgetId, views); 
    		} 
    } 
    
    }
