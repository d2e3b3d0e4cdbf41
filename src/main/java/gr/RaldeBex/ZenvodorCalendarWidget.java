/*
 * Home screen widget that shows two pairs of text and date. Broadcasts with the UPDATE1 or UPDATE2
 * action carry text and date extras, and onReceive writes them into the first or second pair on
 * every instance of the widget. An enabled broadcast asks the engine, if there is one, to update
 * the calendar widget. Deletion broadcasts go straight to onDeleted. Every other action goes to
 * the AppWidgetProvider base, which dispatches standard broadcasts such as update to onUpdate.
 */
package gr.RaldeBex;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class ZenvodorCalendarWidget extends AppWidgetProvider
{
    /**
     * Senders must use these exact action strings; UPDATE1 fills the first pair and UPDATE2 the
     * second.
     */
    public static String ACTION_WIDGET_UPDATE1 = "com.mark.Zenvodor.ZenvodorCalendarWidget.UPDATE_TEXT1";
    public static String ACTION_WIDGET_UPDATE2 = "com.mark.Zenvodor.ZenvodorCalendarWidget.UPDATE_TEXT2";
    /**
     * Keys of the intent extras that hold the message text and its date.
     */
    public static String TEXT_TAG = "text";
    public static String DATE_TAG = "date";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {

        updateWidget(context, appWidgetManager, appWidgetIds );

    }


    @Override
    public void onReceive(Context context, Intent intent)
    {

        final String action = intent.getAction();
        // Deletion is handled here without calling super.onReceive, so the base class doesn't also
        // dispatch it.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action))
        {
            // INVALID_APPWIDGET_ID is the default when the extra is missing, and in that case
            // nothing is deleted.
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        }
        else
        { // check, if our Action was called
            if (intent.getAction().equals(ACTION_WIDGET_UPDATE1))
            {
                String msg = "null";
                try
                {
                    msg = intent.getStringExtra(TEXT_TAG);
                }
                catch (NullPointerException e)
                {
                    Log.e("Error", "msg = null");
                }
                String date = "null";
                try
                {
                    date = intent.getStringExtra(DATE_TAG);

                }
                catch (NullPointerException e)
                {
                    Log.e("Error", "date = null");
                }
                // false selects the first text and date views.
                updateWidget(context, date, msg, false);
            }
            else if (intent.getAction().equals(ACTION_WIDGET_UPDATE2))
            {
                String msg = "null";
                try
                {
                    msg = intent.getStringExtra(TEXT_TAG);
                }
                catch (NullPointerException e)
                {
                    Log.e("Error", "msg = null");
                }
                String date = "null";
                try
                {
                    date = intent.getStringExtra(DATE_TAG);

                }
                catch (NullPointerException e)
                {
                    Log.e("Error", "date = null");
                }
                // true selects the second text and date views.
                updateWidget(context, date, msg, true);
            }
            else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
            {
                // The engine may be absent, and then no refresh is requested.
                PeerEngine e = ZenvodorApp.getEngine();
                if (e != null)
                {
                    e.updateCalendarWidget();
                }
            }
            else
            {
                Log.d("Widget", "Got action " + action);
            }
            // Called for every action except deletion, so standard update broadcasts still reach
            // onUpdate.
            super.onReceive(context, intent);
        }
    }
    /**
     * Sends the bare layout to each id with no text set. updateAppWidget replaces the whole view
     * description, so this shows the layout's default contents.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        final int N     = appWidgetIds.length;
        for (int i = 0; i < N; i++)
        {
            int        appWidgetId = appWidgetIds[i];
            RemoteViews          views = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);
            
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }        
    }
    /**
     * Sets only the pair chosen by which: false for textView1 and date1, true for textView2 and
     * date2. The other pair is not set in the RemoteViews that is sent.
     */
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, String date, String text, boolean which)
    {
        final int N     = appWidgetIds.length;
        for (int i = 0; i < N; i++)
        {
            int        appWidgetId = appWidgetIds[i];
            RemoteViews          views = new RemoteViews(context.getPackageName(), R.layout.calendar_widget);

            if(!which)
            {
                views.setTextViewText(R.id.textView1, text);
                views.setTextViewText(R.id.date1,date);
            }
            else
            {
                views.setTextViewText(R.id.textView2, text);
                views.setTextViewText(R.id.date2,date);

            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
    /**
     * Looks up every instance of this widget, so callers don't need to supply ids.
     */
    public void updateWidget(Context context)
    {
        ComponentName thisWidget = new ComponentName(context, ZenvodorCalendarWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        updateWidget(context,appWidgetManager,allWidgetIds);
    }
    public void updateWidget(Context context, String date, String text,boolean which)
    {
        ComponentName thisWidget = new ComponentName(context, ZenvodorCalendarWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        updateWidget(context,appWidgetManager,allWidgetIds,date,text,which);
    }


}
