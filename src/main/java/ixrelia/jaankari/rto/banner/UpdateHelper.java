/*
 * Checks a version record sent by the server and shows either an update dialog or a migration
 * dialog. UpdateCheckCallback receives an OkHttp response on a background thread and parses JSON
 * with verCode, doUpgrade, newPackName, dialogMessage and the optional actionText and dialogTitle.
 * It compares verCode with the installed versionCode and, if the activity is still alive, posts
 * showUpdateDialog to the UI thread. showUpdateDialog builds a dialog from the rate_dialog layout;
 * its main button opens the Play Store page of the given package, and each button press or cancel
 * is logged to Firebase Analytics as "UpdateFromDialog".
 */
package ixrelia.jaankari.rto.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelia.jaankari.R;

public class UpdateHelper {

    public static String getNoLongerAvailableMessage() {
        return "The app you are using is no more available on Play Store. Please Install our new released app to get our support and updates. Thank you!";
    }

    public static void showUpdateDialog(final Activity activity, String... texts) {
        final Dialog dialog = new Dialog(activity, R.style.MaterialDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.rate_dialog, null);
        // Default body text, replaced by texts[1] when the caller passes the full set of texts.
        String dialogMessage = getUpdateMessage();
        final String packageName;

        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // Each listener puts its own key into this Bundle before logging, so the event's
        // parameters show how the dialog was closed.
        final Bundle params = new Bundle();

        String positive, dialogTitle;
        // A length check of more than 2 still reads texts[3], so callers pass exactly four values:
        // caption, message, package, title; with fewer, the defaults apply and the default update
        // message stays.
        if (texts != null && texts.length > 2) {
            positive = texts[0];
            dialogMessage = texts[1];
            packageName = texts[2];
            dialogTitle = texts[3];
        } else {
            positive = "UPDATE";
            packageName = "ixrelia.jaankari";
            dialogTitle = "Update";
        }
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setText(dialogTitle);

        TextView tvRate = (TextView) view.findViewById(R.id.tvRate);
        tvRate.setText(positive);

        TextView tvDialog = (TextView) view.findViewById(R.id.tv_dialogText);
        tvDialog.setText(dialogMessage);

        dialog.setContentView(view);
        View rlRate = view.findViewById(R.id.rlRate);
        rlRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.putString("positiveClicked", "true");
                analytics.logEvent("UpdateFromDialog", params);

                // The market: scheme opens the Play Store app; if no app handles it, startActivity
                // throws ActivityNotFoundException and the web page for the same package id opens
                // instead.
                Uri marketUri = Uri.parse("market://details?id=" + packageName);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                try {
                    activity.startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }

                // dismiss does not trigger the cancel listener, so a button press logs one event
                // and no extra cancel event.
                dialog.dismiss();
            }
        });

        View rlDismiss = view.findViewById(R.id.rlDismiss);
        rlDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.putString("negativeClicked", "false");
                analytics.logEvent("UpdateFromDialog", params);
                dialog.dismiss();
            }
        });

        // Fires only when the dialog is cancelled, such as by the back key or a touch outside it,
        // and not after dismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                params.putString("cancelDialog", "cancelled");
                analytics.logEvent("UpdateFromDialog", params);
            }
        });
        dialog.show();
    }

    public static String getUpdateMessage() {
        return "Update your app to get new features. Update app from play store now?";
    }

    private static boolean isActivityGone(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices fall back to
        // isFinishing.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? activity.isFinishing() : activity.isDestroyed();
    }

    /**
     * Handed to an OkHttp call; its methods run on a background thread, which is why the dialogs
     * are posted with runOnUiThread.
     */
    public static class UpdateCheckCallback implements Callback {
        Activity activity;

        public UpdateCheckCallback(Activity activity) {
            this.activity = activity;
        }

        /**
         * On a network failure the check just ends and no dialog is shown.
         */
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (response.isSuccessful() && response.body() != null) {
                String dataResponse = response.body().string();
                // Trimming drops whitespace around the body before it is parsed as JSON.
                dataResponse = dataResponse.trim();
                try {

                    if (dataResponse != null) {
                        JSONObject jsonObject = new JSONObject(dataResponse);

                        int latestVersion = jsonObject.getInt("verCode");

                        // Any doUpgrade above zero selects the migration dialog, whatever verCode
                        // says; for example, doUpgrade 1 with verCode 5 and an installed version
                        // of 9 still shows it.
                        boolean upgrade = jsonObject.getInt("doUpgrade") > 0;

                        final String message;
                        final String packageName;
                        if (upgrade) {
                            // newPackName is read only in the migration case, where the dialog
                            // points to that package instead of this app's.
                            packageName = jsonObject.getString("newPackName");
                        } else {
                            packageName = "ixrelia.jaankari";
                        }
                        // dialogMessage is required: if it, verCode or doUpgrade is missing,
                        // getString or getInt throws JSONException, which is caught below, and no
                        // dialog appears.
                        message = jsonObject.getString("dialogMessage");
                        final String buttonCaption;
                        if (jsonObject.has("actionText")) {
                            buttonCaption = jsonObject.getString("actionText");
                        } else {
                            buttonCaption = null;
                        }
                        final String dialogTitle;
                        if (jsonObject.has("dialogTitle")) {
                            dialogTitle = jsonObject.getString("dialogTitle");
                        } else {
                            dialogTitle = null;
                        }
                        // The installed app's versionCode, which is compared with verCode only
                        // when doUpgrade is zero or less.
                        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                        int applicationVersion = packageInfo.versionCode;
                        if (upgrade) {
                            // The activity may have closed before the response arrived; in that
                            // case no dialog is posted.
                            if (!isActivityGone(activity)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String cap = "INSTALL";
                                        if (buttonCaption != null) {
                                            cap = buttonCaption;
                                        }
                                        String msg = getNoLongerAvailableMessage();
                                        // A server message of 10 characters or fewer gives way to
                                        // the built-in text: "" or "Update now" (10 characters)
                                        // fall back, while "Update now!" (11 characters) is used.
                                        if (message.length() > 10) {
                                            msg = message;
                                        }
                                        String title = "Upgrade!";
                                        if (dialogTitle != null) {
                                            title = dialogTitle;
                                        }
                                        showUpdateDialog(activity, cap, msg, packageName, title);
                                    }
                                });
                            }
                        } else if (latestVersion > applicationVersion) {
                            if (!isActivityGone(activity)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String cap = "UPDATE";
                                        if (buttonCaption != null) {
                                            cap = buttonCaption;
                                        }
                                        String msg = getUpdateMessage();
                                        if (message.length() > 10) {
                                            msg = message;
                                        }
                                        String title = "Update";
                                        if (dialogTitle != null) {
                                            title = dialogTitle;
                                        }
                                        // All four texts are passed, so showUpdateDialog uses this
                                        // caption, message, package and title instead of its
                                        // defaults.
                                        showUpdateDialog(activity, cap, msg, "ixrelia.jaankari", title);
                                    }
                                });
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException | NumberFormatException | JSONException e) {
                }
            }
            // Releases the response; on a successful reply, string() has already read the body.
            response.close();
        }
    }
}
