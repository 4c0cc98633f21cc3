/*
 * Shows the user's wallet balance and lets them spend it on a mobile recharge, bill payment, DTH
 * or data recharge, or an airtime transfer. onCreateView finds the views, wires the OK button and
 * six mode tabs, selects prepaid, and starts walletService, which stores the balance in
 * approveAmount and the response in walletResponse. A tab tap stores a mode code in
 * selectedPaymentMode and reshapes the form through setLayout. OK runs checkValidation for that
 * mode and balance, then sends a JOLO URL through the ZOLO_API endpoint via mobilePayment or, for
 * airtime, posts to the redeem-send endpoint. The wallet and redeem calls send the user to
 * LoginActivity when the server returns the authentication code.
 */
package com.velvevia.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.velvevia.R;
import com.velvevia.activity.LoginActivity;
import com.velvevia.modelevents.ReferAndEarnEvent;
import com.velvevia.requestmodels.JoloRequest;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.TermsResponse;
import com.velvevia.responsemodels.WalletResponse;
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
 * The fragment is its own click and spinner listener, so one onClick dispatches on view id for the
 * OK button and the six tabs, and onItemSelected dispatches on the spinner id. Mode codes used
 * throughout are 1 prepaid, 2 postpaid, 3 landline, 4 DTH, 5 airtime and 6 data.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WalletFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    TextView tvAmount;
    EditText etMobileNo, etAmountToBeRedeemed;
    /**
     * Wallet balance as text. It is set from approve_ammount on a successful wallet load and from
     * result.wallet after a successful recharge, and checkValidation parses it. Until the first
     * load it stays "0", so any amount that passes the earlier checks then fails the balance
     * check.
     */
    String approveAmount = "0";

    /**
     * Root view inflated in onCreateView; all lookups in setId go through it, so it must be
     * assigned before setId runs.
     */
    private View v;
    private Spinner spMobileOperator;
    private TextView tvOk;
    private TextView tvAirTimeMsg, tvAlertMsg;

    /**
     * Current mode code, 1 to 6. The tab clicks set it, and checkValidation, mobilePayment and the
     * OK branch read it; the OK branch sends code 5 down the airtime path.
     */
    private int selectedPaymentMode;
    private TextView tvPrepaid, tvPostPaid, tvDTH, tvLandLine, tvAirTime, tvPrepaidData;
    private TextView tvReport;
    private EditText etSTD, etPhoneCustomerAccountNo;

    /**
     * Operator ids index-aligned with the entries of the adapter currently in spMobileOperator.
     * setLayout and loadSpinnerAsPerMobilType replace it together with the adapter; airtime mode
     * leaves the previous array in place.
     */
    private String[] prePaidOperatorCode;
    /**
     * Id picked from prePaidOperatorCode by spinner position and sent as the operator parameter of
     * the JOLO URL; null until the spinner first reports a selection.
     */
    private String selectedOperatorID;
    /**
     * User id from the last successful wallet response; mobilePayment uses it as the prefix of its
     * order id.
     */
    String user_id;
    /**
     * Session token read from preferences in onCreateView and sent as the ACCESSTOKEN header on
     * all four server calls.
     */
    private String accessToken;
    /**
     * Last wallet response with code 200. The recharge success handler writes the redeemed amount,
     * phone number and device identifiers into it, and redeemWalletService sends it as its request
     * body.
     */
    WalletResponse walletResponse;
    /**
     * Host activity captured in onAttach. It is the context for requests, dialogs and toasts, and
     * it is the activity finished when the server reports an authentication failure.
     */
    Activity mContext;
    String TAG = WalletFragment2.class.getSimpleName();
    /**
     * Parallel arrays of JOLO error codes and messages loaded from resources. They are reloaded
     * inside the recharge callback each time a recharge is not reported as SUCCESS.
     */
    String[] arrJoloErrorCode, arrJoloErrorMessage;
    /**
     * Maps an error code from the recharge result to its message. It is built by index from the
     * two arrays, and a code repeated in the array keeps the last message put.
     */
    HashMap<String, String> hmJoloErrorCodeMsg;

    /**
     * Stores the context only when it is an Activity, because mContext is later used to start
     * LoginActivity and to finish the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mContext = (Activity) context;
        }
    }

    /**
     * This overload also stores the host activity, so whichever overload runs, mContext holds the
     * same activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;

    }

    /**
     * Builds the screen in a fixed order. The token is read before any request. setId must run
     * before setListener, because the listeners and the automatic prepaid tap use those views. The
     * wallet load starts only when online; otherwise an offline toast is shown and the balance
     * stays at its default "0".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_wallet_1, container, false);
        accessToken = CommonUtils.getPreferences(mContext, "access_token");
        setId();
        setListener();
        if (CommonUtils.isOnline(mContext) == true) {
            walletService();
        } else {
            CommonUtils.showToast(mContext, getString(R.string.offline) + "");
        }

        return v;
    }

    /**
     * Registers this fragment on the OK button and the six tabs, then simulates a prepaid tab tap
     * so the form opens in prepaid layout with its operator list loaded.
     */
    private void setListener() {
        tvOk.setOnClickListener(this);
        tvPrepaid.setOnClickListener(this);
        tvDTH.setOnClickListener(this);
        tvPostPaid.setOnClickListener(this);
        tvLandLine.setOnClickListener(this);
        tvAirTime.setOnClickListener(this);
        tvPrepaidData.setOnClickListener(this);

        // prepaid mode is selected by default
        selectedPaymentMode = 1;
        // performClick goes through onClick, which sets mode 1 again and calls setLayout(1) to
        // load the prepaid operator names and ids. Like a real tap, it also sends the redeem_click
        // tracking event.
        tvPrepaid.performClick();
    }

    /**
     * Binds the fields to views in the inflated layout. Both message views start hidden;
     * checkValidation and setLayout show them for particular modes.
     */
    private void setId() {
        tvReport = (TextView) v.findViewById(R.id.tvReport);
        tvAmount = (TextView) v.findViewById(R.id.tvAmount);

        spMobileOperator = (Spinner) v.findViewById(R.id.spMobileOperator);
        tvOk = (TextView) v.findViewById(R.id.tvOk);

        etMobileNo = (EditText) v.findViewById(R.id.etMobileNo);
        etAmountToBeRedeemed = (EditText) v.findViewById(R.id.etAmountToBeRedeemed);
        etSTD = (EditText) v.findViewById(R.id.etSTD);
        etPhoneCustomerAccountNo = (EditText) v.findViewById(R.id.etPhoneCustomerAccountNo);

        tvPrepaid = (TextView) v.findViewById(R.id.tvPrepaid);
        tvDTH = (TextView) v.findViewById(R.id.tvDTH);
        tvPostPaid = (TextView) v.findViewById(R.id.tvPostPaid);
        tvLandLine = (TextView) v.findViewById(R.id.tvLandLine);
        tvAirTime = (TextView) v.findViewById(R.id.tvAirTime);
        tvPrepaidData = (TextView) v.findViewById(R.id.tvPrepaidData);
        tvAirTimeMsg = (TextView) v.findViewById(R.id.tvAirTimeMsg);
        tvAlertMsg = (TextView) v.findViewById(R.id.tvAlertMsg);
        tvAirTimeMsg.setVisibility(View.GONE);
        tvAlertMsg.setVisibility(View.GONE);

        // Renders the notice as a bulleted list. The text is trimmed, each remaining newline
        // becomes a line break followed by a blue bullet, and one bullet is put in front. The four
        // lines therefore show as four bullets.
        tvReport.setText(
                Html.fromHtml("<font size=\"10\" color=\"#1bb7ff\">&#8226;</font> " + "It may take 24 hrs to credit your recharge/airtime. Please drop us a mail at support@wallet.example in case you don\u2019t get it\nThere is a Per Transaction Limit of Rs 50 for Recharges / Bill Payment. For recharges of more amount please do transaction in multiple of Rs 50\nYou can do only mobile Recharge and bill payment. No landline bill, DTH Recharge supported as of now\nFor some service providers like Reliance not accept amount below Rs 50 so please try to add Rs 50 wherever you get any error.\n".trim().replaceAll("\n", " <br/><font size=\"10\" color=\"#1bb7ff\">&#8226;</font> "))
        );

    }

    /**
     * call to get wallet from server
     */
    final void walletService() {
        // Loads the wallet with a GET whose JSON body holds the ga_id preference and the IMSI,
        // under a progress dialog. A 200 code stores the response, sets the isWallet preference,
        // and updates the balance, user id and tracking event. The authentication code sends the
        // user to login, other codes toast the server message, and a null response toasts
        // server_not_responding.
        final ProgressDialog pd = CommonUtils.getProgressDialog(mContext);
        pd.show();
        Log.e(TAG, "Url Wallet : " + RequestURL.WALLET);
        LoginRequest request = new LoginRequest();
        request.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        request.imsi_no = CommonUtils.getIMSIno(mContext);

        JsonObject object = (JsonObject) new Gson().toJsonTree(request);

        // Ion sends the JSON body and parses the reply into WalletResponse; on a failed request
        // the callback gets a null response together with the exception.
        Ion.with(mContext)
                .load("GET", RequestURL.WALLET)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(object)
                .as(new TypeToken<WalletResponse>() {
                })
                .setCallback(new FutureCallback<WalletResponse>() {

                    @Override
                    public void onCompleted(Exception e, WalletResponse response) {
                        // The dialog is dismissed before anything else, so it closes on every
                        // outcome, including a failed request.
                        if (pd != null)
                            pd.dismiss();
                        // Logging is wrapped so a serialization problem cannot stop the result
                        // handling below.
                        try {
                            Log.e("response", "response" + new Gson().toJson(response, WalletResponse.class));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (response != null) {
                            if (response.response_code != null && response.response_code.equals("200")) {
                                // Keeps the successful response so the recharge callback and
                                // redeemWalletService can reuse it later.
                                walletResponse = new WalletResponse();
                                walletResponse = response; //Global copy of the response
                                Log.e("approve", "amount" + response.approve_ammount);
                                CommonUtils.savePreferencesBoolean(mContext, "isWallet", true);

                                // The balance and user id change only when the server sends
                                // non-empty text. An empty approve_ammount keeps the previously
                                // shown balance and approveAmount.
                                if (!response.approve_ammount.equals("") && response.approve_ammount.length() > 0) {
                                    tvAmount.setText("Rs " + response.approve_ammount);
                                    approveAmount = response.approve_ammount; //Set the approved amount
                                }
                                if (!response.user_id.equals("") && response.user_id.length() > 0) {
                                    user_id = response.user_id;
                                }

                                /**
                                 * Track event for appsflyer
                                 */
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                // Sent on every successful wallet load, with the loaded balance as
                                // the amount.
                                eventValue.put("airtime_transfer", true);
                                eventValue.put("amount", response.approve_ammount);
                                AppsFlyerLib.getInstance().trackEvent(mContext, "airtime_transfer", eventValue);

                            } else if (response.response_code != null
                                    && response.response_code
                                    .equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {

                                // Session rejected: after the toast, LoginActivity is started and
                                // the host activity is finished, which also removes this fragment.
                                Toast.makeText(mContext, response.response_message,
                                        Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(mContext,
                                        LoginActivity.class);
                                mContext.startActivity(i);
                                mContext.finish();
                            } else {
                                // Any other code shows the server's own message.
                                Toast.makeText(mContext,
                                        response.response_message,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null response, which is what a failed request gives, shows the
                            // generic server message.
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.server_not_responding) + "",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                });
    }

    /**
     * Handles the OK button and the six mode tabs. The redeem_click event is sent before the
     * switch, so it fires for tab taps and for the automatic prepaid tap in setListener, not only
     * for OK.
     */
    @Override
    public void onClick(View v) {

        /**
         * Track event for appsflyer
         */
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("redeem_click", true);
        AppsFlyerLib.getInstance().trackEvent(getActivity(), "redeem_click", eventValue);

        switch (v.getId()) {

            case R.id.tvOk:
                // every mode except airtime goes through the JOLO recharge API
                if (selectedPaymentMode != 5) {
                    Log.e(TAG, "If : " + selectedPaymentMode);
                    // checkValidation shows its own alert or inline message when a check fails, so
                    // a false result simply ends the tap here.
                    if (checkValidation(selectedPaymentMode)) {
                        if (CommonUtils.isOnline(mContext)) {
                            // Arguments map to mobilePayment in order: the number field as the
                            // service, an empty third argument, the mode, then the STD code and
                            // account number. Only landline mode adds the last two to the URL.
                            mobilePayment(etMobileNo.getText().toString().trim(),
                                    etAmountToBeRedeemed.getText().toString().trim(),
                                    "",
                                    selectedPaymentMode,
                                    etSTD.getText().toString().trim(),
                                    etPhoneCustomerAccountNo.getText().toString().trim()
                            );
                        } else {
                            // With no network, validation still runs first, so field errors appear
                            // before the offline toast.
                            Toast.makeText(mContext, getString(R.string.offline),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Log.e(TAG, "Else : " + selectedPaymentMode);
                    if (checkValidation(selectedPaymentMode)) {
                        if (CommonUtils.isOnline(mContext)) {
                            // Airtime builds a new request object instead of reusing the
                            // walletResponse field. It carries the amount, the target number and
                            // the same device identifiers as the wallet call, and goes to the
                            // redeem-send endpoint.
                            WalletResponse walletResponse = new WalletResponse();
                            walletResponse.ammount = etAmountToBeRedeemed.getText().toString().trim();
                            walletResponse.phone_number = etMobileNo.getText().toString().trim();
                            walletResponse.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
                            walletResponse.imsi_no = CommonUtils.getIMSIno(mContext);

                            redeemWalletSendService(walletResponse);
                        } else {
                            Toast.makeText(mContext, getString(R.string.offline),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            // Tab taps only change the mode and reshape the form; nothing is sent until OK is
            // tapped.
            case R.id.tvPrepaid:
                selectedPaymentMode = 1;
                setLayout(selectedPaymentMode);
                break;
            case R.id.tvDTH:
                selectedPaymentMode = 4;
                setLayout(selectedPaymentMode);
                break;
            case R.id.tvPostPaid:
                selectedPaymentMode = 2;
                setLayout(selectedPaymentMode);
                break;
            case R.id.tvLandLine:
                selectedPaymentMode = 3;
                setLayout(selectedPaymentMode);
                break;
            case R.id.tvAirTime:
                selectedPaymentMode = 5;
                setLayout(selectedPaymentMode);
                break;
            case R.id.tvPrepaidData:
                selectedPaymentMode = 6;
                setLayout(selectedPaymentMode);
                break;

            default:
                break;
        }

    }

    /**
     * Only the operator spinner is handled. Position i indexes prePaidOperatorCode, which is
     * loaded as a pair with the adapter's text array and needs at least as many entries as the
     * adapter shows.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        switch (adapterView.getId()) {
            case R.id.spMobileOperator:
                selectedOperatorID = prePaidOperatorCode[i];
                break;

            default:
                break;
        }
    }

    /**
     * No action, so selectedOperatorID keeps its previous value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Fills the operator spinner from a text array and loads the matching id array. Type 0 uses
     * the prepaid lists and any other value uses the postpaid lists, the same pairs setLayout
     * loads for modes 1 and 2.
     */
    private void loadSpinnerAsPerMobilType(int type) {
        if (type == 0) {
            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                    R.array.prepaid_operator_text_list, android.R.layout.simple_spinner_item);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spMobileOperator.setAdapter(adapter);

            // Registering the listener again makes selections on the new adapter update
            // selectedOperatorID.
            spMobileOperator.setOnItemSelectedListener(this);

            prePaidOperatorCode = new String[getResources()
                    .getStringArray(R.array.prepaid_operator_id_list).length];
            prePaidOperatorCode = getResources().getStringArray(R.array.prepaid_operator_id_list);
        } else {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                    R.array.postpaid_operator_text_list, android.R.layout.simple_spinner_item);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spMobileOperator.setAdapter(adapter);

            spMobileOperator.setOnItemSelectedListener(this);

            prePaidOperatorCode = new String[getResources()
                    .getStringArray(R.array.postpaid_operator_id_list).length];
            prePaidOperatorCode = getResources()
                    .getStringArray(R.array.postpaid_operator_id_list);
        }
    }

    /**
     * Sends a recharge or bill payment request through the JOLO API.
     *
     * @param amount
     * @param selectedPaymentMode
     */
    private void mobilePayment(String service, final String amount, String std, int selectedPaymentMode, String std_code_export, String user_number) {
        // Builds a JOLO URL for the mode and posts it, wrapped in a JoloRequest, to the ZOLO_API
        // endpoint. The order id joins user_id and the current epoch milliseconds with an
        // underscore, so user_id 42 gives 42_ followed by the time. If no wallet load has set
        // user_id, the prefix is the text null.
        String orderID = user_id + "_" + System.currentTimeMillis();
        System.out.println(TAG + " randomOrderID : " + orderID);
        final ProgressDialog pd = CommonUtils.getProgressDialog(mContext);
        pd.show();
        // Modes 1, 4 and 6 go to recharge.php; the rest, here 2 and 3, go to campaignbill.php.
        // Both URLs carry the operator, service number, amount, order id and type=json.
        String url = "";
        //for prepaid  DTH or data
        if (selectedPaymentMode == 1 || selectedPaymentMode == 4 || selectedPaymentMode == 6) { //recharge
            // Values are concatenated as entered. For example, mode 1 with operator X, number N
            // and amount 50 produces &operator=X&service=N&amount=50 followed by the order id and
            // &type=json.
            url = "" + "https://joloapi.com/api/recharge.php" + "?mode=1" + "&userid=" + "YOUR_JOLO_USER_ID"
                    + "&key=" + "YOUR_JOLO_API_KEY" + "&operator=" + selectedOperatorID +
                    "&service=" + service + "&amount=" + amount + "&orderid=" + orderID + "&type=json";

        } else {  //  for postpaid amd LandLine
            url = "" + "https://joloapi.com/api/campaignbill.php" + "?mode=1" + "&userid=" + "YOUR_JOLO_USER_ID"
                    + "&key=" + "YOUR_JOLO_API_KEY" + "&operator=" + selectedOperatorID
                    + "&service=" + service + "&amount=" + amount + "&orderid=" + orderID + "&type=json";
            if (selectedPaymentMode == 3) { // a landline bill also names its STD code and account
                url += "&std_code=" + std_code_export + "&account_number=" + user_number;
            }
        }


        Log.e(TAG, "url  " + RequestURL.ZOLO_API);

        // The URL is sent as a field of the request body, together with the device identifiers and
        // a type: prepaid for modes 1, 4 and 6, postpaid otherwise.
        JoloRequest request = new JoloRequest();
        request.url = url;
        request.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        request.imsi_no = CommonUtils.getIMSIno(mContext);
        if (selectedPaymentMode == 1 || selectedPaymentMode == 4 || selectedPaymentMode == 6) { //recharge
            request.type = "prepaid";
        } else {
            request.type = "postpaid";
        }


        JsonObject object = (JsonObject) new Gson().toJsonTree(request);

        // the request url carries the API key, so only the type is logged
        Log.e(TAG, ":::::::::ZOLO_API req :::::::::: type : " + request.type);

        // POSTs to ZOLO_API with the session header and parses the reply into TermsResponse.
        Ion.with(mContext)
                .load("POST", RequestURL.ZOLO_API)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(object)
                .as(new TypeToken<TermsResponse>() {
                })
                .setCallback(new FutureCallback<TermsResponse>() {

                    @Override
                    public void onCompleted(Exception e, final TermsResponse result) {
                        // Closed first so the dialog goes away whatever the outcome.
                        if (pd != null)
                            pd.dismiss();
                        String response;
                        try {
                            response = new Gson().toJson(result, TermsResponse.class);

                            Log.e(TAG, "mobile payment JOLO API response" + response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Outcomes are checked in order. A result object present means the JOLO
                        // reply came back, and its status decides success. Failing that, a 500
                        // code shows the server message, and anything else, including a null
                        // response, shows server_not_responding.
                        if (result != null && result.result != null) {
                            Log.e(TAG, "1");
                            // SUCCESS is matched ignoring case. A null status counts as failure
                            // and goes to the error-code lookup.
                            if (result.result.status != null && result.result.status.equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(mContext, "Recharge Successfully", Toast.LENGTH_LONG).show();
                                // Writes into the walletResponse field set by walletService. The
                                // balance shown afterwards comes from result.wallet, not from a
                                // new wallet load.
                                walletResponse.redeem_ammount = amount;
                                walletResponse.phone_number = result.phone_number;
                                walletResponse.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
                                walletResponse.imsi_no = CommonUtils.getIMSIno(mContext);

                                //reset the input fields and show the new wallet balance
                                etMobileNo.setText("");
                                etAmountToBeRedeemed.setText("");
                                etMobileNo.setText("");
                                // The new balance also goes into approveAmount, so the next
                                // validation compares against it.
                                tvAmount.setText("Rs " + String.valueOf(result.wallet));
                                approveAmount = String.valueOf(result.wallet);

                                //Track event for appsflyer
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put("recharge", true);
                                eventValue.put("amount", amount);
                                // Tracked only on a successful recharge, with the amount as
                                // entered.
                                AppsFlyerLib.getInstance().trackEvent(mContext, "recharge", eventValue);

                            } else {
                                // On failure, the code and message arrays are loaded from
                                // resources and paired by index. The message array needs at least
                                // as many entries as the code array.
                                arrJoloErrorCode = new String[mContext.getResources().getStringArray(R.array.jolo_recharge_error_code).length];
                                arrJoloErrorCode = mContext.getResources().getStringArray(R.array.jolo_recharge_error_code);

                                arrJoloErrorMessage = new String[mContext.getResources().getStringArray(R.array.jolo_recharge_error_message).length];
                                arrJoloErrorMessage = mContext.getResources().getStringArray(R.array.jolo_recharge_error_message);

                                hmJoloErrorCodeMsg = new HashMap<>();

                                // Pairs code i with message i; for example, the code at index 2
                                // maps to the message at index 2.
                                for (int i = 0; i < arrJoloErrorCode.length; i++) {
                                    hmJoloErrorCodeMsg.put(arrJoloErrorCode[i], arrJoloErrorMessage[i]);
                                }

                                Log.e(TAG, "result.result.error" + result.result.error + "     " + hmJoloErrorCodeMsg.get(result.result.error));
                                // Shows the mapped message for result.result.error. A null error,
                                // or a code with no entry in the map, falls back to
                                // server_not_responding.
                                Toast.makeText(mContext, result.result.error != null ? (hmJoloErrorCodeMsg.get(result.result.error) != null ? hmJoloErrorCodeMsg.get(result.result.error) : mContext.getString(R.string.server_not_responding)) : mContext.getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();
                            }
                        } else if (result != null && "500".equalsIgnoreCase(result.response_code)) {
                            // Reached only when a result object came back without an inner result;
                            // a 500 code then shows the server's own message.
                            Log.e(TAG, "2 \n" + result.response_code);
                            Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                        } else {
                            Log.e(TAG, "3");
                            Toast.makeText(mContext, mContext.getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * call redeem wallet api
     */
    private void redeemWalletService() {
        // Posts the stored walletResponse as JSON to REDEEM_WALLET. A 200 reply reloads the wallet
        // through walletService when online, so the balance updates. The authentication code sends
        // the user to LoginActivity, other codes toast the server message, and a null reply toasts
        // server_not_responding.
        JsonObject object = (JsonObject) new Gson().toJsonTree(walletResponse);
        final ProgressDialog pd = CommonUtils.getProgressDialog(mContext);
        pd.show();

        Log.e(TAG, ":::::::::redeemWalletService ::::::::::"
                + object.toString());

        Ion.with(mContext)
                .load("POST", RequestURL.REDEEM_WALLET)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(object)
                .as(new TypeToken<WalletResponse>() {
                })
                .setCallback(new FutureCallback<WalletResponse>() {

                    @Override
                    public void onCompleted(Exception e,
                                            WalletResponse response) {
                        // Closed before the reply is examined, so it does not stay up on a failed
                        // request.
                        if (pd != null)
                            pd.dismiss();
                        String res = null;
                        try {
                            res = new Gson().toJson(response,
                                    WalletResponse.class);
                            Log.e("response", "response" + res);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (response != null) {
                            if (response.response_code != null
                                    && response.response_code.equals("200")) {
                                // The balance is reloaded only when online; otherwise the offline
                                // toast appears and the old balance stays on screen.
                                if (CommonUtils.isOnline(mContext)) {
                                    walletService();
                                } else {
                                    CommonUtils.showToast(mContext, mContext.getString(R.string.offline) + "");
                                }
                            } else if (response.response_code != null
                                    && response.response_code
                                    .equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {

                                // Same session handling as walletService: toast, open
                                // LoginActivity, finish the host.
                                Toast.makeText(mContext, response.response_message,
                                        Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(mContext,
                                        LoginActivity.class);
                                mContext.startActivity(i);
                                mContext.finish();
                            } else {
                                Toast.makeText(mContext,
                                        response.response_message,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.server_not_responding) + "",
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                });
    }

    /**
     * Posts the airtime request built in onClick to REDEEM_WALLET_SEND. Reply codes are checked in
     * order: 200 reloads the wallet when online, 300 shows the message in showAlertLocal, the
     * authentication code sends the user to login, and any other code shows the message in a
     * CommonUtils alert.
     */
    private void redeemWalletSendService(WalletResponse walletResponse) {

        JsonObject object = (JsonObject) new Gson().toJsonTree(walletResponse);
        final ProgressDialog pd = CommonUtils.getProgressDialog(mContext);
        pd.show();

        Log.e(TAG, "URL : " + RequestURL.REDEEM_WALLET_SEND);
        Log.e(TAG, "Request Redeem Wallet Send : " + object.toString());

        Ion.with(mContext)
                .load("POST", RequestURL.REDEEM_WALLET_SEND)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(object)
                .as(new TypeToken<WalletResponse>() {
                })
                .setCallback(new FutureCallback<WalletResponse>() {

                    @Override
                    public void onCompleted(Exception e,
                                            WalletResponse response) {
                        // Closed first, whatever the outcome.
                        if (pd != null)
                            pd.dismiss();
                        String res = null;
                        try {
                            res = new Gson().toJson(response,
                                    WalletResponse.class);
                            Log.e(TAG, "Response redeemWalletSendService :  " + res);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (response != null) {
                            if (response.response_code != null
                                    && response.response_code.equals("200")) {
                                if (CommonUtils.isOnline(mContext)) {
                                    walletService();
                                } else {
                                    CommonUtils.showToast(mContext, mContext.getString(R.string.offline) + "");
                                }
                            } else if (response.response_code != null
                                    && response.response_code
                                    .equals("300")) {
                                // A 300 reply without a message shows no dialog, so no
                                // refer-and-earn event is posted either.
                                if (response.response_message != null) {
                                    showAlertLocal(response.response_message, mContext);
                                }
                            } else if (response.response_code != null
                                    && response.response_code
                                    .equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {

                                // Session rejected: the message is toasted and the host is
                                // replaced by LoginActivity.
                                Toast.makeText(mContext, response.response_message, Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(i);
                                mContext.finish();
                            } else {
                                // Other codes use the shared alert, and only when the server sent
                                // a message; otherwise nothing is shown.
                                if (response.response_message != null) {
                                    CommonUtils.showAlert(response.response_message, mContext);
                                }
                            }
                        } else {
                            // A null reply, as after a failed request, gets the generic server
                            // message.
                            Toast.makeText(mContext, mContext.getString(R.string.server_not_responding), Toast.LENGTH_LONG).show();
                        }
                    }

                });
    }

    /**
     * alert
     */
    final void showAlertLocal(String text, Activity activity) {
        // Shows a non-cancelable dialog, so it can be left only through its OK button. OK posts a
        // ReferAndEarnEvent with referAndEarn set to "1" on the default EventBus, reaching any
        // subscriber registered there.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(text).setCancelable(false)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                ReferAndEarnEvent refer = new ReferAndEarnEvent();
                                refer.referAndEarn = "1";

                                EventBus.getDefault().post(refer);

                            }
                        });

        // An exception thrown while showing the dialog is printed and the dialog is skipped, so
        // the redeem callback that called this still completes.
        try {
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the form for a mode code and returns true only when every check for that mode passes.
     * The first failing check shows either an alert through CommonUtils or the inline tvAlertMsg,
     * and the method returns false. Codes outside 1 to 6 return true without any check.
     */
    private boolean checkValidation(int position) {

        boolean validate = true;
        int amountInInteger = 0;
        // Unparsable input counts as 0. "25" gives 25, while "", "abc" or "25.5" throw
        // NumberFormatException and leave 0.
        try {
            amountInInteger = Integer.parseInt(etAmountToBeRedeemed.getText().toString().trim());
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();

        }

        // Balance from the last wallet or recharge response, parsed the same way; it is 0 until a
        // load succeeds or when the text is not an integer.
        int userAmountInWalletInt = 0;
        try {
            String str = approveAmount.trim().trim();
            userAmountInWalletInt = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();

        }


        Log.e(TAG,"checkValidation : " + String.valueOf(position));
        Log.e(TAG,"approveAmountInt : " +  String.valueOf(amountInInteger));
        Log.e(TAG,"userAmountInWalletInt : " +String.valueOf(userAmountInWalletInt));

            // Per mode: the number text needs at least 10 characters for modes 1, 2, 5 and 6, and
            // at least 6 for 3 and 4. The amount must be non-zero and at least 20, except for
            // airtime, which only needs non-zero. The amount must not exceed the balance. Landline
            // also checks the STD and account fields after the amount.
            switch (position) {

            // Example with a 10-character number and balance 100: amount 15 stops at the second
            // check and shows tvAlertMsg, amount 150 stops at the third with exceed_amount, and
            // amount 50 passes and hides the inline message.
            case 1: // prepaid
                tvAlertMsg.setVisibility(View.GONE);
                if (etMobileNo.getText().toString().trim().length() < 10) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.enter_valid_mobile), mContext);
                }  else if (etAmountToBeRedeemed.getText().toString().trim().length() == 0 || etAmountToBeRedeemed.getText().toString().trim().equalsIgnoreCase("0") || amountInInteger == 0 || amountInInteger < 20) {
                    // This branch covers an empty, zero, unparsable, negative or below-20 amount.
                    // The inline message under the form reports it instead of a dialog.
                    validate = false;
                    tvAlertMsg.setVisibility(View.VISIBLE);

                }else if (amountInInteger > userAmountInWalletInt){
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.exceed_amount), mContext);

                }
                else {
                    tvAlertMsg.setVisibility(View.GONE);
                }
                break;

            // Postpaid applies the same checks as prepaid, with a 10-character number and a
            // minimum of 20.
            case 2: // postpaid
                tvAlertMsg.setVisibility(View.GONE);
                // The amount is parsed again from the same field; with the field unchanged this
                // gives the same value, and a parse failure keeps the earlier 0.
                try {
                    amountInInteger = Integer.parseInt(etAmountToBeRedeemed.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();

                }

                if (etMobileNo.getText().toString().trim().length() < 10) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.enter_valid_mobile), mContext);
                } else if (etAmountToBeRedeemed.getText().toString().trim().length() == 0 || etAmountToBeRedeemed.getText().toString().trim().equalsIgnoreCase("0") || amountInInteger == 0 || amountInInteger < 20) {
                    validate = false;
                    tvAlertMsg.setVisibility(View.VISIBLE);

                }else if (amountInInteger > userAmountInWalletInt){
                    CommonUtils.showAlert(getString(R.string.exceed_amount), mContext);
                    validate = false;
                }
                else {
                    tvAlertMsg.setVisibility(View.GONE);
                }
                break;

            // In this mode setLayout gives the number field the customer_id_dth_no hint, and the
            // minimum length drops to 6 characters.
            case 4: // DTH
                tvAlertMsg.setVisibility(View.GONE);
                try {
                    amountInInteger = Integer.parseInt(etAmountToBeRedeemed.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();

                }

                if (etMobileNo.getText().toString().trim().length() < 6) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.enter_valid_mobile), mContext);
                } else if (etAmountToBeRedeemed.getText().toString().trim().length() == 0 || etAmountToBeRedeemed.getText().toString().trim().equalsIgnoreCase("0") || amountInInteger == 0 || amountInInteger < 20) {
                    validate = false;
                    tvAlertMsg.setVisibility(View.VISIBLE);

                }else if (amountInInteger > userAmountInWalletInt){
                    CommonUtils.showAlert(getString(R.string.exceed_amount), mContext);
                    validate = false;
                }
                else {
                    tvAlertMsg.setVisibility(View.GONE);
                }

                break;

            // Landline adds two checks after the balance check: the STD field needs at least 2
            // characters and the account field at least 1. mobilePayment appends both to the bill
            // URL.
            case 3: // landline
                tvAlertMsg.setVisibility(View.GONE);
                try {
                    amountInInteger = Integer.parseInt(etAmountToBeRedeemed.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();

                }
                // Six characters are enough here; in this mode the field shows the any_number hint
                // set by setLayout.
                if (etMobileNo.getText().toString().trim().length() < 6) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.enter_valid_mobile), mContext);
                } else if (etAmountToBeRedeemed.getText().toString().trim().length() == 0 || etAmountToBeRedeemed.getText().toString().trim().equalsIgnoreCase("0") || amountInInteger == 0 || amountInInteger < 20) {
                    validate = false;
                    tvAlertMsg.setVisibility(View.VISIBLE);
                } else if (amountInInteger > userAmountInWalletInt){
                    CommonUtils.showAlert(getString(R.string.exceed_amount), mContext);
                    validate = false;
                } else if (etSTD.getText().toString().trim().length() < 2) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.enter_valid_std_code), mContext);
                } else if (etPhoneCustomerAccountNo.getText().toString().trim().length() < 1) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.enter_valid_customer_account_num), mContext);
                } else {
                    tvAlertMsg.setVisibility(View.GONE);
                }

                break;

            // Airtime has no minimum of 20. An empty or zero amount gets the exceed_amount alert
            // instead of the inline message, and the balance check uses the same alert.
            case 5: // airtime
                tvAlertMsg.setVisibility(View.GONE);
                try {
                    amountInInteger = Integer.parseInt(etAmountToBeRedeemed.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();

                }
                if (etMobileNo.getText().toString().trim().length() < 10) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.enter_valid_mobile), mContext);
                } else if (etAmountToBeRedeemed.getText().toString().trim().length() == 0 || etAmountToBeRedeemed.getText().toString().trim().equalsIgnoreCase("0") || amountInInteger == 0) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.exceed_amount), mContext);
                }else if (amountInInteger > userAmountInWalletInt){
                    CommonUtils.showAlert(getString(R.string.exceed_amount), mContext);
                    validate = false;
                }
                else {
                    tvAlertMsg.setVisibility(View.GONE);
                }
                break;


            // Data applies the prepaid rules: a 10-character number, an amount of at least 20, and
            // no more than the balance.
            case 6: // data
                tvAlertMsg.setVisibility(View.GONE);
                try {
                    amountInInteger = Integer.parseInt(etAmountToBeRedeemed.getText().toString().trim());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();

                }
                if (etMobileNo.getText().toString().trim().length() < 10) {
                    validate = false;
                    CommonUtils.showAlert(getString(R.string.enter_valid_mobile), mContext);
                } else if (etAmountToBeRedeemed.getText().toString().trim().length() == 0 || etAmountToBeRedeemed.getText().toString().trim().equalsIgnoreCase("0") || amountInInteger == 0 || amountInInteger < 20) {
                    validate = false;
                    tvAlertMsg.setVisibility(View.VISIBLE);

                }else if (amountInInteger > userAmountInWalletInt){
                    CommonUtils.showAlert(getString(R.string.exceed_amount), mContext);
                    validate = false;
                }
                else {
                    tvAlertMsg.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

        return validate;
    }

    /**
     * Reshapes the form for a mode code. It shows or hides the number, amount, spinner, STD and
     * account fields and sets the number hint. The chosen tab gets check_orange on its left and
     * the other five get uncheck_grey. Except in airtime mode, the spinner switches to that mode's
     * operator names with the matching id array. Codes outside 1 to 6 change nothing on screen.
     */
    private void setLayout(int position) {

        // Loaded once per call; the same two drawables are then set on all six tabs below.
        Drawable imgSelected = mContext.getResources().getDrawable(R.drawable.check_orange);
        Drawable imgDeselected = mContext.getResources().getDrawable(R.drawable.uncheck_grey);

        switch (position) {

            // Prepaid hides the landline-only STD and account fields and loads the prepaid
            // operator names and ids, the same pair loadSpinnerAsPerMobilType uses for type 0.
            case 1: // prepaid
                etMobileNo.setVisibility(View.VISIBLE);
                etMobileNo.setHint(getString(R.string.mobile_no));
                etAmountToBeRedeemed.setVisibility(View.VISIBLE);
                spMobileOperator.setVisibility(View.VISIBLE);
                etSTD.setVisibility(View.GONE);
                etPhoneCustomerAccountNo.setVisibility(View.GONE);
                tvAirTimeMsg.setVisibility(View.GONE);

                tvPrepaid.setCompoundDrawablesWithIntrinsicBounds(imgSelected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPostPaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvDTH.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvLandLine.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvAirTime.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPrepaidData.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom

                //prepaid list
                // Create an ArrayAdapter using the string array and a default spinner layout
                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                        R.array.prepaid_operator_text_list, android.R.layout.simple_spinner_item);
                // Specify the layout to use when the list of choices appears
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Apply the adapter to the spinner
                spMobileOperator.setAdapter(adapter);

                // Registering the listener again ties selections on the new adapter to
                // selectedOperatorID.
                spMobileOperator.setOnItemSelectedListener(this);

                // The id array is replaced together with the adapter, so position i in
                // onItemSelected still points at the matching id.
                prePaidOperatorCode = new String[getResources()
                        .getStringArray(R.array.prepaid_operator_id_list).length];
                prePaidOperatorCode = getResources().getStringArray(R.array.prepaid_operator_id_list);

                break;

            // Postpaid keeps the mobile number hint and loads the postpaid operator lists, the
            // same pair as loadSpinnerAsPerMobilType with a non-zero type.
            case 2: // postpaid
                etMobileNo.setVisibility(View.VISIBLE);
                etMobileNo.setHint(getString(R.string.mobile_no));
                etAmountToBeRedeemed.setVisibility(View.VISIBLE);
                spMobileOperator.setVisibility(View.VISIBLE);
                tvAirTimeMsg.setVisibility(View.VISIBLE);
                etSTD.setVisibility(View.GONE);
                etPhoneCustomerAccountNo.setVisibility(View.GONE);

                tvPrepaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPostPaid.setCompoundDrawablesWithIntrinsicBounds(imgSelected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvDTH.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvLandLine.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvAirTime.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPrepaidData.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                // The later GONE overrides the VISIBLE set above, so the airtime message ends
                // hidden in postpaid; only the airtime case leaves it shown.
                tvAirTimeMsg.setVisibility(View.GONE);
                // postpaid_operator_text_list supplies the visible names;
                // postpaid_operator_id_list, loaded below, supplies the ids by the same index.
                ArrayAdapter<CharSequence> adapterPost = ArrayAdapter.createFromResource(mContext,
                        R.array.postpaid_operator_text_list, android.R.layout.simple_spinner_item);
                // Specify the layout to use when the list of choices appears
                adapterPost.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Apply the adapter to the spinner
                spMobileOperator.setAdapter(adapterPost);

                spMobileOperator.setOnItemSelectedListener(this);

                prePaidOperatorCode = new String[getResources()
                        .getStringArray(R.array.postpaid_operator_id_list).length];
                prePaidOperatorCode = getResources()
                        .getStringArray(R.array.postpaid_operator_id_list);

                break;

            // DTH switches the number hint to the customer id text and loads the DTH operator
            // lists; bills for this mode still go to the recharge endpoint.
            case 4: // DTH
                etMobileNo.setVisibility(View.VISIBLE);
                etMobileNo.setHint(getString(R.string.customer_id_dth_no));
                etAmountToBeRedeemed.setVisibility(View.VISIBLE);
                spMobileOperator.setVisibility(View.VISIBLE);
                etSTD.setVisibility(View.GONE);
                etPhoneCustomerAccountNo.setVisibility(View.GONE);
                tvAirTimeMsg.setVisibility(View.VISIBLE);

                tvPrepaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPostPaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvDTH.setCompoundDrawablesWithIntrinsicBounds(imgSelected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvLandLine.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvAirTime.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPrepaidData.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                // As in postpaid, this final GONE leaves the airtime message hidden for DTH.
                tvAirTimeMsg.setVisibility(View.GONE);
                // postpaid_dth_text_list and postpaid_dth_id_list form the name and id pair for
                // DTH operators.
                ArrayAdapter<CharSequence> adapterDTH = ArrayAdapter.createFromResource(mContext,
                        R.array.postpaid_dth_text_list, android.R.layout.simple_spinner_item);
                // Specify the layout to use when the list of choices appears
                adapterDTH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Apply the adapter to the spinner
                spMobileOperator.setAdapter(adapterDTH);

                spMobileOperator.setOnItemSelectedListener(this);

                prePaidOperatorCode = new String[getResources()
                        .getStringArray(R.array.postpaid_dth_id_list).length];
                prePaidOperatorCode = getResources()
                        .getStringArray(R.array.postpaid_dth_id_list);

                break;

            // Landline is the only mode that shows the STD and account fields. checkValidation
            // then requires them, and mobilePayment appends them to the bill URL.
            case 3: // landline
                etMobileNo.setVisibility(View.VISIBLE);
                etMobileNo.setHint(getString(R.string.any_number));
                etAmountToBeRedeemed.setVisibility(View.VISIBLE);
                spMobileOperator.setVisibility(View.VISIBLE);
                etSTD.setVisibility(View.VISIBLE);
                etPhoneCustomerAccountNo.setVisibility(View.VISIBLE);
                tvAirTimeMsg.setVisibility(View.GONE);

                tvPrepaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPostPaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvLandLine.setCompoundDrawablesWithIntrinsicBounds(imgSelected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvDTH.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvAirTime.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPrepaidData.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                // postpaid_landline_text_list and postpaid_landline_id_list form the name and id
                // pair for landline operators.
                ArrayAdapter<CharSequence> adapterLandLine = ArrayAdapter.createFromResource(mContext,
                        R.array.postpaid_landline_text_list, android.R.layout.simple_spinner_item);
                // Specify the layout to use when the list of choices appears
                adapterLandLine.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Apply the adapter to the spinner
                spMobileOperator.setAdapter(adapterLandLine);

                spMobileOperator.setOnItemSelectedListener(this);

                prePaidOperatorCode = new String[getResources()
                        .getStringArray(R.array.postpaid_landline_id_list).length];
                prePaidOperatorCode = getResources()
                        .getStringArray(R.array.postpaid_landline_id_list);

                break;

            // Airtime hides the spinner and leaves its adapter, id array and selectedOperatorID
            // unchanged, since the airtime request built in onClick carries no operator. It is the
            // only mode that ends with tvAirTimeMsg visible.
            case 5: // airtime
                etMobileNo.setVisibility(View.VISIBLE);
                etMobileNo.setHint(getString(R.string.mobile_no));
                etAmountToBeRedeemed.setVisibility(View.VISIBLE);
                spMobileOperator.setVisibility(View.GONE);
                etSTD.setVisibility(View.GONE);
                etPhoneCustomerAccountNo.setVisibility(View.GONE);
                tvAirTimeMsg.setVisibility(View.VISIBLE);

                tvPrepaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPostPaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvDTH.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvLandLine.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvAirTime.setCompoundDrawablesWithIntrinsicBounds(imgSelected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPrepaidData.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom

                break;


            // Data uses the recharge endpoint like prepaid, but with the data operator lists; the
            // airtime message is shown and then hidden again below.
            case 6: // data
                etMobileNo.setVisibility(View.VISIBLE);
                etMobileNo.setHint(getString(R.string.mobile_no));
                etAmountToBeRedeemed.setVisibility(View.VISIBLE);
                spMobileOperator.setVisibility(View.VISIBLE);
                tvAirTimeMsg.setVisibility(View.VISIBLE);
                etSTD.setVisibility(View.GONE);
                etPhoneCustomerAccountNo.setVisibility(View.GONE);

                tvPrepaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPostPaid.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvDTH.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvLandLine.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvAirTime.setCompoundDrawablesWithIntrinsicBounds(imgDeselected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvPrepaidData.setCompoundDrawablesWithIntrinsicBounds(imgSelected,     // left
                        null, // top
                        null, // right
                        null); // bottom
                tvAirTimeMsg.setVisibility(View.GONE);

                // postpaid_data_text_list and postpaid_data_id_list form the name and id pair for
                // data operators.
                ArrayAdapter<CharSequence> adapterData = ArrayAdapter.createFromResource(mContext,
                        R.array.postpaid_data_text_list, android.R.layout.simple_spinner_item);
                // Specify the layout to use when the list of choices appears
                adapterData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Apply the adapter to the spinner
                spMobileOperator.setAdapter(adapterData);

                spMobileOperator.setOnItemSelectedListener(this);

                prePaidOperatorCode = new String[getResources()
                        .getStringArray(R.array.postpaid_data_id_list).length];
                prePaidOperatorCode = getResources()
                        .getStringArray(R.array.postpaid_data_id_list);

                break;


            // Unknown codes leave every view as it was; the drawables loaded above go unused.
            default:
                break;
        }

    }

}
