/*
 * Robolectric tests for the home screen, StartActivity, against the StandIn server. They cover the
 * application class with its loaded interstitial, the featured app cards with their tap and long
 * press, the banner ViewPager with its three-second auto-advance and CirclePageIndicator, a
 * BannerTask started through execute, and the update dialog's rate button. The helpers filledDots
 * and logged are also used by other test classes.
 */
package ixrelia.jaankari;

import static ixrelia.jaankari.StandIn.nextActivity;
import static ixrelia.jaankari.StandIn.view;
import static ixrelia.jaankari.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ixrelia.jaankari.rto.app.BannerTask;
import ixrelia.jaankari.rto.app.MyApplication;
import ixrelia.jaankari.rto.app.ResultListener;
import ixrelia.jaankari.rto.viewpager.CirclePageIndicator;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    @Before
    public void start() throws Exception {
        StandIn.start();
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void startsWithTheApplicationAndItsInterstitialLoaded() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // interstitialAd is read as a field on the MyApplication instance and must already be
        // loaded once setup returns.
        assertTrue(MyApplication.getInstance().interstitialAd.isLoaded());
        assertTrue(view(activity, R.id.btnVehicleSearch).isShown());
    }

    @Test
    public void cardsShowTheFeaturedAppsButThisOneAndOpenOrReportThem() throws Exception {
        RecyclerView cards = view(activity, R.id.recyclerView);
        // The cards come from the server asynchronously, so the test waits for exactly three
        // before reading them.
        waitFor(() -> cards.getChildCount() == 3);
        String[] names = {"Fuel Price", "Challan Check", "Driving Test"};
        for (int i = 0; i < 3; i++) {
            View card = cards.getChildAt(i);
            assertEquals(names[i], ((TextView) view(card, R.id.tvAppName)).getText().toString());
            // Each icon loads after its card appears, so every card has its own wait.
            waitFor(() -> ((ImageView) view(card, R.id.ivAppIcon)).getDrawable() != null);
        }
        View icon = view(cards.getChildAt(1), R.id.ivAppIcon);
        icon.performClick();
        Intent intent = nextActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.challan", intent.getDataString());
        // A long press on the same icon shows the toast "Reported: " followed by the app's name.
        icon.performLongClick();
        assertEquals("Reported: Challan Check", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagerShowsTheBannersAdvancesEvery3SecondsAndOpensTheTappedOne() throws Exception {
        ViewPager pager = view(activity, R.id.viewpager);
        CirclePageIndicator indicator = view(activity, R.id.indicator);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent intent = nextActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.fuelprice", intent.getDataString());
        // The pager starts on page 0, so only the first dot is filled.
        assertEquals(List.of(true, false, false), filledDots(indicator));
        long started = System.currentTimeMillis();
        waitFor(() -> pager.getCurrentItem() == 1);
        // Requiring more than 2000 ms, rather than exactly 3000, allows for timing slack while
        // still proving the first advance is not immediate.
        assertTrue(System.currentTimeMillis() - started > 2000);
        assertEquals(List.of(false, true, false), filledDots(indicator));
        waitFor(() -> pager.getCurrentItem() == 2);
        // After the last page, the timer wraps back to page 0.
        waitFor(() -> pager.getCurrentItem() == 0);

        // After destroy, the short sleep and idle flush any tick already queued, and the page is
        // recorded. A further 3200 ms, longer than one period, must leave it unchanged.
        controller.pause().stop().destroy();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        int page = pager.getCurrentItem();
        Thread.sleep(3200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the timer stops with the screen", page, pager.getCurrentItem());
    }

    @Test
    public void aBannerTaskStartedWithExecuteDeliversItsListToo() throws Exception {
        List<ArrayList<?>> results = new ArrayList<>();
        // The listener's results are added on the looper that waitFor drives. The list from
        // execute must hold the three entries the server provides.
        new BannerTask(activity, new ResultListener() {
            @Override
            public void onResult(ArrayList<?> items, boolean featured) {
                results.add(items);
            }

            @Override
            public void onRetry() {
            }
        }, true).execute();
        waitFor(() -> !results.isEmpty());
        assertEquals(3, results.get(0).size());
    }

    @Test
    public void updateDialogShowsTheServerMessageAndItsButtonsCloseItAndLog() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Version 2 lists more transport offices. Update now?",
                ((TextView) dialog.findViewById(R.id.tv_dialogText)).getText().toString());
        // The rate button must open the market link for the app's own package, close the dialog
        // and log positiveClicked=true.
        dialog.findViewById(R.id.rlRate).performClick();
        assertEquals("market://details?id=ixrelia.jaankari", nextActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(logged("UpdateFromDialog Bundle[{positiveClicked=true}]"));
    }

    /** Draws the indicator and tells, for each dot, whether its centre is filled. */
    private static List<Boolean> filledDots(CirclePageIndicator indicator) {
        // The step, height * 3 / 4, mirrors radius = height / 4 times 3. The first centre assumes
        // exactly three dots. For width 300 and height 40, the centres are x = 120, 150 and 180. A
        // filled dot has a painted centre pixel; an outlined one is transparent there (0).
        Bitmap bitmap = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(bitmap));
        float step = indicator.getHeight() * 3 / 4f;
        List<Boolean> filled = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int x = (int) ((indicator.getWidth() - step * 2) / 2 + i * step);
            filled.add(bitmap.getPixel(x, indicator.getHeight() / 2) != 0);
        }
        return filled;
    }

    static boolean logged(String message) {
        // ShadowLog keeps every Log call. The message must match exactly, not just contain the
        // text.
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
    }
}
