/*
 * Shows a list of FAQ entries fetched from the server in a RecyclerView and reloads it on
 * pull-to-refresh. onCreateView builds the adapter over the shared faqs list, then calls
 * getFaqService when online, and onRefresh repeats that call. The Ion callback copies a successful
 * result into faqs in place, so the adapter built over that list only needs notifyDataSetChanged.
 * A response carrying the authentication code sends the user to LoginActivity and closes the host
 * activity.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velvevia.R;
import com.velvevia.activity.LoginActivity;
import com.velvevia.adapter.FaqAdapter;
import com.velvevia.model.FaqListModel;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.FaqResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class FAQFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity, set in onAttach; used as the context for preferences, dialogs and toasts, and
     * finished on an authentication failure.
     */
    Activity mContext;
    private RecyclerView rvFaq;
    String TAG = FAQFragment.class.getSimpleName();

    ArrayList<FaqListModel> faqs;
    FaqAdapter faqAdapter;
    SwipeRefreshLayout slRefresh;

    /**
     * Stores the host only when the context is an Activity, since mContext is later used to start
     * and finish activities.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * Deprecated Activity overload; it assigns mContext as well, so the field is set whichever
     * overload the framework calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_faq, container, false);

        faqs = new ArrayList<>();
        rvFaq = (RecyclerView) view.findViewById(R.id.rvFaq);
        slRefresh = (SwipeRefreshLayout) view.findViewById(R.id.slRefresh);

        // The adapter must exist before the request starts, because the callback calls
        // faqAdapter.notifyDataSetChanged().
        getRecyclerAdapter();
        if (CommonUtils.isOnline(mContext))
            getFaqService();
        else
            CommonUtils.showToast(mContext, getString(R.string.no_internet));

        slRefresh.setOnRefreshListener(this);
        return view;
    }

    /**
     * Requests the FAQ list with the saved access token as a header and a JSON body holding ga_id
     * and imsi_no; a progress dialog covers the request and is dismissed in the callback whatever
     * the outcome.
     */
    private void getFaqService() {

        String access_token = CommonUtils.getPreferences(mContext, "access_token");

        final ProgressDialog pd = CommonUtils.getProgressDialog(mContext);
        pd.show();

        String Url = RequestURL.FAQ;

        LoginRequest mRequestObj = new LoginRequest();
        mRequestObj.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        mRequestObj.imsi_no = CommonUtils.getIMSIno(mContext);
        JsonObject json = (JsonObject) new Gson().toJsonTree(mRequestObj);
        Log.e(TAG, "Url FAQ : " + Url);

        Ion.with(mContext)
                .load("GET", Url)
                .setHeader("ACCESSTOKEN", access_token)
                .setJsonObjectBody(json)
                .as(new TypeToken<FaqResponse>() {
                })
                .setCallback(new FutureCallback<FaqResponse>() {
                    @Override
                    public void onCompleted(Exception e, FaqResponse result) {
                        if (pd != null)
                            pd.dismiss();
                        // The refresh indicator stops on every answer, as the dialog does.
                        slRefresh.setRefreshing(false);

                        try {
                            // Logs the parsed response; the try keeps a logging failure from
                            // stopping the handling below.
                            String json = new Gson().toJson(result, FaqResponse.class);
                            Log.e(TAG, "Response FAQ : " + json);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        if (result != null) {
                            if (result.response_code != null && result.response_code.equals("200")) {
                                // An empty or missing list leaves the previous entries on screen,
                                // because faqs is cleared only when new items arrived.
                                if (result.faqs != null && result.faqs.size() > 0) {
                                    faqs.clear();
                                    faqs.addAll(result.faqs);
                                    faqAdapter.notifyDataSetChanged();
                                }

                            } else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                // Session no longer valid: send the user back to login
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
                            // A null result means the request or its parsing failed; e is not
                            // read, so every such failure shows the same generic message.
                            Toast.makeText(mContext, mContext.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }



    /**
     * Sets a vertical LinearLayoutManager and a FaqAdapter over the faqs list, which getFaqService
     * later refills in place.
     */
    private void getRecyclerAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvFaq.setLayoutManager(layoutManager);
        faqAdapter = new FaqAdapter(mContext,faqs);
        rvFaq.setAdapter(faqAdapter);


    }

    /**
     * Pull-to-refresh handler; when offline no request runs, so the indicator is stopped here
     * because no callback will stop it.
     */
    @Override
    public void onRefresh() {
        if (CommonUtils.isOnline(mContext))
            getFaqService();
        else {
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
            slRefresh.setRefreshing(false);
        }
    }
}
