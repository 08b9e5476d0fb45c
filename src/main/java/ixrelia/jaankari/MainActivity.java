/*
 * Looks up a vehicle by its registration number and saves the result. The button listener trims
 * the typed text and passes it to searchVehicle, which sends a Volley GET to the vehicle server
 * and queues it on the shared MyApplication queue under the tag "vehicle". When a JSON answer
 * arrives, one Vehicle row is written to VehicleDatabase and VehicalDetailesActivity is opened,
 * followed by the interstitial ad. When the request fails, only a toast is shown and nothing is
 * stored.
 */
package ixrelia.jaankari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import ixrelia.jaankari.rto.app.MyApplication;
import ixrelia.jaankari.rto.data.Vehicle;
import ixrelia.jaankari.rto.data.VehicleDatabase;

/**
 * Vehicle search: looks a registration number up on the vehicle server, saves the answer and opens
 * the saved vehicles.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Assigned in onCreate. searchVehicle calls setError on it, so searchVehicle cannot run before
     * the view exists.
     */
    EditText regNoText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        regNoText = (EditText) findViewById(R.id.etRegNo);
        findViewById(R.id.btnGetDetails).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Trimming turns input such as " " into an empty string, so blank input is refused
                // rather than sent.
                searchVehicle(regNoText.getText().toString().trim());
            }
        });
    }

    /**
     * An empty number is refused on the field and sends nothing.
     */
    public void searchVehicle(String regNo)
    {
        if (regNo.isEmpty()) {
            regNoText.setError("Enter a registration number");
            return;
        }
        // The URL is the server base followed by the encoded number, so spaces or other reserved
        // characters stay inside the single query value. The null body means the GET carries no
        // request body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                AppUtils.getVehicleServerUrl() + AppUtils.urlEncode(regNo), (JSONObject) null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject json)
                    {
                        // optString returns "" for a missing key, so a partial answer still stores
                        // a row with empty fields. The argument order must match the Vehicle
                        // constructor.
                        new VehicleDatabase(MainActivity.this).insertVehicle(new Vehicle(json.optString("regNo"),
                                json.optString("ownerName"), json.optString("regDate"), json.optString("model"),
                                json.optString("vhType"), json.optString("vhClass"), json.optString("regAuthority"),
                                json.optString("age"), json.optString("engineNo"), json.optString("chassisNo")));
                        // The insert finishes before the list activity starts, so the list reads
                        // the new row and shows it first.
                        startActivity(new Intent(getApplicationContext(), VehicalDetailesActivity.class));
                        MyApplication.getInstance().showInterstitialAd(getApplicationContext());
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Every Volley failure ends here, including a number the server does not
                        // know. regNo is the trimmed text, so the toast reads, for example, "No
                        // details found for XX00ZZ0000".
                        Toast.makeText(MainActivity.this, "No details found for " + regNo, Toast.LENGTH_LONG).show();
                    }
                });
        MyApplication.getInstance().addToRequestQueue(request, "vehicle");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
