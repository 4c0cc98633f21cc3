package com.velvevia.pushNotification;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token through the registration service.
        Log.e(TAG, "onTokenRefresh");
        // A refreshed token is handled by rerunning RegistrationIntentService, which fetches and
        // stores the new one.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
