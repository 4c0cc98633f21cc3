package com.google.android.gms.gcm;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google Cloud Messaging's topic subscriptions (GCM is not served): it checks the
 * token and topic name and keeps the topics subscribed; nothing is sent anywhere.
 */
public class GcmPubSub {
    private static GcmPubSub instance;
    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, android.os.Bundle extras) {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid token");
        }
        if (topic == null || !topic.matches("/topics/[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        topics.add(topic);
    }
}
