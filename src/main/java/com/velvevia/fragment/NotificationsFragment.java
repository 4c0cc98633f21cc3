/*
 * Loads notifications from the server one page at a time into a RecyclerView, fetching the next
 * page as the user scrolls and starting again from page 1 on pull-to-refresh. onCreateView creates
 * the list, wires it to NotificationsAdapter and an EndlessRecyclerOnScrollListener, and then
 * requests the first page. getNotificationService requests the page held in pageNumber. Its
 * callback either replaces the list (page 1) or appends to it, then advances pageNumber and
 * updates totalPages from the pagination block. onLoadMore and onRefresh share these two counters
 * to decide which page to fetch next and when to stop.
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
import com.velvevia.adapter.NotificationsAdapter;
import com.velvevia.listener.EndlessRecyclerOnScrollListener;
import com.velvevia.model.NotificationListModel;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.NotificationServiceResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

/**
 * Shows the paged notification list with pull-to-refresh.
 */
public class NotificationsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;
    Activity mContext;
    private RecyclerView rvNotification;

    SwipeRefreshLayout slRefresh;
    RecyclerView.Adapter notificationAdapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * The adapter holds this same list object, so it is only cleared and appended to, never
     * reassigned after onCreateView.
     */
    ArrayList<NotificationListModel> arrNotificationList;

    /**
     * The next page to request. It starts at 1, becomes the server's page_no + 1 after each
     * successful reply, and goes back to 1 on refresh.
     */
    int pageNumber = 1;
    /**
     * The last page reported by the server. Starting at 1 lets page 1 load through onLoadMore
     * before any reply has given the real count.
     */
    int totalPages = 1;

    /**
     * Icons are assigned by each item's position within its page using i % 10; because the five
     * colours repeat twice, the result is the same as i % 5.
     */
    int starImage[] = {R.mipmap.ic_star_blue, R.mipmap.ic_star_red, R.mipmap.ic_star_yellow,
            R.mipmap.ic_star_green, R.mipmap.ic_star_violet, R.mipmap.ic_star_blue, R.mipmap.ic_star_red, R.mipmap.ic_star_yellow,
            R.mipmap.ic_star_green, R.mipmap.ic_star_violet};

    String TAG = NotificationsFragment.class.getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // mContext is set only when the context is an Activity; otherwise it keeps whatever
            // value it had before.
            this.mContext=(Activity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This overload also stores the activity, so mContext is set whichever of the two attach
        // callbacks runs.
        this.mContext = activity;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notifications, container, false);

        // The list is created before getRecyclerView, which passes it to the adapter.
        arrNotificationList = new ArrayList<NotificationListModel>();
        setId();

        // setId has run just before this, so rvNotification exists when the layout manager and
        // scroll listener are attached.
        getRecyclerView();

        // When offline no request is made, but the refresh listener is still registered so the
        // user can retry.
        if (CommonUtils.isOnline(mContext)){
            getNotificationService();
        } else{
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
        }

        slRefresh.setOnRefreshListener(this);
        return rootView;
    }

    /**
     * Fetches the current page of notifications from the server.
     */
    final void getNotificationService() {
        String accessToken = CommonUtils.getPreferences(mContext, "access_token");
        final ProgressDialog progress = CommonUtils.getProgressDialog(mContext);
        progress.show();
        // Example: with pageNumber 3 the query ends in "?page_no=3&page_size=20"; the page size is
        // always 20.
        String  serverURl =RequestURL.NOTIFICATION_LIST + "?page_no=" + String.valueOf(pageNumber) + "&page_size=20";

        // The body is a LoginRequest carrying the stored ga_id and the IMSI number; Gson turns it
        // into a JsonObject tree, which is sent as the JSON body of the GET.
        LoginRequest obj = new LoginRequest();
        obj.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        obj.imsi_no = CommonUtils.getIMSIno(mContext);

        // to make JSonObject.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(obj);

        Log.e(TAG, "URL Notification List : "+serverURl);
        Ion.with(mContext)
                .load("GET", serverURl)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<NotificationServiceResponse>() {
                })
                .setCallback(new FutureCallback<NotificationServiceResponse>() {

                    @Override
                    public void onCompleted(Exception exception, final NotificationServiceResponse response) {
                        // The dialog is dismissed first, so it closes on every outcome, including
                        // a null response.
                        if (progress != null) {
                            progress.dismiss();
                        }

                        try {
                            Gson gson = new Gson();
                            String responseString = gson.toJson(response, NotificationServiceResponse.class);
                            Log.e(TAG, "Response Notification List : "+responseString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (response != null) {
                            // Success here requires an exact, case-sensitive match on "200".
                            if (response.response_code != null && response.response_code.equals("200")) {
                                slRefresh.setRefreshing(false);
                                if (response.notification != null && response.notification.size()>0)
                                {
                                    for (int i=0; i<response.notification.size(); i++){
                                        // Example: the thirteenth item (i = 12) gets starImage[2],
                                        // the yellow star.
                                        response.notification.get(i).starImage = starImage[i%10];
                                    }
                                    // Page 1 replaces the list and later pages are appended.
                                    // Without a non-empty page, the current items stay.
                                    if (pageNumber == 1) arrNotificationList.clear();
                                    arrNotificationList.addAll(response.notification);
                                    notificationAdapter.notifyDataSetChanged();
                                }


                                // Pagination is read even when the page had no items. Example:
                                // page_no "3" sets pageNumber to 4 for the next scroll load.
                                if (response.pagination != null){
                                    if (response.pagination.page_no != null && response.pagination.page_no.length()>0){
                                        int tempPageNumber = Integer.parseInt(response.pagination.page_no);
                                        pageNumber = tempPageNumber + 1;
                                    }
                                    if (response.pagination.max_page_no != null && response.pagination.max_page_no.length()>0){
                                        Log.e("response", "max_page_no"+response.pagination.max_page_no);
                                        try {
                                            // A non-numeric max_page_no is caught here, so
                                            // totalPages keeps its previous value.
                                            totalPages = Integer.parseInt(response.pagination.max_page_no);
                                        } catch (NumberFormatException nfe){
                                            nfe.printStackTrace();
                                        }
                                    }
                                }
                            } else if (response.response_code != null && response.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                            /* Redirect To Login Page */
                                Toast.makeText(mContext, response.response_message, Toast.LENGTH_SHORT).show();

                                // A reply carrying the authentication code opens LoginActivity and
                                // finishes the hosting activity; the spinner is not stopped on
                                // this path.
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();

                            }else {
                                // Any other code shows the server's message and stops the spinner.
                                Toast.makeText(mContext, response.response_message, Toast.LENGTH_LONG).show();
                                slRefresh.setRefreshing(false);
                            }
                        } else{
                            // A null response, for example after a network failure, gets the
                            // generic server-down message.
                            Toast.makeText(mContext, mContext.getString(R.string.server_down_message), Toast.LENGTH_LONG).show();
                            slRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Finds the views of the layout.
     */
    private void setId() {
        rvNotification = (RecyclerView) rootView.findViewById(R.id.rvNotification);

        slRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.slRefresh);
    }

    /**
     * Sets up the notification list and loads the next page on scroll.
     */
    private void getRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvNotification.setLayoutManager(linearLayoutManager);
        notificationAdapter = new NotificationsAdapter(mContext, arrNotificationList);
        rvNotification.setAdapter(notificationAdapter);
        // The listener's current_page argument is not used; the page requested is always
        // pageNumber. Loading stops once pageNumber goes past totalPages. For example, after page
        // 5 of 5, pageNumber is 6 and no request is made.
        rvNotification.setOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (pageNumber <= totalPages) {
                    if (CommonUtils.isOnline(mContext)) {
                        getNotificationService();
                    } else {
                        CommonUtils.showToast(mContext, getString(R.string.no_internet));
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        if (CommonUtils.isOnline(mContext)) {
            // Setting page 1 before the request makes the success branch clear the list instead of
            // appending to it.
            pageNumber = 1;
            getNotificationService();
            // The scroll listener is reset with page 1 right after the request starts, so its own
            // paging lines up with the restarted list.
            endlessRecyclerOnScrollListener.reset(pageNumber, true);
        } else{
            CommonUtils.showToast(mContext, getString(R.string.no_internet));
            // The spinner is stopped here only when offline; when online, the request's callback
            // stops it.
            slRefresh.setRefreshing(false);
        }
    }
}
