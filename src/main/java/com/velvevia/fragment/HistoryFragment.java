/*
 * Fetches the user's earning history and shows it in a RecyclerView with pull-to-refresh.
 * onCreateView looks up the views, creates arrHistory and a HistorySingleRowAdapter over it, then
 * calls setHistoryService when online, and onRefresh repeats that call. The callback flattens each
 * server history entry into one HistoryListModel row per non-zero amount, labelled Register,
 * Retain, Install or Data Usage, rebuilds arrHistory in place and notifies the adapter. The
 * adapter and the callback work on that one list object, so no new adapter is needed after a
 * refresh.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.velvevia.adapter.HistorySingleRowAdapter;
import com.velvevia.model.HistoryListModel;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.HistoryResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity from onAttach; used for preferences, dialogs, toasts and for finishing on an
     * authentication failure.
     */
    Activity mContext;
    private View view;
    private RecyclerView mRecyclerView;
    /**
     * Typed as the base adapter class; only notifyDataSetChanged is called on it after arrHistory
     * is refilled.
     */
    RecyclerView.Adapter mAdapter;
    /**
     * Display rows rather than server entries: one server entry can become zero to four rows.
     */
    ArrayList<HistoryListModel> arrHistory;
    SwipeRefreshLayout slRefresh;
    String TAG = HistoryFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * Deprecated overload; it also sets mContext, so the field is filled whichever overload the
     * framework calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history, container, false);
        // setId must run before setRecyclerAdapter and the refresh listener setup, which use the
        // views it finds.
        setId();
        arrHistory = new ArrayList<>();
        // The adapter is created before the request so mAdapter exists when the callback notifies
        // it.
        setRecyclerAdapter();
        if (CommonUtils.isOnline(mContext)) {
            setHistoryService();
        } else {
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
        }

        slRefresh.setOnRefreshListener(this);
        return view;
    }

    /**
     * Requests the history with the saved access token header and a JSON body of ga_id and
     * imsi_no; a progress dialog spans the request and is closed first thing in the callback.
     */
    private void setHistoryService() {
        String access_token = CommonUtils.getPreferences(mContext, "access_token");
        final ProgressDialog pd = CommonUtils.getProgressDialog(mContext);
        pd.show();
        String Url = RequestURL.HISTORY;

        LoginRequest mRequestObj = new LoginRequest();
        mRequestObj.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        mRequestObj.imsi_no = CommonUtils.getIMSIno(mContext);
        JsonObject json = (JsonObject) new Gson().toJsonTree(mRequestObj);
        Log.e(TAG, "URL History : " + Url);

        Ion.with(mContext)
                .load("GET", Url)
                .setHeader("ACCESSTOKEN", access_token)
                .setJsonObjectBody(json)
                .as(new TypeToken<HistoryResponse>() {
                })
                .setCallback(new FutureCallback<HistoryResponse>() {
                    @Override
                    public void onCompleted(Exception e, HistoryResponse result) {
                        if (pd != null)
                            pd.dismiss();

                        try {
                            String json = new Gson().toJson(result, HistoryResponse.class);
                            Log.e(TAG, "Response History : " + json);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        if (result != null) {
                            if (result.response_code != null && result.response_code.equals("200")) {
                                // Stops the pull-to-refresh indicator; the message, fallback and
                                // null branches below also stop it, while the authentication
                                // branch finishes the activity instead.
                                slRefresh.setRefreshing(false);
                                // Old rows are cleared only when the server returns entries, so an
                                // empty or missing histroy list leaves the previous rows on
                                // screen.
                                if(result.histroy!=null && result.histroy.size()>0){
                                    arrHistory.clear();
                                    // Each history entry yields one row per non-zero earning type
                                    for (int i = 0; i < result.histroy.size(); i++) {
                                        // Example: an entry with register_amount 10,
                                        // retention_amount 0, download_amount 5 and
                                        // data_usage_amount 0 adds two rows, Register with
                                        // register_time and then Install with download_time, both
                                        // carrying the entry's offer_name; rows keep the server's
                                        // entry order.
                                        if(result.histroy.get(i).register_amount!=0){
                                            HistoryListModel model = new HistoryListModel();
                                            model.typeLocal = "Register";
                                            model.timeLocal = result.histroy.get(i).register_time;
                                            model.offer_name = result.histroy.get(i).offer_name;
                                            model.amountLocal = result.histroy.get(i).register_amount;
                                            arrHistory.add(model);
                                        }

                                        if(result.histroy.get(i).retention_amount!=0){
                                            HistoryListModel model = new HistoryListModel();
                                            model.typeLocal = "Retain";
                                            model.timeLocal = result.histroy.get(i).retention_time;
                                            model.offer_name = result.histroy.get(i).offer_name;
                                            model.amountLocal = result.histroy.get(i).retention_amount;
                                            arrHistory.add(model);
                                        }

                                        if(result.histroy.get(i).download_amount!=0){
                                            HistoryListModel model = new HistoryListModel();
                                            model.typeLocal = "Install";
                                            model.timeLocal = result.histroy.get(i).download_time;
                                            model.offer_name = result.histroy.get(i).offer_name;
                                            model.amountLocal = result.histroy.get(i).download_amount;
                                            arrHistory.add(model);
                                        }

                                        if(result.histroy.get(i).data_usage_amount!=0){
                                            HistoryListModel model = new HistoryListModel();
                                            model.typeLocal = "Data Usage";
                                            model.timeLocal = result.histroy.get(i).data_usage_time;
                                            model.offer_name = result.histroy.get(i).offer_name;
                                            model.amountLocal = result.histroy.get(i).data_usage_amount;
                                            arrHistory.add(model);
                                        }
                                    }
                                    // A single notify after the whole loop redraws the list once
                                    // for all the new rows.
                                    mAdapter.notifyDataSetChanged();
                                }

                            } else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();
                                Intent in = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(in);
                                mContext.finish();
                            } else {
                                // A message longer than one character after trimming is shown;
                                // null, empty or one-character text falls back to the generic
                                // server error.
                                if (result.response_message != null && result.response_message.trim().length() > 1) {
                                    Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                                    slRefresh.setRefreshing(false);
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                                    slRefresh.setRefreshing(false);
                                }
                            }
                        } else {
                            // A null result means the request or its parsing failed; the exception
                            // is not read and a generic error is shown.
                            Toast.makeText(mContext, mContext.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                            slRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Sets a vertical LinearLayoutManager and a HistorySingleRowAdapter over arrHistory, which the
     * callback later refills in place.
     */
    private void setRecyclerAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new HistorySingleRowAdapter(mContext, arrHistory);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setId() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_history);
        slRefresh = (SwipeRefreshLayout) view.findViewById(R.id.slRefresh);
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Pull-to-refresh handler; when offline no request runs, so the indicator is stopped here
     * because no callback will stop it.
     */
    @Override
    public void onRefresh() {
        if (CommonUtils.isOnline(mContext)) {
            setHistoryService();
        } else {
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
            slRefresh.setRefreshing(false);
        }
    }
}
