package com.velvevia.pushNotification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvevia.activity.LoginActivity;

/**
 * Where a push notification takes a user who is not logged in: straight on to LoginActivity.
 */
public class SplashPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
