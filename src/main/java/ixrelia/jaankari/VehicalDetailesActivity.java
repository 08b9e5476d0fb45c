/*
 * Lists the vehicle records stored in VehicleDatabase, with a banner ad above them and an empty
 * view when there are none. onCreate loads all vehicles once into a list that VehicleAdapter
 * shares. A delete click from the adapter asks for confirmation, then removes the record from the
 * database, from that list and from the view. The ad view is paused, resumed and destroyed along
 * with the activity.
 */
package ixrelia.jaankari;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ixrelia.jaankari.rto.app.MyApplication;
import ixrelia.jaankari.rto.data.Vehicle;
import ixrelia.jaankari.rto.data.VehicleDatabase;

public class VehicalDetailesActivity extends AppCompatActivity
        implements VehicleAdapter.OnDeleteListener
{
    RecyclerView recyclerView;
    /**
     * The adapter holds this same object, so removing an entry here changes what the adapter
     * counts and binds.
     */
    ArrayList<Vehicle> vehicles=new ArrayList();
    VehicleAdapter adapter;
    LinearLayout vehicleLayout;
    LinearLayout emptyLayout;
    private AdView adView;

    /**
     * index is the adapter position captured at the click. It is only used later, when DELETE is
     * pressed.
     */
    @Override
    public void onDeleteClick(final View view, final int index)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure to delete this vehicle details ?");
        builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The record is deleted by its id before the list entry is removed, because the id
                // is read from that entry.
                new VehicleDatabase(VehicalDetailesActivity.this).deleteVehicle(VehicalDetailesActivity.this.vehicles.get(index).getId());
                VehicalDetailesActivity.this.vehicles.remove(index);
                // Must come after the list removal, so that getItemCount already reports the
                // smaller size when the single-row removal animates.
                VehicalDetailesActivity.this.adapter.notifyItemRemoved(index);
                // The isEmpty check inside can never be true here; the else branch is what hides
                // the list and shows the empty view.
                if (VehicalDetailesActivity.this.vehicles.size() > 0)
                {
                    VehicalDetailesActivity.this.emptyLayout.setVisibility(View.GONE);
                    if (VehicalDetailesActivity.this.vehicles.isEmpty())
                    {
                        VehicalDetailesActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    VehicalDetailesActivity.this.vehicleLayout.setVisibility(View.GONE);
                    VehicalDetailesActivity.this.emptyLayout.setVisibility(View.VISIBLE);
                }
                // Both DELETE and CANCEL end with an interstitial request.
                MyApplication.getInstance().showInterstitialAd(VehicalDetailesActivity.this.getApplicationContext());
            }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                MyApplication.getInstance().showInterstitialAd(VehicalDetailesActivity.this.getApplicationContext());
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehical_detailes);
        // The up arrow enabled here is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        this.adView = ((AdView)findViewById(R.id.adView));
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        this.recyclerView = ((RecyclerView)findViewById(R.id.recycler_view));
        this.emptyLayout = ((LinearLayout)findViewById(R.id.emptyLayout));
        this.vehicleLayout = ((LinearLayout)findViewById(R.id.vehicalLayout));
        // The cast requires getAllVehicles to return an ArrayList.
        this.vehicles = ((ArrayList)new VehicleDatabase(this).getAllVehicles());
        // This activity is passed as the Activity that launches the share chooser, and
        // setDeleteListener below also registers it as the delete listener.
        this.adapter = new VehicleAdapter(getApplicationContext(), this.vehicles, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.adapter.setDeleteListener(this);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        // Exactly one of the two layouts is visible: the empty view for zero vehicles, and the
        // list otherwise.
        if (this.vehicles.size() <= 0)
        {
            this.vehicleLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.vehicleLayout.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy()
    {
        // The ad view is released before super.onDestroy. onPause and onResume follow the same
        // order.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Finishing returns to whichever screen lies beneath this one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume()
    {
        if (this.adView != null) {
            this.adView.resume();
        }
        super.onResume();
    }
}
