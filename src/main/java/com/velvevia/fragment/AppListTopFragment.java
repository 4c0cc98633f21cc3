/*
 * Shows a paged list of offers from the server and leaves out apps already installed on the
 * device. onResume and pull-to-refresh both restart at page 1, and the scroll listener asks for
 * later pages while pageNo is at most maxpageNo. Each of these paths goes through getOfferService.
 * Its callback clears offerList on page 1, filters each page through removeInstallAppsNew, appends
 * what is left and advances pageNo, so pageNo names the next page to ask for. The adapter is built
 * once over offerList and is only notified of changes.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
import com.velvevia.adapter.AppListFragmentTopAdapter;
import com.velvevia.listener.EndlessRecyclerOnScrollListener;
import com.velvevia.model.OfferListModel;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.OfferServiceResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListTopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set by whichever onAttach overload the platform calls, and used as the Context for views,
     * preferences, toasts and the package manager.
     */
    Activity mContext;
    RecyclerView rvNotification;
    ArrayList<OfferListModel> offerList;
    AppListFragmentTopAdapter appListAdapter;
    /**
     * pageNo is the next page to request, starting at 1. maxpageNo stays 0 until a successful
     * response sets it, so scrolling before then loads nothing, because 1 <= 0 fails.
     */
    int pageNo = 1, maxpageNo;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    String TAG = AppListTopFragment.class.getSimpleName();
    /**
     * InstalledApps rebuilds this on each filtering pass; both keys and values are package names
     * of non-system apps.
     */
    private HashMap<String, String> hmPackageName;
    SwipeRefreshLayout slRefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onAttach(Activity mContext) {
        super.onAttach(mContext);
        this.mContext = mContext;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_list, container, false);
        try {
            // Paired with the unregister in onDestroyView; any failure here is printed and the
            // view is still built.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // offerList must exist before getRecyclerView, because the adapter is given this same list
        // object and later changes to it show up through notifyDataSetChanged.
        offerList = new ArrayList<>();
        rvNotification = (RecyclerView) view.findViewById(R.id.rv_notification);
        slRefresh = (SwipeRefreshLayout) view.findViewById(R.id.sl_refresh);
        slRefresh.setOnRefreshListener(this);


        getRecyclerView();
        return view;
    }

    private void getRecyclerView() {
        rvNotification.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvNotification.setLayoutManager(layoutManager);
        appListAdapter = new AppListFragmentTopAdapter(mContext, offerList);
        rvNotification.setAdapter(appListAdapter);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (pageNo <= maxpageNo) {
                    if (CommonUtils.isOnline(mContext)) {
                        getOfferService();
                    } else CommonUtils.showToast(mContext, getString(R.string.check_connection));
                }
            }
        };
        rvNotification.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    @Override
    public void onRefresh() {
        if (CommonUtils.isOnline(mContext)) {
            // Restarting at page 1 makes the callback clear offerList before adding rows, and
            // resetting the scroll listener keeps its own counters in step with the restart.
            pageNo = 1;
            getOfferService();
            endlessRecyclerOnScrollListener.reset(pageNo, true);
        } else {
            CommonUtils.showToast(mContext, getString(R.string.check_connection));
            // Without this the spinner from the pull gesture would keep turning, since no response
            // will arrive to stop it.
            slRefresh.setRefreshing(false);
        }

    }

    final void getOfferService() {
        String accessToken = CommonUtils.getPreferences(mContext, "access_token");

        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(mContext);
        progressDialog.show();

        // Ten offers per page. pageNo is read when the call is made, so the value advanced by the
        // previous response is the one used.
        String url = RequestURL.ALL_OFFER + "?page_no=" + String.valueOf(pageNo) + "&page_size=" + 10;
        LoginRequest getOfferRequest = new LoginRequest();
        getOfferRequest.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        getOfferRequest.imsi_no = CommonUtils.getIMSIno(mContext);

        // The ga_id and IMSI number are sent as a JSON body on the GET, next to the access token
        // header.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(getOfferRequest);
        Log.e(TAG, "Url Get Offer : " + url + "\n Request Get Offer : " + jsonObject.toString());

        Builders.Any.F f = Ion.with(mContext)
                .load("GET", url)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(jsonObject);

        f.as(new TypeToken<OfferServiceResponse>() {
        }).setCallback(new FutureCallback<OfferServiceResponse>() {
            @Override
            public void onCompleted(Exception e, OfferServiceResponse response) {
                // Dismissed first so the dialog closes on every outcome, including a failed
                // request where response is null.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                try {
                    // Logging only; a failure while serialising is printed and does not affect the
                    // handling below.
                    String jsonString = new Gson().toJson(response, OfferServiceResponse.class);
                    Log.e(TAG, "Response Get Offer : " + jsonString);

                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                if (response != null) {
                    if (response.response_code != null && response.response_code.equalsIgnoreCase("200")) {
                        slRefresh.setRefreshing(false);

                        // Only a non-empty max_page_no changes maxpageNo; otherwise the previous
                        // value is kept. A value that is not a number, such as "abc", sets it to
                        // 2.
                        if (response.pagination != null && response.pagination.max_page_no != null && response.pagination.max_page_no.length() > 0) {
                            try {
                                maxpageNo = Integer.parseInt(response.pagination.max_page_no);
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                                maxpageNo = 2;
                            }
                        }

                        if (response.offers_list != null && response.offers_list.size() > 0) {

                            // Page 1 replaces the whole list, whether the request came from
                            // onResume or from a pull-to-refresh.
                            if (pageNo == 1) {
                                offerList.clear();
                                appListAdapter.notifyDataSetChanged();
                            }
                            List<OfferListModel> installAppList = removeInstallAppsNew(response.offers_list);
                            // Advances even when every offer on the page is already installed.
                            pageNo = pageNo + 1;

                            if (installAppList != null && installAppList.size() > 0) {
                                offerList.addAll(installAppList);

                                // The adapter holds offerList, so the rows grow in place and the
                                // list keeps its scroll position.
                                appListAdapter.notifyDataSetChanged();
                            } else if (pageNo <= maxpageNo) {
                                // Such a page adds no rows to scroll to, so the next one is asked
                                // for at once.
                                getOfferService();
                            }
                        }
                    } else if (response.response_code != null && response.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                        Toast.makeText(mContext, response.response_message, Toast.LENGTH_SHORT).show();
                        // An authentication code sends the user to LoginActivity and finishes the
                        // host activity without touching the list.
                        Intent mIntent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(mIntent);
                        mContext.finish();
                    } else if (response.response_message != null && response.response_message.length() > 0) {
                        slRefresh.setRefreshing(false);
                        Toast.makeText(mContext, response.response_message, Toast.LENGTH_SHORT).show();
                    } else {
                        slRefresh.setRefreshing(false);
                    }
                } else {
                    // A null response, as from a network or parse failure, shows a generic message
                    // and stops the refresh spinner.
                    Toast.makeText(mContext, mContext.getString(R.string.something_wrong_text), Toast.LENGTH_SHORT).show();
                    slRefresh.setRefreshing(false);
                }

            }
        });
    }

    /**
     * Removes from the given list, in place, each entry whose trimmed package name is installed,
     * and returns that same list. Null entries are skipped by the check and so stay in it.
     * Example: offers for a, b and c with b installed return the list holding a and c.
     */
    final List<OfferListModel> removeInstallAppsNew(List<OfferListModel> offerList) {
        InstalledApps();
        List<OfferListModel> offerListModels = new ArrayList<>();
        for (int i = 0; i < offerList.size(); i++) {
            if (offerList.get(i) != null) {
                // A null package name becomes a fixed string, which is then looked up like any
                // other name.
                String pkgName = offerList.get(i).package_name != null ? offerList.get(i).package_name.trim() : "-1";
                if (hmPackageName.containsKey(pkgName)) {
                    offerListModels.add(offerList.get(i));
                }
            }
        }
        offerList.removeAll(offerListModels);
        Log.e(TAG, "OfferListModel size :::::" + offerList.size());
        return offerList;
    }

    private void InstalledApps() {
        // A flags value of 0 asks for the basic PackageInfo of every installed package.
        List<PackageInfo> packList = mContext.getPackageManager().getInstalledPackages(0);
        hmPackageName = new HashMap<>();
        for (int i = 0; i < packList.size(); i++) {
            PackageInfo packInfo = packList.get(i);
            // System apps are left out here, so offers for preinstalled system packages still
            // show.
            if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
                String packageName = packInfo.applicationInfo.packageName;
                hmPackageName.put(packageName, packageName);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Pairs with the register in onCreateView; failures are printed and ignored.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from page 1; unlike onRefresh, it does not reset the
        // scroll listener.
        if (CommonUtils.isOnline(mContext)) {
            pageNo = 1;
            getOfferService();
        } else CommonUtils.showToast(mContext, getString(R.string.check_connection));
    }
}
