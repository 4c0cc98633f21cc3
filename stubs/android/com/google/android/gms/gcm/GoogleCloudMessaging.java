package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging (not served): only the scope name that tokens are asked for.
 */
public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
