package com.velvevia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;
import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test under Robolectric against the backend stand-in, which the app reaches through
 * velvevia.base_url; the main looper is idled until the answers Ion delivers have arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;
    protected Application app;
    private static int phones = 0;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.shared();
        app = RuntimeEnvironment.getApplication();
    }

    /** Activities leave EventBus only when destroyed, which most tests don't do: clear it so one test's screens miss the next one's events. */
    @After
    public void clearEventBus() throws Exception {
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    protected static String newPhone() {
        return "98" + String.format("%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    protected void grantLoginPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
    }

    /** Answers the activity's last permission request as the system would, granting or denying it. */
    protected void answerPermission(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Installs an app (not a system one) with this package name on the device; its label is styled text, as some apps' are. */
    protected void installPackage(String packageName) {
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = packageName;
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = packageName;
        installed.applicationInfo.nonLocalizedLabel = new android.text.SpannedString(packageName);
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    /** Idles the main looper until the condition holds (answers from the backend arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String latestAlert() {
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return alert == null ? null : String.valueOf(alert.getMessage());
    }

    protected static void waitForAlert(final String text) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing() && text.equals(latestAlert()));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a drawer row as a finger does, then lets the screen it opens come up; returns that screen. */
    protected static android.support.v4.app.Fragment openDrawerItem(android.support.v4.app.FragmentActivity home, int position) {
        android.support.v7.widget.RecyclerView drawer = home.findViewById(R.id.drawerList);
        drawer.scrollToPosition(position);
        // a moment after any earlier tap, so that the two are not taken for a double tap
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View row = drawer.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Scrolls the list to the row and returns the view that shows it. */
    protected static View row(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs a user in through the backend's own login and verification, as the login screen does, and keeps the token. */
    protected String signIn(String phone) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("phone_number", phone);
        String token = call("POST", "login.json", login, null).get("access_token").getAsString();
        String text = backend.takeSms(phone).text;
        JsonObject code = new JsonObject();
        code.addProperty("verification_code", text.substring(text.length() - 4));
        call("POST", "no_verification.json", code, token);
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("access_token", token).commit();
        return token;
    }

    /** Signs in a user whose profile is already saved, as after a first login. */
    protected String signInWithProfile(String phone) throws Exception {
        String token = signIn(phone);
        JsonObject user = JsonParser.parseString("{\"user\":{\"name\":\"Asha Rao\",\"email\":\"asha@example.com\","
                + "\"dob\":\"631152000000\",\"city\":\"Pune\",\"state\":\"Maharashtra\",\"country\":\"India\","
                + "\"marital_status\":\"married\",\"gender\":\"female\",\"occupation\":\"Salaried\","
                + "\"income\":\"3 to 6 lakh\",\"carrier\":\"Jio\",\"picture\":\"\"}}").getAsJsonObject();
        call("PUT", "update_profile.json", user, token);
        return token;
    }

    protected JsonObject call(String method, String path, JsonObject body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("ACCESSTOKEN", token);
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return JsonParser.parseString(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
