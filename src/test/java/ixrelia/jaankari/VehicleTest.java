/*
 * End-to-end tests of vehicle search and the saved-vehicle list. A search goes from
 * StartActivity's button through MainActivity to the StandIn server, and VehicalDetailesActivity
 * is then opened with the intent the app started. Further tests cover newest-first order, refusing
 * blank or unknown numbers, delete with a confirmation question, the empty layout, the ad
 * lifecycle logs, and sharing a card as a JPEG through the FileProvider. The emptiness checks rely
 * on each Robolectric test starting with empty database files.
 */
package ixrelia.jaankari;

import static ixrelia.jaankari.StandIn.awaitActivity;
import static ixrelia.jaankari.StandIn.nextActivity;
import static ixrelia.jaankari.StandIn.view;
import static ixrelia.jaankari.StandIn.waitFor;
import static ixrelia.jaankari.StartActivityTest.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ixrelia.jaankari.rto.data.Vehicle;
import ixrelia.jaankari.rto.data.VehicleDatabase;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VehicleTest {
    private VehicleDatabase database;

    @Before
    public void start() throws Exception {
        StandIn.start();
        // A separate VehicleDatabase on the application context, used to seed rows and check what
        // the activities stored.
        database = new VehicleDatabase(RuntimeEnvironment.getApplication());
    }

    private MainActivity openSearch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        view(start, R.id.btnVehicleSearch).performClick();
        // MainActivity is built from the intent the home button actually started, so the button's
        // target is tested as well.
        return Robolectric.buildActivity(MainActivity.class, nextActivity()).setup().get();
    }

    private static void search(MainActivity main, String number) {
        ((EditText) view(main, R.id.etRegNo)).setText(number);
        view(main, R.id.btnGetDetails).performClick();
    }

    private static VehicalDetailesActivity open(Intent intent) {
        return Robolectric.buildActivity(VehicalDetailesActivity.class, intent).setup().get();
    }

    private static String card(VehicalDetailesActivity list, int index) {
        RecyclerView rows = view(list, R.id.recycler_view);
        // Returns null when the index is past the attached rows. That null is how a removed card
        // is detected.
        return index < rows.getChildCount() ? ((TextView) view(rows.getChildAt(index), R.id.tvCaption)).getText().toString() : null;
    }

    @Test
    public void searchSavesTheVehicleAndListsItNewestFirst() throws Exception {
        MainActivity main = openSearch();
        search(main, "mh01ab1234");
        // The server answers asynchronously, so awaitActivity waits for the intent the response
        // handler starts.
        VehicalDetailesActivity list = open(awaitActivity());
        // The whole caption must match character for character, including the labels' own
        // spellings and the blank lines between fields.
        assertEquals("Owner Name: Ravi Kumar\n\nMaker Model: Maruti Suzuki Swift VXI\n\nRegistration Date: 12-Mar-2021\n\n"
                + "Registration Number: MH01AB1234\n\nFuel Type: Petrol\n\nVehical Class: Motor Car (LMV)\n\n"
                + "Registratiob Authiority: Mumbai (Central), Maharashtra\n\nVehicle Age: 5 years\n\n"
                + "Engine Number: K12MN4567890\n\nChasis Number: MA3EWDE1S00123456", card(list, 0));
        search(main, "DL01CA0042");
        list = open(awaitActivity());
        // The newer search, DL01CA0042, is row 0 and the earlier one moves to row 1.
        assertTrue(card(list, 0).contains("Registration Number: DL01CA0042"));
        assertTrue(card(list, 1).contains("Registration Number: MH01AB1234"));
    }

    @Test
    public void anEmptyNumberIsRefusedAndAnUnknownOneSaysSo() throws Exception {
        MainActivity main = openSearch();
        search(main, " ");
        assertEquals("Enter a registration number", ((EditText) view(main, R.id.etRegNo)).getError().toString());
        search(main, "XX00ZZ0000");
        waitFor(() -> "No details found for XX00ZZ0000".equals(ShadowToast.getTextOfLatestToast()));
        // After an unknown number, no activity is started and nothing is stored.
        assertNull(nextActivity());
        assertTrue(database.getAllVehicles().isEmpty());
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.isFinishing());
    }

    private static Vehicle vehicle(String regNo) {
        return new Vehicle(regNo, "Owner", "01-Jan-2020", "Model", "Petrol", "LMV", "RTO", "<b>6</b> years", "E1", "C1");
    }

    /** Taps delete on the first card and answers the question with the given button. */
    private static void delete(VehicalDetailesActivity list, int button) throws Exception {
        RecyclerView rows = view(list, R.id.recycler_view);
        // Waiting until the rows match list.vehicles ensures row 0 is laid out and current before
        // its delete button is tapped.
        waitFor(() -> rows.getChildCount() == list.vehicles.size());
        view(rows.getChildAt(0), R.id.imageButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to delete this vehicle details ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksFirstThenRemovesTheVehicleUntilOnlyTheEmptyLayoutShows() throws Exception {
        database.insertVehicle(vehicle("AA01"));
        database.insertVehicle(vehicle("BB02"));
        VehicalDetailesActivity list = open(null);
        delete(list, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, database.getAllVehicles().size());
        // Row 0 is the newer BB02, so confirming removes it and leaves AA01.
        delete(list, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> card(list, 1) == null);
        assertTrue(card(list, 0).contains("AA01"));
        assertEquals("AA01", database.getAllVehicles().get(0).getRegNo());
        // A new activity reads the database afresh. Seeing only AA01 proves the delete reached
        // storage, not just the adapter.
        VehicalDetailesActivity reopened = open(null);
        assertTrue(card(reopened, 0).contains("AA01"));
        assertNull(card(reopened, 1));
        // Deleting the last vehicle must hide vehicalLayout and show emptyLayout in the same
        // activity.
        delete(list, DialogInterface.BUTTON_POSITIVE);
        assertTrue(database.getAllVehicles().isEmpty());
        assertEquals(View.GONE, view(list, R.id.vehicalLayout).getVisibility());
        assertEquals(View.VISIBLE, view(list, R.id.emptyLayout).getVisibility());
    }

    @Test
    public void withNothingSavedOnlyTheEmptyLayoutShowsAndTheAdFollowsTheScreen() {
        // Built without an intent, as when the list is opened directly.
        ActivityController<VehicalDetailesActivity> controller = Robolectric.buildActivity(VehicalDetailesActivity.class).setup();
        VehicalDetailesActivity list = controller.get();
        assertEquals(View.GONE, view(list, R.id.vehicalLayout).getVisibility());
        assertEquals(View.VISIBLE, view(list, R.id.emptyLayout).getVisibility());
        // The logged "resume", "pause" and "destroy" messages must follow the activity's own
        // lifecycle calls.
        assertTrue(logged("resume"));
        controller.pause();
        assertTrue(logged("pause"));
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
        controller.stop().destroy();
        assertTrue(logged("destroy"));
    }

    @Test
    public void shareSavesTheCardAsAJpegAndOffersItThroughTheFileProvider() throws Exception {
        // Redirects the public pictures directory into Robolectric's external storage, so the
        // saved image can be listed afterwards.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        database.insertVehicle(vehicle("AA01"));
        VehicalDetailesActivity list = open(null);
        RecyclerView rows = view(list, R.id.recycler_view);
        view(rows.getChildAt(0), R.id.shareButton).performClick();

        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant is needed for the receiving app to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("ixrelia.jaankari.fileprovider", uri.getAuthority());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Jaankari");
        File[] images = folder.listFiles();
        assertEquals(1, images.length);
        // The FileProvider URI must point at the single file written to the Jaankari folder.
        assertTrue(uri.getPath().endsWith(images[0].getName()));
        byte[] jpeg = Files.readAllBytes(images[0].toPath());
        // FF D8 is the JPEG start-of-image marker, which proves the file is a JPEG.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
        // The first media insert must record the image's absolute path under "_data".
        assertEquals(images[0].getAbsolutePath(), shadowOf(list.getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString("_data"));
    }
}
