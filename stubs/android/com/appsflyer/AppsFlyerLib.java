/*
 * startTracking only stores the dev key and trackEvent only lists the event name; the AppsFlyer
 * SDK reports both to its servers.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK (an ad service; no served version has
 * setCollectMACAddress): it keeps what it is given and sends nothing.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    final Map<String, Object> settings = new HashMap<>();
    final List<String> trackedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setImeiData(String imei) {
        settings.put("imei", imei);
    }

    public void setAndroidIdData(String androidId) {
        settings.put("androidId", androidId);
    }

    public void setCollectIMEI(boolean collect) {
        settings.put("collectIMEI", collect);
    }

    public void setCollectAndroidID(boolean collect) {
        settings.put("collectAndroidID", collect);
    }

    public void setCollectMACAddress(boolean collect) {
        settings.put("collectMACAddress", collect);
    }

    public void startTracking(Application application, String devKey) {
        settings.put("devKey", devKey);
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(eventName);
    }
}
