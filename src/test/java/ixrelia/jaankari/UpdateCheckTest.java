/*
 * Tests UpdateHelper.UpdateCheckCallback without a network. Each case builds an OkHttp 200
 * response with a JSON body, passes it to onResponse, idles the main looper so a shown dialog is
 * posted, and inspects the latest dialog, or null when none appeared. Together the cases cover the
 * upgrade to a new package, the built-in fallback texts, answers that show nothing, the web store
 * fallback, and the dismiss and cancel events.
 */
package ixrelia.jaankari;

import static ixrelia.jaankari.StandIn.nextActivity;
import static ixrelia.jaankari.StartActivityTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ixrelia.jaankari.rto.banner.UpdateHelper;

/** The rules of UpdateHelper.UpdateCheckCallback, fed the update server's answers directly. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private Activity activity;

    @Before
    public void create() {
        // A plain Activity is enough to host the dialog; no app screen is involved.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog answer(String json) throws Exception {
        // OkHttp's Response.Builder refuses to build without a request, protocol, code and
        // message. The localhost URL is never contacted.
        Response response = new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), json)).build();
        // The Call argument is null, so these tests hold only while onResponse does not touch it.
        new UpdateHelper.UpdateCheckCallback(activity).onResponse(null, response);
        // The dialog appears only after the main looper runs. getLatestDialog then returns null if
        // nothing was shown, which the assertNull cases rely on.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void upgradeOffersTheNewPackageWithTheServersCaptionAndTitle() throws Exception {
        // doUpgrade 1 produces the "Upgrade!" title. The button takes actionText and the text
        // takes dialogMessage, and the rate button opens the market page of newPackName.
        Dialog dialog = answer("{\"verCode\":1,\"doUpgrade\":1,\"newPackName\":\"com.example.next\","
                + "\"dialogMessage\":\"Our new app has moved.\",\"actionText\":\"GET IT\"}");
        assertEquals("Upgrade!", text(dialog, R.id.textView1));
        assertEquals("GET IT", text(dialog, R.id.tvRate));
        assertEquals("Our new app has moved.", text(dialog, R.id.tv_dialogText));
        dialog.findViewById(R.id.rlRate).performClick();
        assertEquals("market://details?id=com.example.next", nextActivity().getDataString());
    }

    @Test
    public void shortMessagesGiveWayToTheBuiltInOnes() throws Exception {
        // The server's "Update me" text and an empty upgrade message are both replaced by the
        // built-in messages. An upgrade answer without actionText shows "INSTALL".
        assertEquals(UpdateHelper.getUpdateMessage(), text(answer(
                "{\"verCode\":2,\"doUpgrade\":0,\"dialogMessage\":\"Update me\",\"dialogTitle\":\"New\"}"), R.id.tv_dialogText));
        Dialog upgrade = answer("{\"verCode\":1,\"doUpgrade\":1,\"newPackName\":\"x\",\"dialogMessage\":\"\"}");
        assertEquals(UpdateHelper.getNoLongerAvailableMessage(), text(upgrade, R.id.tv_dialogText));
        assertEquals("INSTALL", text(upgrade, R.id.tvRate));
    }

    @Test
    public void upToDateOrIncompleteAnswersShowNothing() throws Exception {
        // One answer with verCode 1 and doUpgrade 0, and one with no dialogMessage, must both
        // leave no dialog.
        assertNull(answer("{\"verCode\":1,\"doUpgrade\":0,\"dialogMessage\":\"You have the latest version\"}"));
        assertNull(answer("{\"verCode\":5,\"doUpgrade\":0}"));
    }

    @Test
    public void theWebStorePageOpensWhenNothingHandlesTheMarketLink() throws Exception {
        // checkActivities(true) makes startActivity fail when no activity resolves an intent. The
        // market link then fails, and only the http store page registered below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=ixrelia.jaankari"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        Dialog dialog = answer("{\"verCode\":2,\"doUpgrade\":0,\"dialogMessage\":\"A new version is out.\"}");
        dialog.findViewById(R.id.rlRate).performClick();
        assertEquals(web.getData(), nextActivity().getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dismissAndCancelCloseTheDialogAndLogTheirEvents() throws Exception {
        String json = "{\"verCode\":2,\"doUpgrade\":0,\"dialogMessage\":\"A new version is out.\"}";
        Dialog dialog = answer(json);
        dialog.findViewById(R.id.rlDismiss).performClick();
        assertFalse(dialog.isShowing());
        // The rlDismiss button logs negativeClicked=false and closes the dialog.
        assertTrue(logged("UpdateFromDialog Bundle[{negativeClicked=false}]"));
        dialog = answer(json);
        // cancel reaches the cancel listener only after the looper runs. It must log cancelled and
        // start no activity.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(logged("UpdateFromDialog Bundle[{cancelDialog=cancelled}]"));
        assertNull(nextActivity());
    }
}
