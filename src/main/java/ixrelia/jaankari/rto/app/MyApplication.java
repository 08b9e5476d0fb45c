/*
 * A process-wide Application that holds one interstitial ad and a Volley request queue that is
 * created on first use. onCreate stores the static instance, builds the ad, and starts the first
 * load. The ad listener reloads after each close, so the next show normally finds an ad ready.
 * showInterstitialAd shows the ad only when one has loaded; if showing throws, it builds and loads
 * a new ad with the given context.
 */
package ixrelia.jaankari.rto.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ixrelia.jaankari.R;

public class MyApplication extends Application {

	public static final String TAG = MyApplication.class.getSimpleName();

	private RequestQueue requestQueue;
	public InterstitialAd interstitialAd;

	private static MyApplication mInstance;

	@Override
	public void onCreate() {
		super.onCreate();

		mInstance = this;

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
				R.string.interstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				Log.e(TAG, "onAdFailedToLoad: " + i);
				super.onAdFailedToLoad(i);
			}

			@Override
			public void onAdClosed() {
				// Starts the next load as soon as the shown ad closes.
				loadInterstitialAd();
				super.onAdClosed();
			}
		});
		loadInterstitialAd();
	}

	public void loadInterstitialAd() {
		if (interstitialAd != null) {
			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	public void showInterstitialAd(Context context) {

		if (interstitialAd != null) {

			// When no ad has loaded yet, the call does nothing and does not start a load.
			if (interstitialAd.isLoaded()) {

				try {
					interstitialAd.show();
				} catch (RuntimeException e) {

					// The replacement ad gets a listener that reloads on close but does not log
					// load failures the way the first listener does.
					interstitialAd = new InterstitialAd(context);
					interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							loadInterstitialAd();
							super.onAdClosed();
						}
					});
					loadInterstitialAd();

				}
			}
		}
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized MyApplication getInstance() {
		return mInstance;
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built once with the application context and then reused by every addToRequestQueue
			// call.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		getRequestQueue().add(req);
	}

}
