/*
 * Launches StartActivity under Robolectric against the StandIn server and prints what the home
 * screen ends up showing: the app name, each featured app card, the number of banner pages, and
 * the latest dialog's title and text. It asserts nothing except the ten-second limit inside
 * waitFor.
 */
package ixrelia.jaankari;

import static ixrelia.jaankari.StandIn.view;
import static ixrelia.jaankari.StandIn.waitFor;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: the launcher activity under Robolectric against the stand-in server,
 * printing what the home screen shows. Run with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        StandIn.start();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        RecyclerView cards = view(home, R.id.recyclerView);
        ViewPager pager = view(home, R.id.viewpager);
        // The cards, the banner adapter and the dialog all arrive asynchronously. Waiting for all
        // three keeps the printout from catching only part of the screen.
        waitFor(() -> cards.getChildCount() > 0 && pager.getAdapter() != null && ShadowDialog.getLatestDialog() != null);
        System.out.println(home.getString(R.string.app_name) + ": StartActivity is showing");
        for (int i = 0; i < cards.getChildCount(); i++) {
            System.out.println("  promoted app: " + ((TextView) view(cards.getChildAt(i), R.id.tvAppName)).getText());
        }
        System.out.println("  banner pages: " + pager.getAdapter().getCount());
        // getLatestDialog returns the most recently shown dialog. The printout assumes it has the
        // textView1 and tv_dialogText views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("  dialog: " + ((TextView) dialog.findViewById(R.id.textView1)).getText()
                + " - " + ((TextView) dialog.findViewById(R.id.tv_dialogText)).getText());
    }
}
