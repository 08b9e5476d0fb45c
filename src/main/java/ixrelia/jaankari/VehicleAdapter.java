/*
 * RecyclerView adapter that shows each Vehicle as a text card with delete and share buttons. A
 * delete click goes to the OnDeleteListener with the holder's current position, and the activity
 * then does the removal on the shared list. Share draws the card onto a white bitmap and writes it
 * as a JPEG into an app-named folder under the public Pictures directory. It then registers the
 * file with the media store and offers it to other apps through a FileProvider URI. imageFile and
 * bitmap are single fields shared by all rows and hold the most recent share.
 */
package ixrelia.jaankari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import ixrelia.jaankari.rto.data.Vehicle;

public class VehicleAdapter extends RecyclerView.Adapter {

    /**
     * The same list the activity holds; the activity removes entries from it on delete.
     */
    ArrayList<Vehicle>vehicles;
    Context context;
    OnDeleteListener deleteListener;
    LayoutInflater inflater;
    File imageFile;
    Activity activity;
    Bitmap bitmap;

    public VehicleAdapter(Context context, ArrayList<Vehicle> vehicles, Activity activity) {
        this.context = context;
        this.vehicles = vehicles;
        inflater = LayoutInflater.from(this.context);
        this.activity = activity;
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType
    ) {
        return  newViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {

        return vehicles.size();
    }



    /**
     * Uses the view's measured size, so the view must already be laid out. A zero width or height
     * makes createBitmap throw, the catch then returns null, and the share click treats null as
     * nothing to share.
     */
    public Bitmap captureView(View view) {
        Bitmap bmp = null;
        if (view == null)
            return null;
        try {
            bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // White is drawn first so transparent parts of the card come out white in the JPEG,
            // which has no alpha channel.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            return bmp;
        } catch (Exception e) {
            return bmp;
        }
    }




    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position
    ) {
        bindItem((VehicleAdapter.VehicleViewHolder) holder, position);
    }

    /**
     * Compresses at JPEG quality 90 into memory, then writes those bytes to vehicle_ plus the
     * current millis plus .jpg. The file is kept in imageFile for the caller. The bitmap is
     * recycled afterwards and can't be drawn again.
     */
    public void saveBitmap(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + context.getString(R.string.app_name));
        // The result of mkdirs is not checked. If the folder can't be created, createNewFile below
        // throws IOException to the caller.
        if (!file.exists())
            file.mkdirs();
        String fileName = "vehicle_" + System.currentTimeMillis() + ".jpg";

        imageFile = new File(file, fileName);
        imageFile.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
        // The finally block closes the stream even when write fails, and the exception still
        // reaches the share click.
        try {
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
        } finally {
            fileOutputStream.close();
        }
        bitmap.recycle();
    }

    public void bindItem(
            final VehicleViewHolder holder, int position
    ) {
        Vehicle vehicle = vehicles.get(position);


        // Each field goes on its own line with a blank line between fields. The age passes through
        // Html.fromHtml, so any markup in it is turned into plain text when concatenated.
        holder.detailsText.setText("Owner Name: " +  vehicle.getOwnerName() + "\n\n" +  "Maker Model: " + vehicle.getModel() + "\n\n" +
                "Registration Date: " + vehicle.getRegDate() + "\n\n" + "Registration Number: " + vehicle.getRegNo()+ "\n\n" +
                "Fuel Type: " +vehicle.getVhType() + "\n\n" + "Vehical Class: " + vehicle.getVhClass() + "\n\n" +
                "Registratiob Authiority: " + vehicle.getRegAuthority()+ "\n\n" + "Vehicle Age: " + Html.fromHtml(vehicle.getAge())  + "\n\n"+
                "Engine Number: " +  vehicle.getEngineNo() + "\n\n"+ "Chasis Number: " + vehicle.getChassisNo());


        // Each bind sets a new listener, replacing the one left from the row this holder showed
        // before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than bind time, so it stays correct
                // after earlier rows are removed.
                deleteListener.onDeleteClick(view, holder.getAdapterPosition());
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Captures screenLayout only, not the whole item view.
                    bitmap = captureView(holder.screenLayout);
                try {
                    if (bitmap != null)
                    {
                        saveBitmap(bitmap);
                        AppUtils.addToMediaStore(context, imageFile, "image/*");
                        // The authority string must match the app's declared provider, and the
                        // file must lie under a path that provider exposes; otherwise
                        // getUriForFile throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(activity,activity.getResources().getString(R.string.file_provider_authority), imageFile);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        // The read grant lets the chosen app open the content URI without needing
                        // storage permission of its own.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        activity.startActivity(Intent.createChooser(shareIntent, "Share Picture using"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Could not save the picture to share", Toast.LENGTH_SHORT).show();
                }
            }
        });




        // The tag stores the adapter position as it is at bind time.
        holder.itemView.setTag(holder.getAdapterPosition());

    }



    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public VehicleAdapter.VehicleViewHolder newViewHolder(
            ViewGroup parent, int viewType
    ) {
        View view =LayoutInflater.from(context).inflate(R.layout.vehical_item_listmedia, parent, false);
        return new VehicleViewHolder(view);
    }

    class VehicleViewHolder extends RecyclerView.ViewHolder {
        TextView detailsText;
        ImageView deleteButton;
        ImageView shareButton;
        LinearLayout screenLayout;


        public VehicleViewHolder(View itemView) {
            super(itemView);
            detailsText = (TextView) itemView.findViewById(R.id.tvCaption);
            deleteButton = (ImageView) itemView.findViewById(R.id.imageButton);
            shareButton = (ImageView) itemView.findViewById(R.id.shareButton);
            screenLayout = (LinearLayout) itemView.findViewById(R.id.screenlayout);
        }
    }

    /**
     * Implemented by VehicalDetailesActivity. The position it receives is the adapter position at
     * the moment of the click.
     */
    public interface OnDeleteListener {
        void onDeleteClick(View view, int position);

    }
}
