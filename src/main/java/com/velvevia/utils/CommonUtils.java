/*
 * Static helpers shared across the app: hiding the soft keyboard, reading and writing the default
 * SharedPreferences, checking connectivity, showing toasts and dialogs, reading device and account
 * identifiers, and scheduling MyAlarmService. Every preference helper uses the same default
 * SharedPreferences file, so a key written by one helper can be read by another of the same type.
 * Readers return a fixed default when a key is missing: 0 for ints, "" for strings and false for
 * booleans. getUninstalledApps builds on getStringPreferences to turn one stored comma-separated
 * string into a list.
 */
package com.velvevia.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.velvevia.R;
import com.velvevia.service.MyAlarmService;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class CommonUtils {
    /**
     * 1000 * 60 * 1 = 60,000 ms, so the alarm in scheduleAlarmService repeats once a minute.
     */
    private static final long SERVICE_INTERVAL = 1000 * 60 * 1;
    /**
     * Only getDeviceId logs with this tag.
     */
    private static String TAG = CommonUtils.class.getSimpleName();

    /**
     * If no view has focus, getCurrentFocus returns null; the resulting NullPointerException is
     * caught and printed, so the call does nothing. hideKeyboard avoids this with a null check
     * instead.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as saveStringPreferences. commit writes synchronously, and its boolean result
     * is ignored.
     */
    public static void savePreferencesString(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
     */
    public static void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (context.getCurrentFocus() != null) inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A stored 0 cannot be told apart from a missing key, because 0 is also the default.
     */
    public static int getIntPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void saveIntPreferences(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getStringPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which counts as offline.
     * Otherwise the network must be both connected and available.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Despite the parameter name, value is the preference key. The method behaves like
     * getStringPreferences.
     */
    public static String getPreferences(Context context, String value) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(value, "");
    }

    public static void savePreferencesBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getPreferencesBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Shows the internet_connectivity string resource as a short toast.
     */
    public static void showInternetConnectionAlert(Context context) {
        Toast.makeText(context, context.getString(R.string.internet_connectivity), Toast.LENGTH_SHORT).show();
    }

    /**
     * The text given as title is set as the dialog message, not its title. The dialog cannot be
     * dismissed by back or an outside tap, only by its OK button, whose listener is empty.
     */
    public static void showAlert(String title, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(title).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // Any exception from show is printed rather than passed to the caller.
        try {
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the name of the first account of type com.google, or "" when there is none.
     */
    public static String getEmailGoogleAccount(Context context) {
        String email = "";
        AccountManager accountManager = AccountManager.get(context);
        Account[] account = accountManager.getAccountsByType("com.google");

        if (account.length > 0) {
            email = account[0].name;
        }
        return email;
    }

    /**
     * The result is "" only when getDeviceId throws, for example with a SecurityException.
     * Whatever the platform call returns, including null, is passed back unchanged.
     */
    public static String getIME_NO(Context context) {
        String ime_no = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            ime_no = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ime_no;
    }

    /**
     * Follows the same pattern as getIME_NO, but uses getSubscriberId.
     */
    public static String getIMSIno(Context context) {
        String imsi_no = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            imsi_no = telephonyManager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imsi_no;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The dialog is built but not shown, so the caller must call show() and later dismiss it. It
     * cannot be cancelled by the user.
     */
    public static ProgressDialog getProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIcon(activity.getResources().getDrawable(R.drawable.ic_launcher));
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity.getString(R.string.loading_message));
        progressDialog.setTitle(activity.getString(R.string.app_name));
        return progressDialog;
    }

    /**
     * The context is ignored; the message is logged at debug level.
     */
    public static void printLog(Context context, String tag, String message) {
        Log.d(tag, message);
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The ANDROID_ID is logged at error level on every call.
        Log.e(TAG, "DeviceModel Id : " + deviceId);
        return deviceId;
    }

    /**
     * Starts MyAlarmService now and again every SERVICE_INTERVAL, replacing any earlier schedule.
     */
    public static void scheduleAlarmService(Context context) {
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, MyAlarmService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP with the current time as the first trigger fires right away and wakes the
        // device for each repeat.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), SERVICE_INTERVAL, pendingIntent);
    }

    public static ArrayList<String> getUninstalledApps(Context context) {
        String uninstalledString = getStringPreferences(context, Constants.PREF_UNINSTALLED_APPS);
        // Example: "a,b" gives [a, b]. An unset key gives "", which splits to a one-element list
        // [""], and trailing empty parts like the one in "a,b," are dropped. Wrapping the result
        // in a new ArrayList makes it growable, which the fixed-size Arrays.asList list is not.
        return new ArrayList<>(Arrays.asList(uninstalledString.split(",")));
    }
}
