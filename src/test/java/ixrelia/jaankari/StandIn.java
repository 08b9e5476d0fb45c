/*
 * Helpers shared by the tests. start launches one StandInServer per JVM, serving files under
 * stubs/server/data, and points the app's ads, update and vehicle URLs at it through system
 * properties. view gives a typed findViewById, nextActivity takes the next started intent, and
 * waitFor polls a condition while running the main looper.
 */
package ixrelia.jaankari;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server once and points the app's settings at it; waits on the main looper. */
final class StandIn {
    /**
     * Static, so one server serves every test class run in the same JVM.
     */
    private static StandInServer server;

    /**
     * synchronized together with the null check creates only one server, even with repeated calls.
     * The properties are written on every call with the same values.
     */
    static synchronized void start() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; url() then reports the real address.
            server = new StandInServer(0, Paths.get("stubs/server/data"));
        }
        // Each URL ends with a query parameter name and "=", because the app appends the value
        // directly. MainActivity, for example, appends the encoded registration number to the
        // vehicle URL.
        System.setProperty("jaankari.adsServerUrl", server.url() + "/ads?tableName=");
        System.setProperty("jaankari.updateServerUrl", server.url() + "/update?packName=");
        System.setProperty("jaankari.vehicleServerUrl", server.url() + "/vehicle?regNo=");
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    static Intent nextActivity() {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // started intent, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity that the app starts. */
    static Intent awaitActivity() throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it consumed while testing for
        // it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns without
        // running the looper. Otherwise each round idles the main looper and sleeps 20 ms, about
        // 500 rounds, until the "timed out" assertion fails after ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
