package com.velvevia;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.velvevia.activity.EditProfileActivity;
import com.velvevia.activity.LoginActivity;
import com.velvevia.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginJobsTest extends AppTestCase {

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

    /** Delivers the backend's SMS to the phone as the SMS_RECEIVED broadcast that SmsReceiver gets. */
    private void deliverSms(String phone) {
        Backend.Sms sms = backend.takeSms(phone);
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{sms.pdu()}).putExtra("format", "3gpp");
        app.sendBroadcast(received);
    }

    @Test
    public void newUserLogsInWithSmsCodeAndIsSentToProfile() throws Exception {
        final LoginActivity login = openLogin();
        String phone = newPhone();
        logIn(login, phone, true);
        waitFor(() -> !CommonUtils.getStringPreferences(login, "access_token").isEmpty());

        deliverSms(phone);
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.et_forgot_password_email) != null);
        Dialog codeDialog = latestDialog();
        EditText code = codeDialog.findViewById(R.id.et_forgot_password_email);
        assertEquals(4, code.getText().length());
        assertFalse(code.isEnabled());

        codeDialog.findViewById(R.id.tv_forgot_password_submit).performClick();
        waitFor(login::isFinishing);
        assertEquals(EditProfileActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
