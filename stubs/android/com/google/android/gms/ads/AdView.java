// Stand-in for Google Mobile Ads (not served): a banner view that shows its layout background and
// logs its requests and lifecycle calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the real view, this needs no ad size or unit id.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd");
    }

    public void resume() {
        Log.i("AdView", "resume");
    }

    public void pause() {
        Log.i("AdView", "pause");
    }

    public void destroy() {
        Log.i("AdView", "destroy");
    }
}
