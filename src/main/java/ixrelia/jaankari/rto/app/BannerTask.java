/*
 * Downloads a JSON list of promoted apps from the ads server and reports the entries that are
 * worth showing. AsyncTask runs fetchBannerJson on a worker thread in doInBackground and passes
 * the text to parseBanners on the main thread in onPostExecute. Parsing drops entries that point
 * to this app or to an app that is already installed. It then calls exactly one of the callback's
 * onResult or onRetry for each run, so no result and a failure look the same to the caller.
 */
package ixrelia.jaankari.rto.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixrelia.jaankari.AppUtils;
import ixrelia.jaankari.rto.banner.AppItem;

public class BannerTask extends AsyncTask {

    Activity activity;
    ResultListener callback;
    /**
     * Filled during parsing and passed to onResult; as an AsyncTask, each task object can be
     * executed only once.
     */
    public ArrayList<AppItem> banners = new ArrayList<>();
    PackageManager packageManager;
    boolean featured;

    private String url;

    public BannerTask(Activity activity, ResultListener callback, boolean featured) {
        this.activity = activity;
        this.packageManager = activity.getPackageManager();
        this.callback = callback;
        this.featured = featured;

        // The endpoint is the server base followed by "rto_featured" or "rto_banners", chosen by
        // the featured flag.
        url = AppUtils.getAdsServerUrl() + (featured ? "rto_featured" : "rto_banners");
    }

    /**
     * A package counts as installed when getPackageInfo finds it; NameNotFoundException means it
     * is absent.
     */
    private boolean isPackageInstalled(String packageName,
                                       PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the request fails with IOException, and parseBanners turns that into
     * onRetry.
     */
    protected String fetchBannerJson(Void... params) {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        String jsonData = null;
        try {
            response = client.newCall(request).execute();
            jsonData = response.body().string();
        } catch (IOException e) {
        }
        return jsonData;

    }

    protected void parseBanners(String jsonData) {

        if (jsonData == null) {
            callback.onRetry();
            super.onPostExecute(jsonData);
            return;
        }

        JSONObject json;
        JSONArray apps;
        String appName;
        String imageUrl;
        String appLink;
        String description;

        try {
            json = new JSONObject(jsonData);
            // Any value of success other than 1 gives onRetry, and a missing key throws
            // JSONException, which also gives onRetry.
            if (json.getInt("success") == 1) {
                apps = json.getJSONArray("apps");
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject jsonObject = apps.getJSONObject(i);
                    imageUrl = jsonObject.getString("imageurl");
                    appName = jsonObject.getString("name");
                    appLink = jsonObject.getString("link");
                    description = jsonObject.getString("desc");
                    // Takes the text after the last "?id="; a link ending "?id=a.b.c" gives
                    // "a.b.c". With no "?id=" the index is -1 + 4 = 3, so the first three
                    // characters are dropped.
                    String packageName = appLink.substring(appLink.lastIndexOf("?id=") + 4, appLink.length());
                    // Keeps an entry when its link does not contain this app's package name and
                    // its package is not installed.
                    if (!appLink.contains(activity.getPackageName()) && !isPackageInstalled(packageName, packageManager)) {
                        AppItem item = new AppItem(appName, imageUrl, appLink, description);
                        banners.add(item);
                    }
                }
                // A list that filtering has emptied is reported as onRetry, not as an empty
                // result.
                if (banners.size() > 0) {
                    callback.onResult(banners, featured);
                } else {
                    callback.onRetry();
                }
            } else {
                callback.onRetry();
            }

        } catch (JSONException e) {
            callback.onRetry();
        }
        super.onPostExecute(jsonData);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchBannerJson();


    }

    @Override
    protected void onPostExecute(Object o) {
        parseBanners((String) o);
    }
}
