/*
 * Handles incoming GCM messages by reading the "message" extra as a JSON array, taking the "alert"
 * string of its first element, and showing a notification only when that alert is non-empty.
 * Showing one increments a persisted "notificationCount" preference, posts the new count on the
 * default EventBus as a SetNotificationCountEvent, and picks the activity opened on tap from the
 * stored "isLogin" flag. The count read before incrementing serves as both the PendingIntent
 * request code and the notification id, so each message gets its own notification and tap target.
 */
package com.velvevia.pushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velvevia.R;
import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.modelevents.SetNotificationCountEvent;
import com.velvevia.utils.CommonUtils;
import com.google.android.gms.gcm.GcmListenerService;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    private String type = "";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Null when the bundle has no "message" key; the check below skips parsing in that case.
        String message = data.getString("message");

        String alert = "";
        Log.e(TAG, "Message: " + message);
        Log.e(TAG, "notification data>> : " + data.toString());

        if (from.startsWith("/topics/")) {
        }
        // The payload is expected to be a JSON array string, e.g. [{"alert":"Hi"}] yields alert
        // "Hi"; malformed JSON throws, is caught, and leaves alert empty so nothing is shown.
        if (message != null && !message.equalsIgnoreCase("")) {
            try {
                JSONArray jsonArray = new JSONArray(message);
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Only the first element is read; any further entries in the array are
                    // ignored.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // optString returns an empty string when the key is missing, which the guard
                    // below treats as nothing to show.
                    alert = jsonObject.optString("alert");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (alert != null && !alert.equalsIgnoreCase("")) {
            sendNotification(alert);
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */


    private void sendNotification(String message) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context
                        .NOTIFICATION_SERVICE);

        // Decides below whether a tap opens the app list or the splash screen.
        boolean isLogin = CommonUtils.getPreferencesBoolean(this, "isLogin");
        // Holds the value before incrementing; e.g. a stored 4 becomes 5 in preferences while this
        // notification keeps using 4 as its request code and id.
        int notificationCount = CommonUtils.getIntPreferences(this, "notificationCount");
        CommonUtils.saveIntPreferences(this, "notificationCount", notificationCount + 1);
        SetNotificationCountEvent setNotificationCountEvent = new SetNotificationCountEvent();
        // Reads the count back from preferences instead of using notificationCount + 1, so
        // subscribers get whatever was just stored.
        setNotificationCountEvent.notificationCount = CommonUtils.getIntPreferences(this, "notificationCount");
        Log.e(TAG, "  setNotificationCountEvent.notificationCount ::::::::: " + setNotificationCountEvent
                .notificationCount);
        // Posted on every shown notification, regardless of login state.
        EventBus.getDefault().post(setNotificationCountEvent);
        Intent intent = null;
        // SplashPushActivity has no import, so it resolves to a class in this same package.
        if (isLogin) {
            intent = new Intent(this, AppListScreenActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP
            // closes any activities above an existing instance of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(this, SplashPushActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                    .FLAG_ACTIVITY_CLEAR_TOP);
        }

        // A distinct request code per notification keeps an earlier PendingIntent from being
        // matched and reused; FLAG_ONE_SHOT lets each one fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationCount, intent, PendingIntent
                .FLAG_ONE_SHOT);

        // This URI is applied only on the pre-Lollipop branch below.
        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = null;

        // Lollipop and above use a different small icon resource than older versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_notification_white)
                    .setContentTitle(getString(R.string.app_name)).setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message);
            // Auto-cancel removes the notification once the user taps it.
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_notification)
                    .setContentTitle(getString(R.string.app_name)).setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message);
            notificationBuilder.setAutoCancel(true);

            // Sets the default notification sound explicitly, on top of DEFAULT_ALL.
            notificationBuilder.setSound(notificationSoundURI);
            notificationBuilder.setContentIntent(pendingIntent);
        }
        // A new id per message stacks notifications; reusing an id already on screen would replace
        // that notification instead.
        notificationManager.notify(notificationCount, notificationBuilder.build());
    }
}
