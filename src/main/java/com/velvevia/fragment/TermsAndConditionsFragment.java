/*
 * Loads the terms and conditions from the server into a text view when the fragment's view is
 * built. After the layout is inflated and a connectivity check passes, a request is built from the
 * stored ga_id, the device IMSI and the saved access token, sent with Ion, and answered on a
 * callback. A 200 response with content shows the trimmed text and stores an isTerms flag. The
 * authentication code sends the user to LoginActivity and finishes the host activity, and any
 * other reply shows a toast. The host Activity captured in onAttach is used for every preference,
 * toast and navigation call.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.velvevia.responsemodels.TermsResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class TermsAndConditionsFragment extends Fragment {
    /**
     * Set by either onAttach overload; it must be an Activity because the callback calls finish()
     * on it.
     */
    Activity mContext;
    TextView tvTermCondition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context is not stored, so mContext keeps whatever the other overload
        // assigned, or null.
        if (context instanceof Activity){
            mContext =(Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_terms_and_conditions,container,false);
        tvTermCondition=(TextView)view.findViewById(R.id.terms_condition);

        // The request is only sent when online; otherwise a toast is shown and the text view keeps
        // its layout text.
        if(CommonUtils.isOnline(mContext)) {
            TermsService();
        }else {
            CommonUtils.showToast(mContext,getString(R.string.internet_problem_msg_text));
        }

        return view;
    }

    /**
     * The body and header values come from preferences and the device, so an empty ga_id or token
     * is still sent as is.
     */
    private void TermsService(){
        final ProgressDialog progressDialog=CommonUtils.getProgressDialog(mContext);
        progressDialog.show();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.ga_id = CommonUtils.getStringPreferences(mContext,"ga_id");
        loginRequest.imsi_no = CommonUtils.getIMSIno(mContext);

        //convert java object to JSON format,
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(loginRequest);
        String accessToken= CommonUtils.getPreferences(mContext, "access_token");

        Ion.with(mContext)
                .load("GET", RequestURL.TERMS)
                .setHeader("ACCESSTOKEN",accessToken)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<TermsResponse>(){}).
                setCallback(new FutureCallback<TermsResponse>() {

                    @Override
                    public void onCompleted(Exception e, TermsResponse result) {
                        // The dialog is dismissed before any branch, so it closes on success,
                        // server error and a null result alike.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Logging is wrapped so a serialization failure cannot stop the result
                        // handling below.
                        try {
                            Gson gson = new Gson();
                            String json = gson.toJson(result, TermsResponse.class);
                            Log.e("response", "response" + json);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (result != null) {
                            // The code is compared as a string; if terms or content is null,
                            // nothing is shown and the flag is not set.
                            if (result.response_code != null && result.response_code.equals("200")) {
                                if (result.terms != null && result.terms.content != null){
                                    CommonUtils.savePreferencesBoolean(mContext,"isTerms",true);
                                    Log.e("response","response content"+result.terms.content);
                                    // Leading and trailing whitespace is dropped, e.g. "  Terms\n"
                                    // is shown as "Terms".
                                    String trimmed=result.terms.content.trim();
                                    tvTermCondition.setText(trimmed);
                                }
                            }

                            else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {

                                // Finishing the host after starting LoginActivity removes it from
                                // the back stack.
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            }

                            else {
                                // Any other response code shows the server's own message.
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null result, as when the request fails, is reported as a
                            // connection problem.
                            Toast.makeText(mContext, mContext.getString(R.string.no_internet_connection_msg), Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    @Override
    public void onDetach() {
        // Only delegates to the superclass; mContext is not cleared here.
        super.onDetach();
    }
}
