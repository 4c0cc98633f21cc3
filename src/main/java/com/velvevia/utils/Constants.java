/*
 * Shared string and int constants: preference keys, event names sent to the server, and HTTP
 * header, method and response values. Callers must use these exact strings, since stored
 * preferences and server requests match on them.
 */
package com.velvevia.utils;

public class Constants {
    /**
     * Request code constant, kept as an int so it can be compared with a result code.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Keys 200–214 and 237 name entries in the default SharedPreferences read and written through
     * CommonUtils.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PRE_REFERRER_ID = "referer_id";

    public static final String NOTIFICATION_COUNT = "notificationCount";
    public static final String DEVICE_ID = "device_id";
    public static final String OFFER_ID = "offer_id";
    public static final String SCREEN = "screen";
    public static final String PREF_GA_ID = "ga_id";
    public static final String IS_LOGIN = "isLogin";
    public static final String IS_FEEDBACK = "isFeedback";
    public static final String IS_POLICY = "isPolicy";
    public static final String IS_TERMS = "isTerms";
    public static final String IS_DOWN_LOAD_BUTTON_HIDE = "isDownLoadButtonHide";
    public static final String IS_WALLET = "isWallet";
    public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Holds the comma-separated list that CommonUtils.getUninstalledApps splits.
     */
    public static final String PREF_UNINSTALLED_APPS = "uninstalled_apps";
    /**
     * Event-type strings from here to APP_AMOUNT.
     */
    public static final String APP_DOWNLOAD = "download_app";
    public static final String APP_DOWNLOAD_REFER = "download_app_refer";
    public static final String APP_OPEN = "open";
    public static final String APP_REGISRATION = "registration";
    public static final String APP_REFER = "refer";
    public static final String APP_REDEEM_CLICK = "redeem_click";
    public static final String APP_AIRTIME_TRANSFER = "airtime_transfer";
    public static final String APP_RECHARGE = "recharge";
    public static final String APP_AMOUNT = "amount";

    /**
     * The success code is a String, so it must be compared with equals, not ==.
     * RequestURL.SUCCESS_CODE holds the same value.
     */
    public static final String SUCCESS_RESPONSE_CODE = "200";
    public static final String SUCCESS = "SUCCESS";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String APPLICATION_JSON = "application/json";
    /**
     * Name of the request header that carries the value stored under PREF_ACCESS_TOKEN.
     */
    public static final String API_HEADER = "ACCESSTOKEN";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";


    public static final String PREF_ACCESS_TOKEN = "access_token";
}
