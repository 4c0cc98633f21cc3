/*
 * Fetches the user's pending amounts and shows a total label and a RecyclerView of entries, with
 * pull-to-refresh. onCreateView finds the views and starts the first fetch when online, and only
 * then builds the list and its PendingSingleRowAdapter. getPendingAmountService sends a GET with a
 * JSON body and the stored access token. Its callback sets the total text, refills the shared list
 * with only the entries that carry a reward, and notifies the adapter. The isPullRefresh flag, set
 * by onCreateView and onRefresh, tells the callback whether to stop the refresh spinner on
 * success.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevia.R;
import com.velvevia.adapter.PendingSingleRowAdapter;
import com.velvevia.model.PendingAmountModel;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.PendingServiceResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pending amount list and its total with pull-to-refresh.
 */
public class PendingAmountFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private RecyclerView mRecyclerView;
    TextView tvTotal;
    SwipeRefreshLayout slRefresh;
    RecyclerView.Adapter mAdapter;
    /**
     * When true, a successful reply stops the spinner. Only onCreateView sets it back to false, so
     * once onRefresh sets it, it stays true for every later fetch.
     */
    boolean isPullRefresh;
    Activity mContext;
    /**
     * The adapter holds this same list object, so the callback clears and refills it in place.
     */
    List<PendingAmountModel> notificationsModelList;

    String TAG = PendingAmountFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.mContext =(Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_pending_amount, container, false);
        setId();

        // When offline no request is made, but the refresh listener is still registered so the
        // user can retry.
        if (CommonUtils.isOnline(mContext)){
            isPullRefresh = false;
            getPendingAmountService();
        } else {
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
        }
        slRefresh.setOnRefreshListener(this);
        // The list and adapter are created after the fetch has started; the callback writes into
        // this list and notifies mAdapter.
        notificationsModelList = new ArrayList<PendingAmountModel>();

        getRecyclerView();
        return rootView;
    }

    /**
     * Attaches a vertical LinearLayoutManager and the adapter, which is given the shared list.
     */
    private void getRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PendingSingleRowAdapter(mContext, notificationsModelList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reads the views from rootView, so it is only valid after inflate has run.
     */
    private void setId() {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvPending);
        tvTotal = (TextView) rootView.findViewById(R.id.tvTotalAmount);
        slRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.slRefresh);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches the pending amounts from the server.
     */
    private void getPendingAmountService() {
        // Shows a progress dialog and sends the request with the ACCESSTOKEN header; onCompleted
        // handles the reply asynchronously. The first load and every pull-to-refresh both come
        // through here.
        String accessToken = CommonUtils.getPreferences(mContext, "access_token");
        final ProgressDialog progress = CommonUtils.getProgressDialog(mContext);
        progress.show();

        String  serverURl =RequestURL.PENDING_AMOUNT;
        // The body is a LoginRequest carrying the stored ga_id and the IMSI number, turned by Gson
        // into a JsonObject and sent as the JSON body of the GET.
        LoginRequest obj = new LoginRequest();
        obj.ga_id = CommonUtils.getStringPreferences(mContext,"ga_id");
        obj.imsi_no = CommonUtils.getIMSIno(mContext);
        // to make JSonObject.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(obj);

        Log.e(TAG, "URL Pending Amount : "+serverURl);
        Ion.with(mContext)
                .load("GET", serverURl)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<PendingServiceResponse>() {
                })
                .setCallback(new FutureCallback<PendingServiceResponse>() {

                    @Override
                    public void onCompleted(Exception exception, final PendingServiceResponse response) {
                        // The dialog is dismissed first, so it closes on every outcome.
                        if (progress != null) {
                            progress.dismiss();
                        }
                        try {
                            Gson gson = new Gson();
                            String responseString = gson.toJson(response, PendingServiceResponse.class);
                            Log.e(TAG, "Response Pending Amount : "+responseString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response != null) {
                            // Only an exact "200" counts as success; every other code, whatever it
                            // is, goes to the message branch below.
                            if (response.response_code != null && response.response_code.equals("200")) {
                                if(isPullRefresh){
                                    slRefresh.setRefreshing(false);
                                }
                                // Example: total_ammount "1500" shows "Pending Amount Rs. 1500"; a
                                // missing total leaves the label empty.
                                tvTotal.setText(response.total_ammount!=null?"Pending Amount Rs. "+response.total_ammount:"");
                                if (response.pending_amount != null){
                                    // The list is cleared only when pending_amount is present. A
                                    // missing array keeps the old rows, while an empty array
                                    // clears them.
                                    notificationsModelList.clear();
                                    // keep only entries that carry at least one reward
                                    for(int i=0;i<response.pending_amount.size();i++){
                                        // Example: an entry with only retention_reward set is
                                        // kept; an entry with all three rewards null is dropped.
                                        if(response.pending_amount.get(i).register_reward!= null
                                                || response.pending_amount.get(i).data_reward != null
                                                || response.pending_amount.get(i).retention_reward != null){
                                            notificationsModelList.add(response.pending_amount.get(i));
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A failed code shows the server's message and stops the spinner,
                                // whether or not the fetch came from a pull.
                                Toast.makeText(mContext, response.response_message, Toast.LENGTH_LONG).show();
                                slRefresh.setRefreshing(false);
                            }
                        } else {
                            // A null response, for example after a network failure, gets the
                            // generic server-down message.
                            Toast.makeText(mContext, mContext.getString(R.string.server_down_message), Toast.LENGTH_LONG).show();
                            slRefresh.setRefreshing(false);
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        if (CommonUtils.isOnline(mContext)) {
            // The flag is set before the fetch so that the success branch stops the spinner this
            // pull started.
            isPullRefresh = true;
            getPendingAmountService();
        } else{
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
            // When offline no request will run, so the spinner has to be stopped here.
            slRefresh.setRefreshing(false);
        }
    }
}
