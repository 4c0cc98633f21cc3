/*
 * String keys shared by the registration service: one preference key and one broadcast action
 * name.
 */
package com.velvevia.pushNotification;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
