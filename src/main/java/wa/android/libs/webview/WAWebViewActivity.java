/*
 * Shows the URL passed in the intent in an in-app WebView. The title bar, JavaScript, cache mode
 * and cookie acceptance are all set from string extras before the page loads.
 */
package wa.android.libs.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;

/**
 * A web page in the app ("url"): "url_title" titles it, "url_navbar" "N" hides the title bar,
 * "url_cache" "N" loads it without the cache, "url_cookie" "N" sends no cookies.
 */
public class WAWebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.common_title_crm_title)).setText(intent.getStringExtra("url_title"));
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if ("N".equals(intent.getStringExtra("url_navbar"))) {
			findViewById(R.id.webview_title).setVisibility(View.GONE);
		}
		WebView web = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		// Any value other than "N", including a missing extra, keeps the default cache mode.
		web.getSettings().setCacheMode("N".equals(intent.getStringExtra("url_cache")) ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
		// The CookieManager setting is process-wide, so it also holds for other WebViews of the
		// app; it is set before loadUrl so that it governs this load.
		CookieManager.getInstance().setAcceptCookie(!"N".equals(intent.getStringExtra("url_cookie")));
		web.loadUrl(intent.getStringExtra("url"));
	}
}
