/*
 * Robolectric tests for RTOListActivity, opened with the intents produced by StartActivity's
 * btnRto and btnRtoInfo buttons. The tests cover the order of the bundled offices, the
 * case-insensitive code search, the detail dialog shown through AlertDialogFragment, and the
 * dialog coming back after the saved state passes through a Parcel. The shared helpers codes and
 * search read and drive the RecyclerView.
 */
package ixrelia.jaankari;

import static ixrelia.jaankari.StandIn.nextActivity;
import static ixrelia.jaankari.StandIn.view;
import static ixrelia.jaankari.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ixrelia.jaankari.rto.app.AlertDialogFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class RTOListActivityTest {
    /**
     * The order in which the bundled database returns the offices, which the list keeps when
     * unfiltered.
     */
    private static final List<String> ALL = List.of("MH01", "MH02", "MH12", "DL01", "KA01", "GJ01", "TN01", "RJ14");
    private Intent intent;
    private ActivityController<RTOListActivity> controller;
    private RTOListActivity list;
    private RecyclerView rows;

    @Before
    public void openFromBothWaysIn() throws Exception {
        StandIn.start();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        view(start, R.id.btnRto).performClick();
        assertEquals(RTOListActivity.class.getName(), nextActivity().getComponent().getClassName());
        view(start, R.id.btnRtoInfo).performClick();
        intent = nextActivity();
        assertEquals(RTOListActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(RTOListActivity.class, intent).setup();
        list = controller.get();
        rows = view(list, R.id.recycler_view);
    }

    /**
     * Reads the caption of each attached row, so it reflects the filtered list only after the
     * RecyclerView has laid it out.
     */
    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            codes.add(((TextView) view(rows.getChildAt(i), R.id.tvCaption)).getText().toString());
        }
        return codes;
    }

    private void search(String text, List<String> expected) throws Exception {
        ((EditText) view(list, R.id.etSearch)).setText(text);
        // The filter publishes asynchronously, so the check polls with the main looper running
        // until the codes match or ten seconds pass.
        waitFor(() -> codes().equals(expected));
    }

    @Test
    public void listsEveryBundledOfficeByCodeAndUpFinishes() {
        assertEquals(ALL, codes());
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchKeepsTheCodesThatContainTheTextInAnyCase() throws Exception {
        search("mh", List.of("MH01", "MH02", "MH12"));
        // "1" matches a 1 anywhere in the code, so MH02 is the only office dropped. An empty
        // string restores all eight and "Zz" leaves none.
        search("1", List.of("MH01", "MH12", "DL01", "KA01", "GJ01", "TN01", "RJ14"));
        search("", ALL);
        search("Zz", List.of());
    }

    @Test
    public void tappingAnOfficeShowsItsDetailsUntilOk() throws Exception {
        // Two taps in a row. The assertions that follow expect a single dialog from getInstance,
        // showing the first office.
        rows.getChildAt(0).performClick();
        rows.getChildAt(0).performClick();
        AlertDialogFragment dialog = AlertDialogFragment.getInstance();
        waitFor(() -> dialog.isAdded() && dialog.getView() != null);
        View card = dialog.getView();
        assertEquals("MH01\nMumbai (Central)", ((TextView) view(card, R.id.title)).getText().toString());
        assertEquals("Address", ((TextView) view(card, R.id.sub_title)).getText().toString());
        assertEquals("RTO Name: Mumbai (Central)\nRTO Address: Tardeo, Mumbai 400034\nRTO Contact: Not available",
                ((TextView) view(card, R.id.body)).getText().toString());
        Button ok = view(card, R.id.position);
        assertEquals("OK", ok.getText().toString());
        // The OK button's text colour must be the app's colorPrimary.
        assertEquals(ContextCompat.getColor(list, R.color.colorPrimary), ok.getCurrentTextColor());
        ok.performClick();
        waitFor(() -> !dialog.isAdded());

        // Row 3 is DL01 in the unfiltered order. The same getInstance object is checked again
        // after OK removed it.
        rows.getChildAt(3).performClick();
        waitFor(() -> dialog.isAdded() && dialog.getView() != null);
        assertEquals("DL01\nDelhi (Mall Road)", ((TextView) view(dialog.getView(), R.id.title)).getText().toString());
        assertTrue(dialog.getDialog().isShowing());
        dialog.dismiss();
        waitFor(() -> !dialog.isAdded());
    }

    @Test
    public void officeDetailsComeBackWhenTheProcessIsRecreated() throws Exception {
        rows.getChildAt(1).performClick();
        waitFor(() -> AlertDialogFragment.getInstance().getView() != null);
        Bundle state = new Bundle();
        // The saved Bundle is written to a Parcel and read back, so the dialog's state must
        // survive real marshalling, as it would across a process restart, and not only an
        // in-memory copy.
        controller.pause().saveInstanceState(state).stop().destroy();
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the test's class loader, unparcelling the app's own Parcelable or fragment state
        // could fail.
        restored.setClassLoader(getClass().getClassLoader());

        RTOListActivity again = Robolectric.buildActivity(RTOListActivity.class, intent).setup(restored).get();
        // setup(restored) lets the fragment manager recreate the dialog under its TAG. The dialog
        // must then show the second office, MH02.
        View card = again.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.TAG).getView();
        assertEquals("MH02\nMumbai (West)", ((TextView) view(card, R.id.title)).getText().toString());
    }
}
