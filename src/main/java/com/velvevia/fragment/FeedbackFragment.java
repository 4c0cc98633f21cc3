/*
 * Lets the user pick a feedback category from a fixed list, write a message and POST both to the
 * server. onCreateView inflates the layout, looks up the views in setId, attaches the click
 * listener, then fills the spinner from str_categories. onClick checks that a category position is
 * selected and the text is not blank before feedbackService sends ga_id, imsi_no, the category
 * text and the trimmed message with the access token header. The callback shows the server
 * message, clears the form on one specific success message, records an isFeedback preference on a
 * 200 code and sends the user to LoginActivity on the authentication code.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velvevia.R;
import com.velvevia.activity.LoginActivity;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.TermsResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.utils.HintSpinner;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
    HintSpinner sp_categories;
    EditText et_feedback;
    private Button bt_submit;
    /**
     * Host activity from onAttach; used for preferences, dialogs, toasts, hiding the keyboard and
     * finishing on an authentication failure.
     */
    Activity mContext;
    private View v;

    /**
     * Labels shown in the spinner; the chosen label's own text is what gets sent as the category.
     */
    private String[] str_categories = {"Query", "Complain", "Incomplete Transactions"};
    /**
     * Kept in a field so the success path can set it on the spinner again when resetting the form.
     */
    ArrayAdapter aa1;
    String TAG = FeedbackFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * Deprecated overload; it sets mContext too, so the field is filled whichever overload is
     * called.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // v must be assigned before setId, and setId must run before setListener and the adapter
        // setup, since both read the views it looks up.
        v = inflater.inflate(R.layout.fragment_feedback, container, false);
        setId();
        setListener();
        aa1 = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, str_categories);
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_categories.setAdapter(aa1);

        // Selection events are ignored; feedbackService reads the selected position when it builds
        // the request.
        sp_categories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return v;
    }

    /**
     * Builds the request from the form as it stands at call time, so edits made while the request
     * runs do not change what was sent.
     */
    private void feedbackService() {
        final ProgressDialog pd = CommonUtils.getProgressDialog(mContext);
        pd.show();
        LoginRequest mRequestObj = new LoginRequest();
        mRequestObj.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        mRequestObj.imsi_no = CommonUtils.getIMSIno(mContext);
        // Sends the label text at the selected position; for example, position 1 sends the second
        // entry of str_categories.
        mRequestObj.category = String.valueOf(sp_categories.getItemAtPosition(sp_categories.getSelectedItemPosition()));
        mRequestObj.content = et_feedback.getText().toString().trim();
        JsonObject json = (JsonObject) new Gson().toJsonTree(mRequestObj);
        Log.e(TAG, "URL Feedback :" + RequestURL.FEEDBACK);
        Log.e(TAG, "Request Feedback : " + json.toString());
        String access_token = CommonUtils.getPreferences(mContext, "access_token");
        Ion.with(mContext)
                .load("POST", RequestURL.FEEDBACK)
                .setHeader("ACCESSTOKEN", access_token)
                .setJsonObjectBody(json)
                .as(new TypeToken<TermsResponse>() {
                })
                .setCallback(new FutureCallback<TermsResponse>() {
                    @Override
                    public void onCompleted(Exception e, TermsResponse result) {
                        if (pd != null)
                            pd.dismiss();

                        try {
                            String json = new Gson().toJson(result, TermsResponse.class);
                            Log.e(TAG, "Response Feedback : " + json);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        if (result != null) {
                            // Any 200 code counts as delivered: the message is shown, and
                            // isFeedback is saved even when the text checked below does not match.
                            if (result.response_code != null && result.response_code.equals("200")) {
                                Toast.makeText(mContext, "" + result.response_message, Toast.LENGTH_SHORT).show();
                                // Only this exact message text, ignoring case, clears the field
                                // and sets the spinner's adapter again.
                                if (result.response_message.equalsIgnoreCase("Mail send successfully")) {
                                    // Reset the form after a successful submission
                                    et_feedback.setText("");
                                    sp_categories.setAdapter(aa1);
                                }
                                CommonUtils.savePreferencesBoolean(mContext, "isFeedback", true);
                            } else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();
                                Intent in = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(in);
                                // Finishing the host activity after starting login keeps Back from
                                // returning to this screen.
                                mContext.finish();
                            } else {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null result means the request or its parsing failed; the exception
                            // is not read and a generic error is shown.
                            Toast.makeText(mContext, mContext.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void setListener() {
        bt_submit.setOnClickListener(this);
    }

    private void setId() {
        sp_categories = (HintSpinner) v.findViewById(R.id.sp_categories);
        et_feedback = (EditText) v.findViewById(R.id.et_feedback);
        bt_submit = (Button) v.findViewById(R.id.bt_submit);
        // Hide the keyboard when the category spinner is touched
        sp_categories.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the spinner still handle the touch and open its dropdown after
            // the keyboard is hidden.
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtils.hideKeyboard(mContext);
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the submit button is registered with this listener, so any other id falls through
        // the switch with no effect.
        switch (view.getId()) {
            case R.id.bt_submit:
                // -1 is AdapterView.INVALID_POSITION, meaning no item is selected.
                if (sp_categories.getSelectedItemPosition() == -1) {
                    Toast.makeText(mContext, "Please select the category.", Toast.LENGTH_SHORT).show();
                } else if (et_feedback.getText().toString().trim().length() <= 0) {
                    Toast.makeText(mContext, "Please write your feedback.", Toast.LENGTH_SHORT).show();
                } else {
                    feedbackService();
                }
                break;
        }
    }
}
