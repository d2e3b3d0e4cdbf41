/*
 * Runs the Facebook OAuth token flow inside an embedded web view and hands the access token back
 * to the calling activity. onCreate deletes stored web view databases and "web"-prefixed cache
 * directories, sets the web view to skip caching and form saving, and shows an explanatory
 * message. Pressing the update button loads the OAuth dialog once. MyWebViewClient checks each
 * navigation for the redirect URL, pulls the token from its fragment, returns it as a RESULT_OK
 * extra under INTENT_TOKEN and finishes. The title bar's button 1 finishes without setting a
 * result.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;

import java.io.File;
import java.net.URI;

public class FacebookActivity extends MyActivity implements EventListener, View.OnClickListener, TitleBarAndTwoButtons.TitleListener {
	WebView			webView;
	LinearLayout	parent;
	/**
	 * Set on the first click so that the OAuth dialog is loaded at most once per activity
	 * instance.
	 */
	boolean			clicked;


	public static final String INTENT_TOKEN = "token";

	public static final int INTENT_TOKEN_ID_UPLOAD = 1;
	public static final int INTENT_TOKEN_ID_PUBLISH = 2;
	public static final int INTENT_TOKEN_ID_INVITE = 3;
	public static final int INTENT_TOKEN_ID_INVITE_ALL = 4;

	/**
	 * Must match the redirect_uri sent in onClick, because MyWebViewClient treats any URL starting
	 * with this string as the redirect that carries the token.
	 */
	private static final String REDIRECT_URL = "http://www.facebook.com/connect/login_success.html";

	/**
	 * The returned count covers only the direct entries of the cache and external cache
	 * directories. The files directory is walked but not counted. For example, 3 entries in the
	 * cache and no external cache gives 3, and onCreate then clears the web view cache.
	 */
	private int dumpFiles()
	{
		String []list;
		File f;

		int count = 0;

		list = this.databaseList();
		dumpList(list,"Database",true);

		list = this.fileList();
		dumpList(list,"Files",false);

		f = this.getCacheDir();
		count += dumpList(f,"Cache");
		f = this.getExternalCacheDir();
		count += dumpList(f,"ExCache");
		f = this.getFilesDir();
		dumpList(f,"Files2");
		return count;

	}
	/**
	 * Database names starting with "web" are deleted and the outcome is logged. Other names are
	 * only logged. A null or empty list logs that the header is empty.
	 */
	private void dumpList(String[] list, String header, boolean db) {
		if (list != null && list.length > 0)
		{
			for (int i = 0; i < list.length; i++)
			{
				if (db && list[i].startsWith("web"))
				{
					boolean ret = deleteDatabase(list[i]);
					Logger.LogMessage(1, header +" " + i + " is " + list[i] + " delete=" + ret);
				}
				else
				{
					Logger.LogMessage(1,header +" " + i + " is " + list[i]);
				}
			}
		}
		else Logger.LogMessage(1, header + " is empty");
	}
	/**
	 * Returns the number of direct children only, since the recursive calls' results are dropped.
	 * A null directory logs "dir not found" and returns 0. Each nested level prefixes the header
	 * with one more dot.
	 */
	private int dumpList(File f, String header)
	{
		File []list;

		int ret = 0;

		if (f != null)
		{
			list = f.listFiles();
			if (list != null)ret =list.length;
			if (list != null && list.length > 0)
			{
				Logger.LogMessage(1, header + " is " + list.length);
				for (int i = 0; i < list.length; i++)
				{
					if (list[i].isDirectory())
					{


						// deleteDir removes only direct children, so the recursion that follows
						// still visits whatever subdirectories survived.
						if (list[i].getName().startsWith("web"))
							deleteDir(list[i]);
						dumpList(list[i],"." + header);
					}
				}
			}
			else Logger.LogMessage(1, header + " is empty");
		}
		else
		{
			Logger.LogMessage(1, header + " dir not found" );
		}
		return ret;
		
	}

	/**
	 * File.delete fails on a non-empty subdirectory, and its return value is ignored here, so
	 * nested content stays.
	 */
	private void deleteDir(File f) 
	{
		
		if (f != null)
		{
			File []list;
			list = f.listFiles();
			if (list != null && list.length > 0)
			{
				Logger.LogMessage(1, "Deleting " + list.length + " files");
				for (int i = 0; i < list.length;i++)
				{
					list[i].delete();
				}
			}
			else Logger.LogMessage(1, f + " is empty");
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TitleBarAndTwoButtons	title;
		String		titleStr;
		View 		cont;

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		clicked = false;

		try
		{
			// Any failure while deleting these two databases is logged and does not stop the
			// activity from starting.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, e + " thrown deleting caches ");
		}

		int count = dumpFiles();
		Logger.LogMessage(1, "Cache count=" + count);

		
		titleStr = ZenvodorApp.getResourceString(R.string.FACEBOOK);
		
		// A nonzero BACK_BUTTON is passed as the button label with a different flag. Otherwise the
		// R.string.BACK string is used.
		if (ZenvodorApp.BACK_BUTTON != 0) 
		{
			title = new TitleBarAndTwoButtons(this, titleStr, ZenvodorApp.BACK_BUTTON, 0, this,true,true,false);
		}
		else title = new TitleBarAndTwoButtons(this, titleStr, R.string.BACK, 0, this,true,false,false);
		
		LinearLayout 	master;
		master = new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);
		master.addView(title);


		// The layout must provide parent, webView1, update and textView1, because the lookups
		// below cast and use them directly.
		cont = getViewFromResource(R.layout.facebook, null);
		master.addView(cont);
		setContentView(master);

		
		MyWebViewClient mWVClient = new MyWebViewClient(REDIRECT_URL);

		parent = (LinearLayout)findViewById(R.id.parent);
		webView = (WebView)findViewById(R.id.webView1);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setSaveFormData(false);

		webView.getSettings().setSavePassword(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearHistory();
		webView.clearFormData();

		// With false, clearCache clears only the in-memory cache and leaves files on disk in
		// place.
		if (count > 0)
		{
			Logger.LogMessage(1, "Clearing cache");
			webView.clearCache(false);
		}
		// The client is installed before the update button can trigger a load, so the redirect is
		// always intercepted.
		webView.setWebViewClient(mWVClient);



		Button b = (Button)findViewById(R.id.update);
		b.setOnClickListener(this);


		showMessage(R.string.FACEBOOK_EXPLAIN);

		registerForContextMenu(webView);

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void eventOcurred(byte event, Object data) 
	{

	}

	private void showMessage(int resourceid)
	{
		String str = ZenvodorApp.getResourceString(resourceid);
		showMessage(str);
	}

	private void showMessage(String str)
	{
		TextView textview = (TextView)findViewById(R.id.textView1);
		textview.setText(str);

	}	
	private void hideMessage()
	{
		((TextView)findViewById(R.id.textView1)).setVisibility(View.GONE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		
		switch(item.getItemId())
		{

		default:
			break;
		}
		return false;
	}
	@Override 
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId())
		{

		default:
			break;
		}
		return false;


	}

	class MyWebViewClient extends WebViewClient 
	{
		String capture;

		MyWebViewClient(String cap)
		{
			capture = cap;
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView  view, String  url)
		{
			
			// the redirect carries the access token, so only its prefix is logged
			Logger.LogMessage(1, "Asked to load " + (url.startsWith(capture) ? capture : url));
			// A prefix match is used so that the fragment appended to the redirect URL does not
			// stop the match.
			if (url.startsWith(capture))
			{
				//we have got the token
				try
				{
					String token;
					URI uri;
					String fragment;
					uri = new URI(url);
					if (uri != null)
					{
						fragment = uri.getFragment();
						if (fragment != null)
						{
							Logger.LogMessage(1, "Fragment received");
							
							// Everything after the first '=' is kept, then cut at the first '&'.
							// For example, "access_token=ABC&expires_in=3600" becomes
							// "ABC&expires_in=3600" and then "ABC". With no '=', indexOf gives -1,
							// so the whole fragment is kept.
							token = fragment.substring(fragment.indexOf('=')+1);
							
							
							
							// With no '&', the whole remainder is the token.
							int amp = token.indexOf('&');
							if (amp != -1) token = token.substring(0, amp);
							
							Logger.LogMessage(1, "token received");


							Intent returnIntent;
							returnIntent = new Intent();

							returnIntent.putExtra(INTENT_TOKEN, token);
							setResult(RESULT_OK,returnIntent);
							finish(); 
						}
					}

				}
				catch (Exception e)
				{
					// A malformed URL is logged here, and the web view goes on to load the page
					// without returning a result.
					Logger.LogMessage(1,"Decode threw" +e.toString());

				}
			}
			// Returning false lets the web view load every URL itself, including the redirect.
			return false;
		}

	}

	@Override
	public void onClick(View v)
	{
		if (!clicked)
		{
			clicked = true;
			String url;
			String facebookId;

			Logger.LogMessage(1,"Loading url");

			// When no FACEBOOK_ID is configured, the placeholder id is sent instead.
			facebookId = ZenvodorApp.getUIConfig().getValue("FACEBOOK_ID");
			if (facebookId == null)facebookId = "FACEBOOK_APP_ID_PLACEHOLDER";
			Logger.LogMessage(1, "Using " + facebookId);
			
			url = "https://www.facebook.com/dialog/oauth?client_id=" + facebookId + "&redirect_uri=" + REDIRECT_URL + "&response_type=token" 
			+ "&scope=publish_stream,read_stream,user_photos";
			
			webView.loadUrl(url);
		}
	}

	@Override
	public void pressedButton(int button) {
		// Only button 1 is handled. Any other button id is ignored.
		switch(button){
		case 1:
			finish();
			break;
		}
	}

	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	private void clearCookies(CookieManager cookieManager, String path, String cookiestr) {
		
		String []cookies;
		
		if (cookiestr != null)
		{
			cookies = cookiestr.split(";");
			if (cookies != null)
			{
				for (int i= 0; i < cookies.length;i++)
				{
					String c = cookies[i];
					int index;
					index = c.indexOf('=');
					if (index != -1)
					{
						c = c.substring(0,index+1); //include
						c += " ;";
					}
					Logger.LogLongMessage(1, "Cookie is " + c);
					cookieManager.setCookie(path, c);
				}
			}
		}

		
	}
	
	
}
