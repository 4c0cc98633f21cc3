/*
 * Drives phone-number login: it gathers permissions, sends the number with device details to the
 * login endpoint, then waits for an SMS code that arrives through EventBus and confirms it with a
 * second request. onCreate asks for phone-state and SMS permissions in turn, and fetchUI builds
 * the screen and its analytics only once both are held (or at once below Android M). A successful
 * login starts a one-minute wait dialog and records the start time; onEventMainThread stops that
 * wait and opens the code dialog, whose submit button calls verificationService.
 * verificationService routes to the profile editor or the app list according to the server's
 * profile flag.
 */
package com.velvevia.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.velvevia.R;
import com.velvevia.model.DeviceModel;
import com.velvevia.pushNotification.RegistrationIntentService;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.LoginResponse;
import com.velvevia.responsemodels.PolicyResponse;
import com.velvevia.responsemodels.TermsResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for the login button, the terms link and the check image itself, so setListener
 * can pass this as the single listener for all three views.
 */
public class LoginActivity extends Activity implements View.OnClickListener {


    /**
     * Mobile number field. checkValidation and loginService read its trimmed text.
     */
    private EditText etMobile;
    /**
     * Whether the terms check image is ticked. It starts false, the image click toggles it, and
     * checkValidation refuses to log in while it is false.
     */
    private boolean isChecked;
    /**
     * Wait dialog shown after a successful login. The one-minute timer and onEventMainThread both
     * test isShowing on it, and whichever dismisses it first leaves the other with nothing to do.
     */
    ProgressDialog progressDialogOneMin;
    private TextView tvLogin, tvTermsAndCondition;
    private ImageView ivCheck;
    /**
     * Reset to false on each login attempt and set true when the code dialog opens, so the timer
     * can tell whether it should show the "SMS not received" alert.
     */
    boolean isSmsReceived;

    //Verification Dialog.
    EditText tvVerificationDlg;
    /**
     * Delay in milliseconds given to the Handler that ends the SMS wait: 60 * 1000 = 60000.
     */
    private final int ONE_MIN_LENGTH = 60 * 1000; // one minute in milliseconds
    final Context mContext = LoginActivity.this;
    final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Seconds since the epoch. It is first set when the activity is constructed and set again when
     * a login succeeds, and onEventMainThread subtracts it from the arrival time of the code.
     */
    long verificationStartTime = System.currentTimeMillis() / 1000;
    Intent intent;
    /**
     * Counts presses of the login button. The count grows whether or not validation passes, so
     * after three presses the button does nothing for this activity instance.
     */
    int loginPressed = 0;
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult uses them to tell
     * which of the two permission prompts answered.
     */
    private static final int REQUEST_PHONE = 0;
    private static final int REQUEST_SMS = 1;
    private LinearLayout mLayout;

    /**
     * Permissions are checked in a fixed order: phone state first, then SMS receipt. Only when
     * both are granted does fetchUI run. Below Android M, permissions are granted at install time,
     * so the UI is built at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mLayout = (LinearLayout) findViewById(R.id.coordinator_login_activity);
        // Fetches the push token, kept as "device_id" and sent with the login.
        startService(new Intent(this, RegistrationIntentService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPhonePermission();
            } else {
                // Phone state is already held here, so only the SMS permission can still block the
                // UI.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requestSmsPermission();
                } else {
                    fetchUI();
                }
            }
        } else {
            fetchUI();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops delivery of verification-code events once the activity is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds the screen once permissions allow. Registering with EventBus must come before any
     * code event can reach onEventMainThread.
     */
    private void fetchUI() {

        try {
            // Registering the same subscriber twice makes EventBus throw. The catch keeps the rest
            // of the setup running. onDestroy unregisters.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setId();
        setListener();

        // Makes the image match isChecked, which is false unless it was toggled earlier.
        if (isChecked) {
            ivCheck.setImageResource(R.mipmap.btn_circled_checked);
        } else {
            ivCheck.setImageResource(R.mipmap.btn_circled);
        }
        // If any call in this block throws, for example reading the device id or the Wi-Fi
        // connection info, the rest of the tracking setup is skipped and the catch only logs it.
        // The "open" event below is still sent.
        try {
            final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, androidId;


            androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            WifiManager wifiMan = (WifiManager) this.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String macAddr = wifiInf.getMacAddress();

            // Reading the device id needs the phone-state permission that onCreate obtained before
            // calling fetchUI.
            tmDevice = tm.getDeviceId();
            AppsFlyerLib.getInstance().setImeiData(tmDevice);

            AppsFlyerLib.getInstance().setAndroidIdData(androidId);


            AppsFlyerLib.getInstance().setCollectIMEI(true);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
            AppsFlyerLib.getInstance().setCollectMACAddress(true);
            AppsFlyerLib.getInstance().setCollectMACAddress(true);
            // Tracking starts only after the identifiers and collection flags above are set, so
            // they apply to the session it opens.
            AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //APPSFLYERS Event
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Records an "open" event with a single true flag each time fetchUI runs.
        eventValue.put("open", true);
        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                "open", eventValue);

    }

    /**
     * Binds the view fields. It must run before setListener and before the isChecked image update,
     * which use them.
     */
    private void setId() {
        etMobile = (EditText) findViewById(R.id.et_login_mobile);
        tvLogin = (TextView) findViewById(R.id.tv_login_login);
        tvTermsAndCondition = (TextView) findViewById(R.id.tv_login_terms_condition);
        ivCheck = (ImageView) findViewById(R.id.iv_login_check);
    }

    private void setListener() {
        tvLogin.setOnClickListener(this);
        ivCheck.setOnClickListener(this);
        tvTermsAndCondition.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the terms flag and swaps the image to match, so checkValidation sees the
            // current choice.
            case R.id.iv_login_check:
                isChecked = !isChecked;
                if (isChecked) {
                    ivCheck.setImageResource(R.mipmap.btn_circled_checked);
                } else {
                    ivCheck.setImageResource(R.mipmap.btn_circled);
                }
                break;

            // Fetches the terms text and shows it in an alert. It does not tick the check image.
            case R.id.tv_login_terms_condition:
                termsService();
                break;

            case R.id.tv_login_login:
                // Only the first three presses reach validation. A press that fails validation or
                // finds no network still uses up one of them.
                if (loginPressed < 3) {
                    if (checkValidation()) {

                        if (CommonUtils.isOnline(mContext)) {
                            // Cleared before the request so the new one-minute wait starts without
                            // a code.
                            isSmsReceived = false;
                            loginService();
                        } else {
                            CommonUtils.showToast(mContext, getString(R.string.msg_network_error));
                        }
                    }
                    loginPressed = loginPressed + 1;
                }

                break;
        }
    }

    /**
     * Check Validation
     */
    private boolean checkValidation() {


        // Returns true only for a non-empty number of at least 10 trimmed characters with the
        // terms image ticked. For example, "98765" has length 5, which falls in 1..9 and gives the
        // invalid-number alert, while a 10-digit number with the image unticked gives the checkbox
        // alert.
        boolean flag = false;
        TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String mPhoneNumber1 = "";
        try {
            // The SIM's line number is read only for the log below, and a failed read leaves it as
            // the empty string. The check itself uses only the typed field.
            mPhoneNumber1 = tMgr.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "mPhoneNumber1 : " + mPhoneNumber1);
        // Lengths from 1 to 9 are invalid. Zero is handled next as blank, and 10 or more falls
        // through to the terms check.
        if (etMobile.getText().toString().trim().length() < 10 && etMobile.getText().toString().trim().length() > 0) {
            CommonUtils.hideSoftKeyboard(this);
            CommonUtils.showAlert(getString(R.string.msg_invalid_mobile), this);
            etMobile.requestFocus();

        } else if (etMobile.getText().toString().trim().length() == 0) {
            CommonUtils.hideSoftKeyboard(this);
            CommonUtils.showAlert(getString(R.string.msg_blank_mobile), this);
            etMobile.requestFocus();

        }
        else {
            // The terms image is checked only after the number passes, so the user sees one alert
            // at a time.
            if (!isChecked) {
                CommonUtils.showAlert(getString(R.string.msg_checkbox), this);
            } else {
                flag = true;
            }

        }
        return flag;
    }

    /**
     * Login Service
     */
    private void loginService() {
        // Posts the number, any stored referrer id and device details to the login endpoint. A
        // success response with a status other than "false" starts the wait for the SMS code. The
        // progress dialog covers only the network call.
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(this);
        progressDialog.show();
        LoginRequest request = new LoginRequest();
        request.phone_number = etMobile.getText().toString().trim();
        // Referrer id kept in preferences, sent with the login. fetch_user_info_Service clears it
        // after a successful call.
        request.referer_id = CommonUtils.getPreferences(this, "referer_id");

        DeviceModel device = new DeviceModel();
        // Push token kept under "device_id" by the registration service started in onCreate. It is
        // not the value that getDeviceId returns on the next line.
        device.devise_token = CommonUtils.getStringPreferences(mContext, "device_id");
        device.devise_type = "Android";
        device.device_id = CommonUtils.getDeviceId(mContext);
        request.devise = device;
        request.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        request.imei_no = CommonUtils.getIME_NO(this);
        request.imsi_no = CommonUtils.getIMSIno(mContext);
        String androidVersion = CommonUtils.getAndroidVersion();
        request.os_version = androidVersion;
        request.os_name = "Android";
        // Gson turns the request object into a JSON tree, and Ion posts it as the body.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(request);
        Log.e(TAG + "Request Login : ", jsonObject.toString());
        Log.e(TAG, "Url Login : " + RequestURL.LOGIN);
        Ion.with(mContext)
                .load(RequestURL.LOGIN)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<LoginResponse>() {
                })
                .setCallback(new FutureCallback<LoginResponse>() {
                    @Override
                    public void onCompleted(Exception e, LoginResponse result) {
                        // Runs whether the call failed or not. On failure result is null, so the
                        // branch below shows the generic error toast.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            String jsonString = new Gson().toJson(result, LoginResponse.class);
                            Log.e(TAG, "Response Login : " + jsonString);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (result != null) {
                            // The response code is a string compared with "200". Any other code
                            // toasts the server message, and only when that message is non-null.
                            if (result.response_code != null && result.response_code.equals("200")) {

                                // The token is saved as soon as the code is 200, even when status
                                // then says "false". verificationService reads the "access_token"
                                // key for its header.
                                CommonUtils.saveStringPreferences(mContext, "access_token", result.access_token);

                                // With code 200, a status of "false" in any letter case means the
                                // server refused the number. Only other statuses, including a
                                // missing one, start the wait.
                                if (result.status != null && result.status.equalsIgnoreCase("false")) {
                                    CommonUtils.showAlert(result.response_message, LoginActivity.this);
                                } else {
                                    // Resetting the start time here makes the 60-second window in
                                    // onEventMainThread count from this successful login.
                                    verificationStartTime = System.currentTimeMillis() / 1000;
                                    progressDialogOneMin = CommonUtils.getProgressDialog(LoginActivity.this);
                                    progressDialogOneMin.show();
                                    // Give up waiting for the SMS after one minute
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The check on isShowing makes this a no-op if
                                            // onEventMainThread already dismissed the dialog. The
                                            // alert appears only when no code dialog was opened
                                            // within the 60000 ms.
                                            if (progressDialogOneMin != null && progressDialogOneMin.isShowing()) {
                                                progressDialogOneMin.dismiss();
                                                if (!isSmsReceived) {
                                                    CommonUtils.showAlert(getString(R.string.msg_sms_not_recived), LoginActivity.this);
                                                }

                                            }
                                        }
                                    }, ONE_MIN_LENGTH);
                                }

                            } else if (result.response_message != null) {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();

                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.some_error_occured), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * EventBus delivers posted String events here on the main thread. The string is the
     * verification code.
     */
    public void onEventMainThread(String verificationCode) {
        Log.e(TAG, "onEventMainThread :::::::::::::::: " + verificationCode);
        // Seconds, like verificationStartTime, so the difference is whole seconds since login.
        long verificationEndTime = System.currentTimeMillis() / 1000;
        if (progressDialogOneMin != null && progressDialogOneMin.isShowing())
            progressDialogOneMin.dismiss();
        Log.e(TAG, "verificationEndTime:" + verificationEndTime);
        Log.e(TAG, "verificationStartTime:" + verificationStartTime);
        long value = verificationEndTime - verificationStartTime;
        Log.e(TAG, "value :" + String.valueOf(value));
        // An arrival at most 60 seconds after login opens the dialog with the code filled in and
        // locked (mode 0). A later one opens an editable dialog (mode 1). For example, a start of
        // 1000 and an end of 1045 gives 45, so mode 0, while an end of 1075 gives 75, so mode 1.
        if (((verificationEndTime - verificationStartTime) <= 60)) {
            verificationDialog(this, verificationCode, 0);
        } else {
            verificationDialog(this, verificationCode, 1);
        }
    }

    /**
     * Verification Dialog
     */
    private void verificationDialog(final Activity mContext, String verificationCode, int isLoggedLogin) {
        // Marks the code as received before building the dialog, so a still-pending one-minute
        // timer shows no alert.
        isSmsReceived = true;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // A translucent, title-less, full-screen dialog, dimmed to 0.75 behind, reusing the
        // forgot-password layout for the code entry.
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getAttributes().dimAmount = 0.75f; // dim screen behind dialog
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // dim screen behind dialog

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutInflater.inflate(R.layout.dialog_forgot_password, null));
        final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tv_forgot_password_dialog_title);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_forgot_password_cancel);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tv_forgot_password_submit);
        tvVerificationDlg = (EditText) dialog.findViewById(R.id.et_forgot_password_email);
        TextView tvLoggedIn = (TextView) dialog.findViewById(R.id.tv_verification_logged_in);
        // The logged-in notice from the layout is always hidden in this dialog.
        tvLoggedIn.setVisibility(View.GONE);

        // Mode 1 leaves the field empty and editable for manual entry. Any other value shows the
        // received code and disables editing.
        if (isLoggedLogin == 1) {
            tvVerificationDlg.setEnabled(true);
        } else {
            tvVerificationDlg.setText(verificationCode);
            tvVerificationDlg.setEnabled(false);
        }


        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the checks, so a failed check ends with a toast and no
                // dialog. A new one appears only with the next code event.
                dialog.dismiss();
                if (CommonUtils.isOnline(mContext)) {
                    // Needs more than 3 trimmed characters. "1234" passes, and "123" shows the
                    // invalid-code toast.
                    if (tvVerificationDlg.getText().toString().trim().length() > 3) {
                        verificationService(tvVerificationDlg.getText().toString().trim());
                    } else {
                        Toast.makeText(LoginActivity.this, "Please enter valid verification code.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    CommonUtils.showToast(mContext, getString(R.string.msg_network_error));
                }


            }
        });
        // Cancel only closes the dialog. Nothing is sent, and there is no path to reopen it other
        // than another code event.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Verification Service
     */
    final void verificationService(final String verificationCode) {
        // Posts the code to the verification endpoint with the stored access token in an
        // "ACCESSTOKEN" header. On a "200" response it replaces this activity with the app list
        // when the profile is complete, and with the profile editor otherwise.
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(this);
        progressDialog.show();
        // A PolicyResponse instance carries the request fields here, and Gson serialises it like
        // any other object.
        PolicyResponse request = new PolicyResponse();
        request.verification_code = verificationCode;
        request.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        request.imsi_no = CommonUtils.getIMSIno(mContext);
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(request);
        Log.e(TAG, "Verification Code Request : " + jsonObject);
        Log.e(TAG, "Verification Code URL : " + RequestURL.NO_VERIFICATION);

        // Reads the "access_token" preference, the key that loginService writes after a "200"
        // login.
        String accessToken = CommonUtils.getPreferences(this, "access_token");

        // The method is given explicitly as POST. The response is parsed into the same
        // LoginResponse type as the login call.
        Ion.with(mContext)
                .load("POST", RequestURL.NO_VERIFICATION)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<LoginResponse>() {
                })
                .setCallback(new FutureCallback<LoginResponse>() {
                    @Override
                    public void onCompleted(Exception e, LoginResponse result) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            String jsonString = new Gson().toJson(result, LoginResponse.class);
                            Log.e(TAG, "Response Verification : " + jsonString);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (result != null) {
                            // On a non-200 code, the server's message is shown, falling back to
                            // the generic error string when it is null.
                            if (result.response_code != null && result.response_code.equals("200")) {

                                String isNewUser = "0";
                                if (result.is_new_user != null) {
                                    isNewUser = result.is_new_user;
                                }
                                // A missing have_completed_profile defaults to "False", which
                                // sends the user to the profile editor.
                                String completeProfile = "False";
                                if (result.have_completed_profile != null) {
                                    completeProfile = result.have_completed_profile;
                                }

                                // Any letter case of "true" counts as complete. finish() removes
                                // the login screen so Back does not return to it.
                                if (completeProfile.equalsIgnoreCase("true")) {

                                    intent = new Intent(LoginActivity.this, AppListScreenActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                    finish();
                                } else {
                                    intent = new Intent(LoginActivity.this, EditProfileActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                    finish();
                                }


                            } else {
                                Toast.makeText(mContext, result.response_message != null ? result.response_message : getString(R.string.some_error_occured), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.some_error_occured), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * Fetch User Info
     */
    private void fetch_user_info_Service(String imeiNo, String osVersion, String osName, String device_id, String ga_id, final int callTyp) {
        // Posts device details with the access token to the user-info endpoint. On "200" it clears
        // the stored referrer id and moves on. A callTyp of 1 records a "registration" event and
        // opens the profile editor, and any other value opens the app list.
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(this);
        progressDialog.show();
        // Only the fields assigned here are set on the request. The others keep whatever
        // LoginRequest gives them by default.
        LoginRequest request = new LoginRequest();
        request.imei_no = imeiNo;
        request.os_version = osVersion;
        request.os_name = osName;
        request.device_id = device_id;
        request.ga_id = ga_id;

        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(request);
        Log.e(TAG, "Request Fetch User : " + jsonObject.toString());
        Log.e(TAG, "URL Fetch User : " + RequestURL.FETCH_USER_INFO);

        String accessToken = CommonUtils.getPreferences(this, "access_token");
        Ion.with(mContext)
                .load(RequestURL.FETCH_USER_INFO)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<LoginResponse>() {
                })
                .setCallback(new FutureCallback<LoginResponse>() {
                    @Override
                    public void onCompleted(Exception e, LoginResponse result) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            String jsonString = new Gson().toJson(result, LoginResponse.class);
                            Log.e(TAG, "Response Fetch User : " + jsonString);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (result != null) {
                            if (result.response_code != null && result.response_code.equals("200")) {
                                // Saves an empty referrer id so later login requests no longer
                                // send the old one.
                                CommonUtils.savePreferencesString(LoginActivity.this, "referer_id", "");

                                // callTyp 1 is the new-registration path: analytics event first,
                                // then the profile editor.
                                if (callTyp == 1) {
                                    //APPSFLYERS
                                    Map<String, Object> eventValue = new HashMap<String, Object>();
                                    eventValue.put("registration", true);
                                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),
                                            "registration", eventValue);

                                    intent = new Intent(LoginActivity.this, EditProfileActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                    finish();
                                } else {
                                    intent = new Intent(LoginActivity.this, AppListScreenActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                    finish();
                                }
                            } else {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.some_error_occured), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    /**
     * Terms Service
     */
    private void termsService() {
        // Requests the terms with a JSON body on a GET. When the response is "200" and has
        // content, it sets the "isTerms" preference and shows the trimmed text in an alert.
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog((Activity) mContext);
        progressDialog.show();
        LoginRequest request = new LoginRequest();
        request.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        request.imsi_no = CommonUtils.getIMSIno(mContext);
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(request);
        Log.e(TAG, "Terms url : " + RequestURL.TERMS);
        Ion.with(mContext)
                .load("GET", RequestURL.TERMS)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<TermsResponse>() {
                })
                .setCallback(new FutureCallback<TermsResponse>() {
                    @Override
                    public void onCompleted(Exception e, TermsResponse result) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        try {
                            String jsonString = new Gson().toJson(result, TermsResponse.class);
                            Log.e(TAG, "Response Terms : " + jsonString);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (result != null) {
                            if (result.response_code != null && result.response_code.equals("200")) {

                                // A "200" response with no terms object or no content does nothing
                                // visible.
                                if (result.terms != null && result.terms.content != null) {
                                    CommonUtils.savePreferencesBoolean(mContext, "isTerms", true);
                                    Log.e(TAG, "Response Terms : " + result.terms.content);
                                    CommonUtils.showAlert(result.terms.content.trim(), LoginActivity.this);
                                }

                            } else {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.some_error_occured), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    @Override
    public void onBackPressed() {

        // Sends the whole task to the background instead of finishing, so the login screen and its
        // state stay in place.
        moveTaskToBack(true);


    }

    /**
     * Shows a rationale snackbar with an OK action that then asks for phone-state access, or asks
     * directly when no rationale is due. The snackbar stays until OK is tapped.
     */
    private void requestPhonePermission() {

        // mLayout must already be bound by onCreate, because the snackbar is attached to it.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(mLayout, R.string.permission_phone_state_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE);
        }
    }

    /**
     * Same pattern as requestPhonePermission, for SMS receipt. Its answer returns under
     * REQUEST_SMS.
     */
    private void requestSmsPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
            // Provide an additional rationale to the user if the permission was not granted
            // and the user would benefit from additional context for the use of the permission.
            // For example if the user has previously denied the permission.
            Snackbar.make(mLayout, R.string.permission_sms_rationale,
                    Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_SMS);
                }
            }).show();
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_SMS);
        }
    }

    /**
     * Phone state is answered first. Only after it is granted is the SMS permission checked, and
     * fetchUI runs once both are held.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial asks again, through the rationale, so the login UI is never built until both
        // permissions are granted. After "don't ask again" no rationale is due and nothing is asked.
        if (requestCode == REQUEST_PHONE) {
            // Request for phone state permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Check the SMS permission next.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECEIVE_SMS)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestSmsPermission();
                } else {
                    fetchUI();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                // Permission request was denied.
                requestPhonePermission();
            }
        } else if (requestCode == REQUEST_SMS) {
            // Request for SMS permission.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted. Set up the login screen.
                Snackbar.make(mLayout, R.string.permision_avaliable_contacts,
                        Snackbar.LENGTH_SHORT).show();
                fetchUI();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
                // Permission request was denied.
                requestSmsPermission();
            }
        } else {
            // Request codes other than the two used here go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
