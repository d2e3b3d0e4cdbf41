/*
 * Home-screen widget provider that updates two text views and one image view through broadcasts.
 * onReceive turns a deleted-widget broadcast into onDeleted and sends the three custom actions to
 * the matching updateWidget overload. Everything else goes to the base class. Each context-only
 * overload finds all widget ids of this provider and passes them to an overload that builds a
 * RemoteViews from widgetmain2 for each id and pushes it.
 */
package gr.RaldeBex;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;
import gr.RaldeBex.Media.BitmapLoader;

public class ZenvodorWidget  extends AppWidgetProvider {
	public static String ACTION_WIDGET_UPDATE = 
			"com.mark.Zenvodor.ZenvodorWidget.UPDATE_TEXT1";
	public static String ACTION_WIDGET_UPDATE2 = 
			"com.mark.Zenvodor.ZenvodorWidget.UPDATE_IMAGE";
	public static String ACTION_WIDGET_UPDATE3 = 
			"com.mark.Zenvodor.ZenvodorWidget.UPDATE_TEXT2";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		updateWidget(context,appWidgetManager,appWidgetIds);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
	    // The deleted broadcast is handled here and does not reach super.onReceive. An invalid or
	    // missing widget id does nothing.
	    if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
	        final int appWidgetId = intent.getExtras().getInt(
	                AppWidgetManager.EXTRA_APPWIDGET_ID,
	                AppWidgetManager.INVALID_APPWIDGET_ID);
	        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
	            this.onDeleted(context, new int[] { appWidgetId });
	        }
	        
	    } else {
		
			// Text actions read the "msg" extra: UPDATE_TEXT1 writes it to TextView01 and
			// UPDATE_TEXT2 to TextView02. If reading the extra throws a NullPointerException, the
			// text stays "null".
			if (intent.getAction().equals(ACTION_WIDGET_UPDATE)) 
			{
				String text;
				text="null";
				try {
				text = intent.getStringExtra("msg");} catch (NullPointerException e) { Log.e("Error","msg = null");}
				updateWidget(context, text, false);
			}
			else 
				if (intent.getAction().equals(ACTION_WIDGET_UPDATE2)) 
				{
					boolean img=false;
					try
					{img=intent.getBooleanExtra("image",img);} catch (NullPointerException e) { Log.e("Error","msg = null");}
					updateWidget(context,img);
				}
				else
					if (intent.getAction().equals(ACTION_WIDGET_UPDATE3)) 
					{
						String text;
						text="null";
						try {
						text = intent.getStringExtra("msg");} catch (NullPointerException e) { Log.e("Error","msg = null");}
						updateWidget(context, text, true);
					}
			else {
				Log.d("Widget","Got action "+action);
		}
		// Unrecognised actions are only logged here, and the base class then dispatches standard
		// widget broadcasts such as updates.
		super.onReceive(context, intent);
	    }
	}
	public void updateWidget(Context context, AppWidgetManager appWidgetManager,
		int[] appWidgetIds) {
		}
	/**
	 * Each id gets a fresh RemoteViews with only one text set. updateAppWidget replaces the
	 * widget's whole view, so the other text and the image fall back to their layout values.
	 */
	public void updateWidget(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds,String t,boolean type) {
		final int N = appWidgetIds.length;
	    for (int i=0; i<N; i++) {
	        int appWidgetId = appWidgetIds[i];
	        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
	        		R.layout.widgetmain2);
	        if (type==false)
	        	updateViews.setTextViewText(R.id.TextView01, t);
	        else
	        	updateViews.setTextViewText(R.id.TextView02, t);
	        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	    }}
	public void updateWidget(Context context)
	{
		ComponentName thisWidget = new ComponentName(context,
	            ZenvodorWidget.class);
		AppWidgetManager appWidgetManager = 
				AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		updateWidget(context,appWidgetManager, appWidgetIds);
	}
	/**
	 * type false targets TextView01 and true targets TextView02, the same mapping the text actions
	 * use.
	 */
	public void updateWidget(Context context, String text,boolean type)
	{
		ComponentName thisWidget = new ComponentName(context,
	            ZenvodorWidget.class);
		AppWidgetManager appWidgetManager = 
				AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		updateWidget(context,appWidgetManager, appWidgetIds,text,type);
	}
	public void updateWidget(Context context, boolean image)
	{
		ComponentName thisWidget = new ComponentName(context,
	            ZenvodorWidget.class);
		AppWidgetManager appWidgetManager = 
				AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		updateWidget(context,appWidgetManager, appWidgetIds,image);
	}
	/**
	 * The icon is loaded again for every widget id. image true shows it as loaded; false passes it
	 * through BitmapLoader.setAlpha with 64 first. As with text, each push replaces the whole
	 * view.
	 */
	public void updateWidget(Context context,AppWidgetManager appWidgetManager,
	        int[] appWidgetIds, boolean image) {
		 Bitmap bitmap;
		final int N = appWidgetIds.length;
	    for (int i=0; i<N; i++) {
	        int appWidgetId = appWidgetIds[i];
	        RemoteViews updateViews = new RemoteViews(context.getPackageName(),
	        		R.layout.widgetmain2);
	        bitmap=BitmapLoader.getBitmapFromResource(R.drawable.icon);
	        if (image)
	        {	        	
		        updateViews.setImageViewBitmap(R.id.ImageView01, bitmap);
	        }
	        else
	        {
	        	Bitmap altered;
	        	altered=BitmapLoader.setAlpha(bitmap,(byte) 64);
		        updateViews.setImageViewBitmap(R.id.ImageView01, altered);
	        }
	        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	    }}
}
