package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;

/**
 * The in-app browser: shows the page com.zenvodor.url under the title com.zenvodor.title (the
 * address when there is none). Links open in place; back steps back through the pages.
 */
public class WebViewActivity extends MyActivity implements TitleBarAndTwoButtons.TitleListener
{
	public static final String URL_EXTRA = "com.zenvodor.url";
	public static final String TITLE_EXTRA = "com.zenvodor.title";

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent i = getIntent();
		String url = i.getStringExtra(URL_EXTRA);
		String titleStr = i.getStringExtra(TITLE_EXTRA);
		if (titleStr == null)
			titleStr = url;
		Logger.LogMessage(1, "Browsing "+url);

		TitleBarAndTwoButtons title;
		if (ZenvodorApp.BACK_BUTTON != 0)
			title = new TitleBarAndTwoButtons(this, titleStr, ZenvodorApp.BACK_BUTTON, 0, this, true, true, false);
		else
			title = new TitleBarAndTwoButtons(this, titleStr, R.string.BACK, 0, this, true, false, false);

		LinearLayout master = new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);
		master.addView(title);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient());
		master.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		setContentView(master);
		if (url != null)
			webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void pressedButton(int button)
	{
		if (button == 1)
			finish();
	}
}
