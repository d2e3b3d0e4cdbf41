package gr.RaldeBex;

import android.net.Uri;
import android.os.Bundle;

/**
 * The web results for the search list's text (extra com.zenvodor.search), shown in the in-app
 * browser: the query appended to a web search address.
 */
public class WebSearchActivity extends WebViewActivity
{
	public static final String SEARCH_EXTRA = "com.zenvodor.search";
	private static final String DEFAULT_SEARCH_URL = "https://www.google.com/search?q=";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		String query = getIntent().getStringExtra(SEARCH_EXTRA);
		getIntent().putExtra(URL_EXTRA, DEFAULT_SEARCH_URL+Uri.encode(query == null ? "" : query));
		getIntent().putExtra(TITLE_EXTRA, ZenvodorApp.getResourceString(R.string.SEARCH_WEB_RESULTS));
		super.onCreate(savedInstanceState);
	}
}
