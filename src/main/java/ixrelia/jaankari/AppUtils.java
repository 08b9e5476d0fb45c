/*
 * Static helpers shared by the activities: three server addresses that a JVM system property can
 * override, a step that makes a saved file visible to gallery apps, and Base64 and URL encoding of
 * text. StartActivity appends a URL-encoded package name to getServerUrl, and VehicleAdapter calls
 * addToMediaStore after it writes a shared image.
 */
package ixrelia.jaankari;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppUtils
{
    /**
     * Returns the system property jaankari.adsServerUrl if it is set, and the decoded built-in
     * value otherwise. decodeBase64 runs on every call either way, because Java evaluates the
     * default argument before getProperty is called.
     */
    public static String getAdsServerUrl()
    {
        return System.getProperty("jaankari.adsServerUrl", decodeBase64("aHR0cDovL3d3dy53b25kZXJzb2Z0d2FyZXMuY29tL2Fkcy9hZF9nZXRsaXN0LnBocD90YWJsZU5hbWU9"));
    }

    /**
     * Uses the same lookup as getAdsServerUrl under jaankari.updateServerUrl. StartActivity
     * appends the encoded package name directly to the result, so the value must end where that
     * name belongs.
     */
    public static String getServerUrl()
    {
        return System.getProperty("jaankari.updateServerUrl", decodeBase64("aHR0cDovL3d3dy53b25kZXJzb2Z0d2FyZXMuY29tL2FwaS91cGRhdGUvY2hlY2tmb3JwYWNrLnBocD9wYWNrTmFtZT0="));
    }

    /**
     * The vehicle lookup has no given address: the default is the stand-in server on this machine.
     */
    public static String getVehicleServerUrl()
    {
        // The value ends with regNo=, so a caller appends the registration number directly to it.
        return System.getProperty("jaankari.vehicleServerUrl", "http://localhost:8089/vehicle?regNo=");
    }

    public static void addToMediaStore(Context context, File file, String mimeType)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mimeType.equals("video/*"))
            {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("mime_type", mimeType);
                values.put("date_added", System.currentTimeMillis());
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else if (mimeType.equals("image/*"))
            {
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("mime_type", mimeType);
                values.put("date_added", System.currentTimeMillis());
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Decodes with Base64.DEFAULT and reads the bytes as UTF-8. It returns null only if that
     * charset is unsupported. Malformed input makes Base64.decode throw IllegalArgumentException,
     * which is not caught here.
     */
    public static String decodeBase64(String base64) {
        String s=null;
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            s = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
            return s;
        }
        return s;
    }

    /**
     * Form-encodes text as UTF-8, so a space becomes + and a dot stays a dot. If the charset is
     * unsupported, the input comes back unchanged.
     */
    public static final String urlEncode(String text)
    {
        String str = text;
        try
        {
            str = URLEncoder.encode(text, "UTF-8");
            return str;
        }
        catch (UnsupportedEncodingException ignored) {}
        return str;
    }
}
