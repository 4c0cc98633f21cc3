/*
 * Obtains a GCM registration token on IntentService's worker thread, stores it as the "device_id"
 * preference, passes it to sendRegistrationToServer and subscribes it to each topic in TOPICS.
 * Whether every step finished is recorded as a boolean under SENT_TOKEN_TO_SERVER in the default
 * shared preferences. A local REGISTRATION_COMPLETE broadcast follows on both success and failure.
 */
package com.velvevia.pushNotification;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.velvevia.utils.CommonUtils;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getName();

    /**
     * Each name is subscribed as "/topics/" plus the name in subscribeTopics.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // A blocking network call, acceptable here because onHandleIntent runs off the main
            // thread.
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.e(TAG, "GCM Registration Token received");

            CommonUtils.saveStringPreferences(this, "device_id", token);

            sendRegistrationToServer(token);
            subscribeTopics(token);

            // Reached only when storing, sending and subscribing all completed without throwing.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Any exception in the try block, including a failed topic subscription, records
            // false.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // The broadcast carries no extras; the outcome lives only in the SENT_TOKEN_TO_SERVER
        // preference, and LocalBroadcastManager delivers it within this process only.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            // An IOException here stops the loop and propagates to the catch in onHandleIntent.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
