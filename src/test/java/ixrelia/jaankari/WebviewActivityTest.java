/*
 * Checks, under Robolectric, that clicking the search button on StartActivity logs an interstitial
 * as shown and starts WebviewActivity. It then builds that page from the captured intent and
 * checks the loaded address, that JavaScript is on, how the progress bar reacts to progress, and
 * that the up item finishes the page.
 */
package ixrelia.jaankari;

import static ixrelia.jaankari.StandIn.nextActivity;
import static ixrelia.jaankari.StandIn.view;
import static ixrelia.jaankari.StartActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ixrelia.jaankari.rto.WebviewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    @Test
    public void statusButtonOpensThePageAfterAnInterstitialAndUpFinishesIt() throws Exception {
        StandIn.start();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        view(start, R.id.btnSearch).performClick();
        Intent intent = nextActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(logged("shown stand-in-interstitial"));

        // The intent captured from the click is reused, so the page starts with whatever
        // StartActivity put into it.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = view(page, R.id.webView1);
        assertEquals("https://parivahan.gov.in/rcdlstatus/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        ProgressBar progressBar = view(page, R.id.progressBar1);
        // No real page loads here, so the chrome client is called directly; 40 is partial
        // progress, so the bar should stay visible.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());
        // android.R.id.home is the id the action bar's up item reports.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }
}
