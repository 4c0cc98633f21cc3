/*
 * Drives background entry points directly under Robolectric. Push messages go to the listener
 * service, an uninstall broadcast goes to the receiver the manifest names, and the report service
 * scheduled by the home screen's alarm is started by hand. The checks then read notifications,
 * saved preferences and the backend's record of the user.
 */
package com.velvevia;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.activity.LoginActivity;
import com.velvevia.pushNotification.MyGcmListenerService;
import com.velvevia.pushNotification.SplashPushActivity;
import com.velvevia.service.MyAlarmService;
import com.velvevia.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundJobsTest extends AppTestCase {

    private void push(String message) {
        // Builds a receive intent for the global topic with the payload in the message extra; the
        // tests read the outcome straight after this call.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/global").putExtra("message", message);
        Robolectric.buildService(MyGcmListenerService.class, gcm).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushWithAnAlertIsNotifiedCountedAndOpensHomeWhenLoggedIn() throws Exception {
        signInWithProfile(newPhone());
        AppListScreenActivity home = Robolectric.buildActivity(AppListScreenActivity.class).setup().get();
        // The payload is a JSON array of objects. An object with an alert gives one notification,
        // raises notificationCount to 1 and shows 1 on the home screen's badge.
        push("[{\"alert\":\"You earned Rs 10\"}]");
        assertEquals(1, notifications().size());
        assertEquals("You earned Rs 10", shadowOf(notifications().get(0)).getContentText());
        assertEquals(1, CommonUtils.getIntPreferences(app, "notificationCount"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNotificationUnseen).getVisibility());
        assertEquals("1", text(home.getWindow().getDecorView(), R.id.tvNotificationUnseen));
        // For a signed-in user, the notification's PendingIntent targets the home screen.
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(AppListScreenActivity.class.getName(), tapped.getComponent().getClassName());

        // Neither a payload without an alert nor one that isn't JSON adds a notification or
        // changes the count.
        push("[{\"title\":\"no alert\"}]");
        push("not json");
        assertEquals(1, notifications().size());
        assertEquals(1, CommonUtils.getIntPreferences(app, "notificationCount"));
    }

    @Test
    public void aPushTakesAUserWhoIsNotLoggedInThroughSplashToLogin() {
        // No sign-in happens here, so the tap target must be the splash screen instead of home.
        push("[{\"alert\":\"New offers are waiting\"}]");
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(SplashPushActivity.class.getName(), tapped.getComponent().getClassName());
        SplashPushActivity splash = Robolectric.buildActivity(SplashPushActivity.class, tapped).setup().get();
        // The splash screen finishes in onCreate, having started LoginActivity.
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void anUninstalledPackageIsRecordedOnce() throws Exception {
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.quickcart"));
        // the receiver the manifest names for it gets the broadcast (Robolectric's own delivery drops data schemes)
        String name = app.getPackageManager().queryBroadcastReceivers(removed, 0).get(0).activityInfo.name;
        // Delivered twice on purpose: the saved list must keep only one entry per package.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).newInstance();
        receiver.onReceive(app, removed);
        receiver.onReceive(app, removed);
        // Entries are stored comma-prefixed, one package after another.
        assertEquals(",com.example.quickcart", CommonUtils.getStringPreferences(app, "uninstalled_apps"));
    }

    @Test
    public void theScheduledReportCreditsAnInstalledOfferAndClearsTheUninstalledList() throws Exception {
        // Sets up one tracked offer click, one installed package and one package already recorded
        // as uninstalled, for the report to send.
        String phone = newPhone();
        String token = signInWithProfile(phone);
        JsonObject click = new JsonObject();
        click.addProperty("offer_id", "101");
        call("POST", "tracking_link.json", click, token);
        installPackage("com.example.quickcart");
        CommonUtils.savePreferencesString(app, "uninstalled_apps", ",com.example.gone");

        Robolectric.buildActivity(AppListScreenActivity.class).setup();
        // Opening home schedules a repeating alarm every 60 000 ms whose PendingIntent starts
        // MyAlarmService.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(60 * 1000, alarm.interval);
        Intent report = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmService.class.getName(), report.getComponent().getClassName());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());

        // Runs the report by hand. Afterwards the uninstalled list is emptied and the backend
        // credits the user to a balance of 15, with 5 shown as still pending.
        Robolectric.buildService(MyAlarmService.class, report).create().startCommand(0, 1);
        waitFor(() -> CommonUtils.getStringPreferences(app, "uninstalled_apps").isEmpty());
        waitFor(() -> backend.user(phone).get("balance").getAsInt() == 15);
        // histroy and total_ammount are the backend's own keys, spelled as it sends them.
        JsonObject history = call("GET", "get_histroy.json", null, token).getAsJsonArray("histroy").get(0).getAsJsonObject();
        assertEquals(15, history.get("download_amount").getAsInt());
        assertEquals("5", call("GET", "pending_amount.json", null, token).get("total_ammount").getAsString());
    }
}
