/*
 * Constants for server endpoint URLs, plus connection and response-code settings used by the
 * web-service code.
 */
package com.velvevia.webservices;

/**
 * Every endpoint is built once at class load from BASE_URL, which the system property
 * velvevia.base_url can set. Paths are appended directly, so BASE_URL must keep its trailing "/".
 */
public class RequestURL {
    /**
     * The default is used only when the property is absent.
     */
    public final static String BASE_URL = System.getProperty("velvevia.base_url", "https://app.example/");

    public static final String Tracking = BASE_URL+"tracking_link.json";
    public static final String ZOLO_API = BASE_URL.trim() + "zolo_api.json";
    public static final String REDEEM_WALLET = BASE_URL.trim() + "reedem_wallet.json";
    public static final String REDEEM_WALLET_SEND = BASE_URL.trim() + "wallet_send.json";
    public static final String REFER_EARN = BASE_URL.trim() + "refer_earn.json";
    public static final String INSTALL_APP = BASE_URL.trim() + "install_app.json";
    public static final String DATA_USES = BASE_URL.trim() + "data_usege.json";

    public static final String CHECK_INSTALL = BASE_URL.trim() + "check_install.json";

    public static final String LOGIN = BASE_URL.trim() + "login.json";
    public static final String NO_VERIFICATION = BASE_URL.trim() + "no_verification.json";
    public static final String FETCH_USER_INFO = BASE_URL.trim() + "fetch_user_info.json";
    public static final String ALL_OFFER = BASE_URL.trim() + "all_offer.json";
    /**
     * Ends with "/" instead of ".json", so it is a prefix that needs a further path segment
     * appended.
     */
    public static final String OFFER_DETAIL = BASE_URL.trim() + "offer_detail/";
    public static final String OCCUPATION_INCOME_LIST = BASE_URL.trim() + "occupation_income_list.json";
    public static final String GET_PROFILE = BASE_URL.trim() + "get_profile.json";
    public static final String UPDATE_PROFILE = BASE_URL.trim() + "update_profile.json";
    public static final String PROTECH_MIND_REFER = BASE_URL.trim() + "protech_mind_refer.json";
    public static final String PENDING_AMOUNT = BASE_URL.trim() + "pending_amount.json";
    public static final String WALLET = BASE_URL.trim() + "user_wallet.json";
    public static final String NOTIFICATION_LIST = BASE_URL.trim() + "notification.json";
    public static final String HISTORY = BASE_URL.trim() + "get_histroy.json";
    /**
     * TERMS and POLICY already carry a query string, so any extra parameter must be joined with
     * "&".
     */
    public static final String TERMS = BASE_URL.trim() + "static_content.json?content_type=terms";
    public static final String POLICY = BASE_URL.trim() + "static_content.json?content_type=policies";
    public static final String FEEDBACK = BASE_URL.trim() + "feedback.json";
    public static final String FAQ = BASE_URL.trim() + "get_faqs.json";
    public static final String MILESTONE = BASE_URL.trim() + "milestone.json";
    public static final String UPDATE_TOKEN = BASE_URL.trim() + "check_access_token.json";
    /**
     * This field and the ones below are not final, so any code can change them at runtime for
     * every later reader.
     */
    public static int CONNECTION_TIME_OUT = 20000;
    public static String CONTENT_TYPE = "Content-Type";
    public static String APPLICATION_JSON = "application/json";
    /**
     * Codes are Strings and must be compared with equals. SUCCESS_CODE matches
     * Constants.SUCCESS_RESPONSE_CODE.
     */
    public static String SUCCESS_CODE = "200";
    public static String UN_SUCCESS_CODE = "0";
    public static String AUTHENTICATION_CODE = "204";
}
