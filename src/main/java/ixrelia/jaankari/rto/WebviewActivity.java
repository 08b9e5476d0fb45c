/*
 * Loads one fixed web page into a WebView, with a progress bar that follows the load, and closes
 * when the action bar's up button is pressed. onCreate binds both views before calling loadPage,
 * because the page callbacks set there write to progressBar. Leaving through the up button
 * finishes the activity and then asks the application to show an interstitial ad.
 */
package ixrelia.jaankari.rto;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import ixrelia.jaankari.R;
import ixrelia.jaankari.rto.app.MyApplication;

public class WebviewActivity extends AppCompatActivity {

	private ProgressBar progressBar;
	WebView webView;

	protected void loadPage(String url) {

		// The bar is shown again whenever a page starts loading, so redirects and links that open
		// new pages bring it back.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Hiding waits for a reported progress of exactly 100; a load that stops short of
				// that leaves the bar visible.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		// JavaScript is switched on before loadUrl so that the first page already runs with it.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		webView = (WebView) findViewById(R.id.webView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		loadPage("https://parivahan.gov.in/rcdlstatus/");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			// The ad is requested with the application context, since the activity has just been
			// finished.
			MyApplication.getInstance().showInterstitialAd(getApplicationContext());
		}
		return super.onOptionsItemSelected(item);
	}

}
