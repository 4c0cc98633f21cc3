/*
 * Fetches the privacy policy text from the server and shows it in a single TextView. onCreateView
 * inflates the layout, then starts the request only when the device is online; otherwise it shows
 * a toast. The request runs asynchronously through Ion. Its callback closes the progress dialog
 * and logs the response. It then fills the text view, sends the user back to login on an
 * authentication code, or shows the server's message. The host Activity saved in onAttach serves
 * as the context for the dialog, preferences, toasts and navigation.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevia.R;
import com.velvevia.activity.LoginActivity;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.PolicyResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import android.content.Intent;

public class PrivacyPolicyFragment extends Fragment {

    /**
     * Host Activity saved in onAttach; it must be set before onCreateView, because the online
     * check and the request both read it.
     */
    Activity mContext;

    TextView tvPrivacyPolicy;

    /**
     * Keeps the context only when it is an Activity; any other context leaves mContext as it was.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            mContext = (Activity) context;
        }
    }

    /**
     * Stores the Activity when the framework delivers it through this older overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        tvPrivacyPolicy = (TextView)rootView.findViewById(R.id.tvPrivacyPolicy);

        // Offline, no request is made, so the text view keeps whatever the layout gives it and a
        // toast explains why.
        if (CommonUtils.isOnline(mContext)) {
            privacyPolicyService();
        } else {
            CommonUtils.showToast(mContext, getString(R.string.internet_connection_error));
        }
        return rootView;
    }

    /* Privacy Policy Service */
    private void privacyPolicyService() {

        // The dialog stays up until the callback runs, whatever the outcome.
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(mContext);
        progressDialog.show();

        // The request body reuses the login request model and fills only ga_id (from stored
        // preferences) and the device IMSI.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        loginRequest.imsi_no = CommonUtils.getIMSIno(mContext);

        // Gson turns the model into a JsonObject tree for Ion's JSON body; the access token is
        // sent separately as a header.
        JsonObject privacyJson = (JsonObject) new Gson().toJsonTree(loginRequest);
        String accessToken = CommonUtils.getPreferences(mContext, "access_token");

        Ion.with(mContext)
                .load("GET", RequestURL.POLICY)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(privacyJson)
                .as(new TypeToken<PolicyResponse>() {
                })
                .setCallback(new FutureCallback<PolicyResponse>() {
                    @Override
                    public void onCompleted(Exception e, PolicyResponse policyResponse) {

                        // Closing the dialog first means it closes on success, on a server error
                        // and on a null result alike.
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        // The serialisation is only for logging, so a failure here is caught and
                        // cannot stop the UI handling below.
                        try {
                            String response = new Gson().toJson(policyResponse, PolicyResponse.class);
                            Log.e("response", "response" + response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // A null result, as when the request fails, falls through to the generic
                        // try-again toast.
                        if (policyResponse != null) {
                            // Only the exact string "200" counts as success; a success with no
                            // terms content leaves the text view and the isPolicy flag unchanged.
                            if (policyResponse.response_code != null && policyResponse.response_code.equals("200")) {

                                if(policyResponse.terms != null && policyResponse.terms.content != null) {

                                    // The isPolicy preference is set to true only once policy
                                    // content has actually arrived.
                                    CommonUtils.savePreferencesBoolean(mContext, "isPolicy", true);

                                    Log.e("response", "response content" + policyResponse.terms.content);

                                    String text = policyResponse.terms.content.trim();
                                    tvPrivacyPolicy.setText(text);
                                }
                            } else if (policyResponse.response_code != null && policyResponse.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                // On the authentication code, show the server message, open login
                                // and finish the host Activity so Back does not return to this
                                // screen.
                                Toast.makeText(mContext, policyResponse.response_message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else {
                                // Any other response code just shows the server's own message.
                                Toast.makeText(mContext, policyResponse.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.please_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
