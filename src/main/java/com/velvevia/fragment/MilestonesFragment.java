/*
 * Loads a list of milestones from the server into a RecyclerView and reloads it on
 * pull-to-refresh. onCreateView finds the views, builds an empty list that it hands to
 * MilestonesAdapter, and starts the first fetch only when the device is online; onRefresh repeats
 * the same fetch. getMilestoneService sends the request with the stored access token, and its
 * callback refills the shared list in place and notifies the adapter, or shows a message, or sends
 * the user to the login screen.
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
import com.velvevia.adapter.MilestonesAdapter;
import com.velvevia.responsemodels.MilestoneResponse;
import com.velvevia.responsemodels.MilestoneServiceResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the milestone list with pull-to-refresh.
 */
public class MilestonesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Held as an Activity rather than a plain Context because the login redirect calls finish() on
     * it.
     */
    Activity mContext;
    SwipeRefreshLayout slRefresh;
    /**
     * The adapter holds this same list object, so the callback only clears and refills it;
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<MilestoneResponse> notificationsModelList;

    private String TAG = MilestonesFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set only when the context is an Activity; otherwise it keeps whatever value
        // it had before, which may be null.
        if (context instanceof Activity){
            this.mContext =(Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This overload also stores the activity, so mContext is set whichever of the two attach
        // callbacks runs.
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_milestones, container, false);
        // setId has to run before the lines below, because they use mRecyclerView and slRefresh,
        // which it fills from the inflated layout.
        setId();

        notificationsModelList = new ArrayList<MilestoneResponse>();
        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MilestonesAdapter(mContext, notificationsModelList);

        mRecyclerView.setAdapter(mAdapter);

        // When offline no request is made and only a toast is shown, but the refresh listener is
        // still registered below so the user can retry by pulling.
        if (CommonUtils.isOnline(mContext)){
            getMilestoneService();
        } else {
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
        }
        slRefresh.setOnRefreshListener(this);

        return rootView;
    }

    /**
     * Shows a progress dialog, then sends the request with the ACCESSTOKEN header read from stored
     * preferences; onCompleted handles the reply asynchronously. The first load and every
     * pull-to-refresh both come through here.
     */
    private void getMilestoneService() {
        String accessToken = CommonUtils.getPreferences(mContext, "access_token");
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(mContext);
        progressDialog.show();
        final String url = RequestURL.MILESTONE;
        Log.e(TAG, "URL Milestone : "+url);
        Ion.with(mContext)
                .load(url)
                .setHeader("ACCESSTOKEN", accessToken)
                .as(new TypeToken<MilestoneServiceResponse>() {
                })
                .setCallback(new FutureCallback<MilestoneServiceResponse>() {

                    @Override
                    public void onCompleted(Exception exception, final MilestoneServiceResponse response) {
                        // The dialog is dismissed before anything else, so it closes on every
                        // outcome, including a failed request where response is null.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        try {
                            Gson gson = new Gson();
                            // Logging only; it sits in its own try block so that a serialization
                            // error cannot stop the handling below.
                            String responseString = gson.toJson(response, MilestoneServiceResponse.class);
                            Log.e("response", "response" + responseString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response != null) {
                            // The code is compared as a string, ignoring case; only "200" counts
                            // as success.
                            if (response.response_code != null && response.response_code.equalsIgnoreCase("200")) {
                                slRefresh.setRefreshing(false);
                                // A missing or empty milestone_list leaves the list untouched, so
                                // a refresh that returns nothing keeps the rows already shown.
                                if (response.milestone_list != null && response.milestone_list.size() > 0) {
                                    notificationsModelList.clear();
                                    notificationsModelList.addAll(response.milestone_list);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else if (response.response_code != null && response.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                /* Redirect To Login Page */
                                Toast.makeText(mContext, response.response_message, Toast.LENGTH_SHORT).show();

                                // A reply carrying the authentication code opens LoginActivity and
                                // finishes the hosting activity; the refresh spinner is not
                                // stopped on this path.
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();

                            } else if (response.response_message != null && response.response_message.length() > 0) {
                                // Any other code that has a non-empty message stops the spinner
                                // and shows the server's message.
                                slRefresh.setRefreshing(false);

                                Log.e("response ******** ", "result.response_message"+response.response_message);
                                Toast.makeText(mContext, response.response_message, Toast.LENGTH_SHORT).show();
                            } else {
                                // With neither a known code nor a message, the spinner is just
                                // stopped silently.
                                slRefresh.setRefreshing(false);
                            }
                        } else {
                            // A null response, for example after a network failure or an
                            // unparsable body, gets the generic server-down message.
                            slRefresh.setRefreshing(false);
                            Toast.makeText(mContext, mContext.getString(R.string.server_down_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Reads the views from rootView, so it is only valid after inflate has run in onCreateView.
     */
    private void setId() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvMilestone);
        slRefresh = (SwipeRefreshLayout) rootView
                .findViewById(R.id.slRefresh);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        // When online, the request's callback stops the spinner; when offline, no request will
        // run, so the spinner has to be stopped here.
        if (CommonUtils.isOnline(mContext)) {
            getMilestoneService();
        } else {
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
            slRefresh.setRefreshing(false);
        }
    }
}
