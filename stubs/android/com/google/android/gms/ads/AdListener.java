// Stand-in for Google Mobile Ads (not served): the callbacks the app overrides.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
