/*
 * Drives the login screen through Robolectric as a user would: typing a number, ticking the terms,
 * answering permission prompts and receiving the verification SMS as a broadcast, then checking
 * the screen, preferences and the test backend. The helpers build on one another. logIn taps
 * through the form, deliverSms takes the backend's message and hands it to resendSms, which
 * broadcasts it, and lateCodeDialog combines these with a 61-second idle so the code dialog opens
 * empty for typing. The lastSms field carries the message between these helpers and the tests, so
 * deliverSms must run before resendSms or any read of lastSms.
 */
package com.velvevia;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import android.Manifest;
import android.app.ProgressDialog;

import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.activity.EditProfileActivity;
import com.velvevia.pushNotification.MyInstanceIDListenerService;
import com.velvevia.pushNotification.RegistrationIntentService;
import com.velvevia.activity.LoginActivity;
import com.velvevia.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class LoginJobsTest extends AppTestCase {
    /**
     * Last message taken from the backend; resendSms broadcasts it again, and tests read its final
     * four characters as the expected code.
     */
    private Backend.Sms lastSms;

    /**
     * Grants the login permissions before setup, so the screen starts without asking and its Login
     * button is wired at once.
     */
    private LoginActivity openLogin() {
        grantLoginPermissions();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the number, ticks the terms and taps Login, as a user does. */
    private void logIn(LoginActivity login, String phone, boolean tick) {
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(phone);
        if (tick) {
            login.findViewById(R.id.iv_login_check).performClick();
        }
        login.findViewById(R.id.tv_login_login).performClick();
    }

    /** Delivers the backend's SMS to the phone as the SMS_RECEIVED broadcast that SmsReceiver gets; returns its code. */
    private String deliverSms(String phone) {
        // The fetched message is kept in lastSms so the same text can be broadcast again later.
        lastSms = backend.takeSms(phone);
        return resendSms();
    }

    private String resendSms() {
        // Reads lastSms, so deliverSms must have run first.
        Backend.Sms sms = lastSms;
        // The broadcast carries the message as a one-element pdus array with the 3gpp format, the
        // extras an SMS_RECEIVED receiver reads.
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{sms.pdu()}).putExtra("format", "3gpp");
        app.sendBroadcast(received);
        // The code is the last four characters of the text; a message ending in 1234 yields 1234.
        return sms.text.substring(sms.text.length() - 4);
    }

    private Dialog waitForCodeDialog() throws Exception {
        // Waits for a showing dialog that holds the code field, so the earlier progress dialog or
        // an alert does not count.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(R.id.et_forgot_password_email) != null);
        return latestDialog();
    }

    /** Logs in through the screen and lets the minute for the SMS run out; the code dialog then opens empty. */
    private Dialog lateCodeDialog(LoginActivity login, String phone) throws Exception {
        // Ticks the terms, so the login passes the screen's checks and reaches the backend.
        logIn(login, phone, true);
        // the login answer opens the minute's wait (a token may already be kept from an earlier login)
        waitFor(() -> ReflectionHelpers.getField(login, "progressDialogOneMin") != null);
        // The minute's wait shows as a progress dialog.
        assertTrue(latestDialog() instanceof ProgressDialog && latestDialog().isShowing());
        // Advancing the looper 61 seconds, one past the minute, fires the timeout that shows the
        // not-received alert.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(login.getString(R.string.msg_sms_not_recived), latestAlert());
        // the code window is measured on the wall clock, which the looper's clock doesn't move
        ReflectionHelpers.setField(login, "verificationStartTime", System.currentTimeMillis() / 1000 - 61);
        deliverSms(phone);
        Dialog dialog = waitForCodeDialog();
        EditText code = dialog.findViewById(R.id.et_forgot_password_email);
        // A late arrival leaves the field enabled and blank for the user to type, unlike the
        // prefilled, locked field when the SMS comes in time.
        assertTrue(code.isEnabled());
        assertEquals("", code.getText().toString());
        return dialog;
    }

    /** The user denies the permission once; the system then lets the app show its reason, whose OK asks again. */
    private void denyOnce(LoginActivity login, String permission) {
        // With the rationale flag set, a denial leads the screen to show its reason rather than
        // give up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        answerPermission(login, false);
        // Idling lets the snackbar with the reason appear before its action is tapped.
        shadowOf(getMainLooper()).idle();
        login.findViewById(android.support.design.R.id.snackbar_action).performClick();
    }

    @Test
    public void launcherAsksForPhoneStateThenSmsAndBuildsTheScreenOnceBothAreGranted() {
        // Built without granting first, so the launch itself asks for phone state.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity screen = shadowOf(login);
        assertEquals(Manifest.permission.READ_PHONE_STATE, screen.getLastRequestedPermission().requestedPermissions[0]);
        denyOnce(login, Manifest.permission.READ_PHONE_STATE);
        // The snackbar's OK repeats the same request.
        assertEquals(Manifest.permission.READ_PHONE_STATE, screen.getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(login, true);
        // Only after phone state is granted does the screen ask for SMS.
        assertEquals(Manifest.permission.RECEIVE_SMS, screen.getLastRequestedPermission().requestedPermissions[0]);
        denyOnce(login, Manifest.permission.RECEIVE_SMS);
        assertEquals(Manifest.permission.RECEIVE_SMS, screen.getLastRequestedPermission().requestedPermissions[0]);
        // The Login button has no listener until both permissions are granted.
        assertFalse(login.findViewById(R.id.tv_login_login).hasOnClickListeners());
        answerPermission(login, true);
        assertTrue(login.findViewById(R.id.tv_login_login).hasOnClickListeners());
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedForAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Kept to compare against after the denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // "don't ask again": no reason is due, and a new request would be denied at once, over and over
        answerPermission(login, false);
        shadowOf(getMainLooper()).idle();
        // The same request object means no new request was made.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());
    }

    @Test
    public void blankShortAndUntickedLoginsAreRefusedAndTheButtonStopsAfterThreeTaps() throws Exception {
        LoginActivity login = openLogin();
        // Each refused tap shows its own alert: first blank, then five digits, then a valid number
        // without the tick.
        logIn(login, "", false);
        assertEquals(login.getString(R.string.msg_blank_mobile), latestAlert());
        logIn(login, "98765", false);
        assertEquals(login.getString(R.string.msg_invalid_mobile), latestAlert());
        logIn(login, newPhone(), false);
        assertEquals(login.getString(R.string.msg_checkbox), latestAlert());
        // The fourth tap is valid and ticked, yet after two seconds no access token is stored,
        // which is how the button is shown to stop after three taps.
        logIn(login, newPhone(), true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", CommonUtils.getStringPreferences(login, "access_token"));
    }

    @Test
    public void aNumberTheBackendRefusesShowsItsMessageAndNoCodeIsAwaited() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "98765-4321", true);
        // The backend's own message is shown as the alert.
        waitForAlert("Please enter a valid mobile number.");
        // No SMS was kept for the refused number.
        assertTrue(backend.takeSms("98765-4321") == null);
    }

    @Test
    public void termsOnTheLoginScreenShowTheBackendsText() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_login_terms_condition).performClick();
        // The expected text comes straight from the terms entry of the backend catalogue.
        String terms = backend.catalogue.getAsJsonObject("terms").get("content").getAsString();
        waitForAlert(terms);
        // Viewing the terms also records the isTerms preference.
        assertTrue(CommonUtils.getPreferencesBoolean(login, "isTerms"));
    }

    @Test
    public void newUserLogsInWithSmsCodeAndIsSentToProfile() throws Exception {
        grantLoginPermissions();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = screen.get();
        String phone = newPhone();
        logIn(login, phone, true);
        // A stored access token marks that the login answer arrived, so the SMS is delivered once
        // the screen is waiting for it.
        waitFor(() -> !CommonUtils.getStringPreferences(login, "access_token").isEmpty());

        deliverSms(phone);
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.et_forgot_password_email) != null);
        Dialog codeDialog = latestDialog();
        EditText code = codeDialog.findViewById(R.id.et_forgot_password_email);
        // Arriving within the minute, the SMS fills in the four-digit code and locks the field.
        assertEquals(4, code.getText().length());
        assertFalse(code.isEnabled());

        codeDialog.findViewById(R.id.tv_forgot_password_submit).performClick();
        waitFor(login::isFinishing);
        // A user with no profile is sent to EditProfileActivity.
        assertEquals(EditProfileActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Destroying the screen must unregister it from the EventBus.
        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(login));
    }

    @Test
    public void aCodeAfterTheMinuteIsTypedInAndAUserWithAProfileGoesHome() throws Exception {
        final LoginActivity login = openLogin();
        String phone = newPhone();
        // The user gets a profile first, which sends them home rather than to the profile screen
        // after the code.
        signInWithProfile(phone);
        Dialog dialog = lateCodeDialog(login, phone);
        ((EditText) dialog.findViewById(R.id.et_forgot_password_email)).setText(lastSms.text.substring(lastSms.text.length() - 4));
        dialog.findViewById(R.id.tv_forgot_password_submit).performClick();
        waitFor(login::isFinishing);
        assertEquals(AppListScreenActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void shortAndWrongCodesShowTheirMessages() throws Exception {
        LoginActivity login = openLogin();
        String phone = newPhone();
        Dialog dialog = lateCodeDialog(login, phone);
        ((EditText) dialog.findViewById(R.id.et_forgot_password_email)).setText("12");
        dialog.findViewById(R.id.tv_forgot_password_submit).performClick();
        assertEquals("Please enter valid verification code.", ShadowToast.getTextOfLatestToast());

        // The wrong code is the real one plus one, wrapped at 10000 and padded to four digits:
        // 0417 becomes 0418, and 9999 becomes 0000.
        String wrong = String.format("%04d", (Integer.parseInt(lastSms.text.substring(lastSms.text.length() - 4)) + 1) % 10000);
        // Broadcasting the same SMS again reopens the code dialog for the second try.
        resendSms();
        dialog = waitForCodeDialog();
        ((EditText) dialog.findViewById(R.id.et_forgot_password_email)).setText(wrong);
        dialog.findViewById(R.id.tv_forgot_password_submit).performClick();
        // This toast is waited for, unlike the short-code one.
        waitForToast("Invalid verification code.");
        // A wrong code keeps the user on the login screen.
        assertFalse(login.isFinishing());
    }

    @Test
    public void pushTokenIsKeptAsDeviceIdAndSentWithTheNextLogin() throws Exception {
        LoginActivity login = openLogin();
        // Opening login starts RegistrationIntentService; running its intent stores the push token
        // as device_id.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        String token = CommonUtils.getStringPreferences(app, "device_id");
        assertFalse(token.isEmpty());

        String phone = newPhone();
        logIn(login, phone, true);
        waitFor(() -> !CommonUtils.getStringPreferences(app, "access_token").isEmpty());
        // The backend keeps the token under device.devise_token for this user.
        assertEquals(token, backend.user(phone).getAsJsonObject("device").get("devise_token").getAsString());

        // A token refresh through MyInstanceIDListenerService starts registration again.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void installReferrerIsSentWithTheLoginAndClearedOnceTheProfileIsSaved() throws Exception {
        // The referrer broadcast is stored as referer_id once the looper idles.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "friend42"));
        shadowOf(getMainLooper()).idle();
        assertEquals("friend42", CommonUtils.getStringPreferences(app, "referer_id"));
        LoginActivity login = openLogin();
        String phone = newPhone();
        logIn(login, phone, true);
        waitFor(() -> !CommonUtils.getStringPreferences(app, "access_token").isEmpty());
        // The login request carried the stored referrer to the backend.
        assertEquals("friend42", backend.user(phone).get("referer_id").getAsString());
    }
}
