/*
 * Shows the details of one offer and, when the user taps download, asks the server for a tracking
 * link and follows that link's redirects in an embedded web view until a store link appears.
 * onCreateView reads the offer id from the arguments and starts a GET for the offer details. Its
 * callback fills the texts, images, reward rows and status checkboxes, and stores the package
 * name. A tap on the download view POSTs the offer id with stored identifiers. A success response
 * whose URL matches Patterns.WEB_URL is loaded into the web view. There, any store link is turned
 * into a market intent built around the package name, while a 25 second timer opens the tracking
 * link externally if no store link was reached first.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevia.R;
import com.velvevia.activity.LoginActivity;
import com.velvevia.model.OfferDescriptionModel;
import com.velvevia.requestmodels.LoginRequest;
import com.velvevia.responsemodels.LoginResponse;
import com.velvevia.responsemodels.OfferDescriptionResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

public class AppDescriptionFragment extends Fragment implements View.OnClickListener {
    private TextView tvDownload;
    /**
     * Host activity, set by whichever onAttach runs. Every dialog, toast, preference read and
     * request uses it, and the login redirect calls finish on it.
     */
    Activity mContext;

    String TAG = AppDescriptionFragment.class.getSimpleName();

    TextView tvAppDesMiddle, tvAppDescription, tvAppDesBottom, tvSiteName, tvOfferDesc, tvSiteDetails,
            tvWebSiteRates, tvInstallRate, tvRegisterRate, tvRetentionRate, tvDataUsageRate;
    private WebView wv1;
    ImageView ivWebSiteIcon, ivBanner;
    CheckBox cbInstall, cbRegister, cbRetention, cbDataUsage;
    LinearLayout llInstall, llRegister, llRetention, llDataUsage;

    /**
     * Dialog shown while the web view follows the tracking link. The store-link branches dismiss
     * it, and the timer acts only while it is still showing, so its dismissal is what tells the
     * timer that a store link was reached.
     */
    ProgressDialog progressDialogWebView;
    /**
     * offerId comes from the fragment arguments. accessToken is read once in onCreateView and sent
     * as the ACCESSTOKEN header on both requests.
     */
    private String offerId, accessToken;
    String packageName;
    /**
     * Static, so one value is shared by every instance of this fragment for the life of the
     * process; in this file only the timer writes it, setting it to 1.
     */
    static int isDownloaded = 0;
    /**
     * Created with the fragment, so it posts to the looper of the thread that built the fragment.
     * The only thing posted to it is the timer from webViewBlockCode.
     */
    private final Handler handler = new Handler();

    /**
     * Stores the context only when it is an Activity, because the login redirect needs finish().
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * Older lifecycle callback; it stores the same host activity, so the field is right whichever
     * of the two callbacks the platform calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Views are bound before the details request starts, because its callback writes straight into
     * them. With no arguments, no request is made and the layout stays as inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_description, container, false);
        // Replaces the current thread's StrictMode policy with one that permits every operation,
        // and the policy stays in force after this fragment is gone.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Read once here, so a token saved later is not used until the view is created again.
        accessToken = CommonUtils.getPreferences(mContext, "access_token");
        tvDownload = (TextView) view.findViewById(R.id.tv_download);
        tvSiteName = (TextView) view.findViewById(R.id.tv_site_name);
        tvAppDescription = (TextView) view.findViewById(R.id.tv_app_description);
        tvSiteDetails = (TextView) view.findViewById(R.id.tv_site_details);
        tvRetentionRate = (TextView) view.findViewById(R.id.tv_retention_rate);
        tvRegisterRate = (TextView) view.findViewById(R.id.tv_register_rate);
        tvInstallRate = (TextView) view.findViewById(R.id.tv_install_rate);
        tvWebSiteRates = (TextView) view.findViewById(R.id.tv_site_rates);
        llDataUsage = (LinearLayout) view.findViewById(R.id.ll_data_usage);
        cbDataUsage = (CheckBox) view.findViewById(R.id.cb_data_usage);
        tvDataUsageRate = (TextView) view.findViewById(R.id.tv_data_usage_rate);
        tvOfferDesc = (TextView) view.findViewById(R.id.tv_offere_desc);
        tvAppDesMiddle = (TextView) view.findViewById(R.id.tv_app_des_middle);
        tvAppDesBottom = (TextView) view.findViewById(R.id.tv_app_des_bottom);
        ivWebSiteIcon = (ImageView) view.findViewById(R.id.iv_website_icon);
        ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        cbInstall = (CheckBox) view.findViewById(R.id.cb_install);
        cbRetention = (CheckBox) view.findViewById(R.id.cb_retention);
        cbRegister = (CheckBox) view.findViewById(R.id.cb_register);
        llInstall = (LinearLayout) view.findViewById(R.id.ll_install);
        llRegister = (LinearLayout) view.findViewById(R.id.ll_register);
        llRetention = (LinearLayout) view.findViewById(R.id.ll_retention);
        wv1 = (WebView) view.findViewById(R.id.webView1);
        // Only the download view is wired, so onClick handles that one id.
        setListener();


        Bundle bundle = getArguments();
        if (bundle != null) {
            offerId = bundle.getString("offer_id");
            if (bundle != null) {
                // getBoolean gives false when the key is absent, so the download view shows by
                // default.
                boolean isDownLoadButtonHide = bundle.getBoolean("isDownLoadButtonHide");
                if (isDownLoadButtonHide) {
                    tvDownload.setVisibility(View.GONE);
                } else {
                    tvDownload.setVisibility(View.VISIBLE);
                }
            }
            Log.e(TAG, "Request URL : offerId : " + offerId);
            // When offline, no request is sent and the screen keeps its layout defaults behind the
            // alert.
            if(CommonUtils.isOnline(mContext)) {
                getAppDescriptionService(offerId);
            } else {
                CommonUtils.showInternetConnectionAlert(mContext);
            }
        }

        return view;
    }

    private void setListener() {
        tvDownload.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback on this handler, which covers each timer
        // started by repeated download taps.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Builds the tracking request from the offer id, the stored ga_id preference and the
        // CommonUtils.getIMSIno value, then hands it to trackingLinkApi.
        switch (view.getId()) {
            case R.id.tv_download:
                if(CommonUtils.isOnline(mContext)) {
                    LoginRequest loginRequest = new LoginRequest();
                    loginRequest.offer_id = offerId;
                    loginRequest.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
                    loginRequest.imsi_no = CommonUtils.getIMSIno(mContext);
                    trackingLinkApi(loginRequest);
                } else {
                    // Offline here gives only a short toast, unlike the alert shown by
                    // onCreateView.
                    Toast.makeText(mContext, "not online", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * POSTs the request as JSON with the token header and the shared timeout, keeping a progress
     * dialog up until the callback runs. In the callback, a success code with a non-empty URL that
     * matches Patterns.WEB_URL goes to webViewBlockCode. A success code with an empty URL shows
     * the server message. The authentication code sends the user to login. Any other code,
     * including none, shows "Not a valid URL.", and a null result shows "no response". The
     * exception argument is not read.
     */
    private void trackingLinkApi(final LoginRequest loginRequest) {
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(mContext);
        progressDialog.show();
        final String URL = RequestURL.Tracking;
        Log.e(TAG, "URL Tracking : " + URL);
        // toJsonTree of a plain object gives a JsonObject, so the cast holds; by Gson's default,
        // null fields are left out of the body.
        JsonObject jsonObjectReq = (JsonObject) new Gson().toJsonTree(loginRequest);
        Log.i(TAG, "Request Tracking : " + new Gson().toJson(jsonObjectReq));

        Ion.with(mContext)
                .load("POST", URL)
                .setHeader( "ACCESSTOKEN",accessToken)
                .setTimeout(RequestURL.CONNECTION_TIME_OUT)
                .addHeader(RequestURL.CONTENT_TYPE, RequestURL.APPLICATION_JSON)
                .setJsonObjectBody(jsonObjectReq)
                .as(new TypeToken<LoginResponse>() {
                })
                .setCallback(new FutureCallback<LoginResponse>() {
                    @Override
                    public void onCompleted(Exception e, LoginResponse result) {
                        Log.i(TAG, " Response Tracking : " + new Gson().toJson(result));
                        if (progressDialog != null) {
                            // Dismissed before any branch, so the dialog closes on every outcome,
                            // including failure.
                            progressDialog.dismiss();
                        }
                        if (result != null) {
                            // Compared case-insensitively with SUCCESS_CODE, whereas the details
                            // call compares with the literal "200" using equals.
                            if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.SUCCESS_CODE)) {
                                if (result.url != null && !result.url.equalsIgnoreCase("")) {
                                    String urlString = result.url;
                                    // The whole string must match the pattern; a partial match is
                                    // not enough, and on a mismatch nothing is loaded.
                                    if (Patterns.WEB_URL.matcher(urlString).matches()) {
                                        final Uri uri = Uri.parse(urlString);
                                        if (uri != null) {
                                            webViewBlockCode(uri.toString());

                                        }
                                    } else {
                                        Toast.makeText(mContext, "Not a valid URL.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();
                                }
                            } else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else {
                                Toast.makeText(mContext, "Not a valid URL.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "no response", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Requests OFFER_DETAIL + id + ".json"; for id "57" the path ends in "57.json". The body
     * carries ga_id and imsi_no only, as the offer id is already in the path. Unlike the tracking
     * call, no timeout or content type is set here. The callback fills the screen, and it is also
     * the only place that sets packageName, on which the store-link handling depends.
     */
    private void getAppDescriptionService(String offer_id) {
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(mContext);
        progressDialog.show();
        final String URL = RequestURL.OFFER_DETAIL + offer_id + ".json";
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        loginRequest.imsi_no = CommonUtils.getIMSIno(mContext);
        JsonObject jsonObjectReq = (JsonObject) new Gson().toJsonTree(loginRequest);
        Log.e(TAG, "Url Offer Detail : " + URL);
        Ion.with(mContext)
                .load("GET", URL)
                .setHeader( "ACCESSTOKEN",accessToken)
                  .setJsonObjectBody(jsonObjectReq)
                .as(new TypeToken<OfferDescriptionResponse>() {
                })
                .setCallback(new FutureCallback<OfferDescriptionResponse>() {
                    @Override
                    public void onCompleted(Exception e, OfferDescriptionResponse result) {
                        if (progressDialog != null) {
                            // Dismissed first, so the dialog closes even when a later step throws.
                            progressDialog.dismiss();
                        }
                        // Logging is wrapped so that a serialization failure cannot stop the view
                        // updates below.
                        try {
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(result, OfferDescriptionResponse.class);
                            Log.e(TAG, "Response Offer Detail : " + jsonString);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        if (result != null) {
                            // Exact, case-sensitive match with "200". Other codes fall through to
                            // the authentication check and then to the generic message.
                            if (result.response_code != null && result.response_code.equals("200")) {
                                if (result.offer_detail != null) {
                                    OfferDescriptionModel offerDescriptionModel = new OfferDescriptionModel();
                                    offerDescriptionModel = result.offer_detail;
                                    if (offerDescriptionModel != null) {
                                        // This is the only place packageName is set. A tap on
                                        // download before this response arrives leaves it null, and
                                        // the redirect handling then leaves the link to the timer.
                                        packageName = offerDescriptionModel.package_name;
                                        // A missing or empty offer_description hides both the
                                        // middle heading and the text, so no empty section shows.
                                        if (!(offerDescriptionModel.offer_description != null && offerDescriptionModel.offer_description.length() > 0)) {
                                            tvAppDesMiddle.setVisibility(View.GONE);
                                            tvOfferDesc.setVisibility(View.GONE);
                                        } else {
                                            tvOfferDesc.setText(offerDescriptionModel.offer_description);
                                            tvAppDesMiddle.setVisibility(View.VISIBLE);
                                            tvOfferDesc.setVisibility(View.VISIBLE);
                                        }
                                        if (offerDescriptionModel.sum != null && offerDescriptionModel.sum.length() > 0) {
                                            tvWebSiteRates.setText(offerDescriptionModel.sum);
                                        }

                                        if (offerDescriptionModel.title != null && offerDescriptionModel.title.length() > 0) {
                                            tvSiteName.setText(offerDescriptionModel.title);
                                        }
                                        if (offerDescriptionModel.short_desc != null && offerDescriptionModel.short_desc.length() > 0) {
                                            // Html.fromHtml renders markup in short_desc;
                                            // description below is handled the same way.
                                            tvSiteDetails.setText(Html.fromHtml(offerDescriptionModel.short_desc));

                                        }
                                        if (offerDescriptionModel.image != null && offerDescriptionModel.image.url != null && offerDescriptionModel.image.url.length() > 0) {
                                            // Picasso loads the image off the main thread and sets
                                            // it when done. Without a URL, the view keeps whatever
                                            // the layout gives it.
                                            Picasso.with(mContext).load(offerDescriptionModel.image.url).into(ivWebSiteIcon);
                                        }
                                        if (offerDescriptionModel.banner != null && offerDescriptionModel.banner.url != null && offerDescriptionModel.banner.url.length() > 0) {
                                            ivBanner.setVisibility(View.VISIBLE);
                                            // The banner is shown only when a URL exists and is
                                            // scaled to 200 by 200 pixels. Otherwise its
                                            // visibility is left as the layout sets it.
                                            Picasso.with(mContext).load(offerDescriptionModel.banner.url).resize(200, 200).into(ivBanner);
                                        }
                                        if (offerDescriptionModel.description != null && offerDescriptionModel.description.length() > 0) {
                                            tvAppDescription.setText(offerDescriptionModel.description);
                                            tvAppDescription.setText(Html.fromHtml(offerDescriptionModel.description));
                                            tvAppDescription.setVisibility(View.VISIBLE);
                                            tvAppDesBottom.setVisibility(View.VISIBLE);
                                        } else {
                                            tvAppDescription.setVisibility(View.GONE);
                                            tvAppDesBottom.setVisibility(View.GONE);
                                        }
                                        // A non-empty ammount overwrites the sum set above.
                                        if (offerDescriptionModel.ammount != null && offerDescriptionModel.ammount.length() > 0) {
                                            tvWebSiteRates.setText(offerDescriptionModel.ammount);
                                        }
                                        // Each of the four reward rows follows the same rule: with
                                        // a non-empty reward, the rate text is set and the row
                                        // shown; otherwise the row is hidden.
                                        if (offerDescriptionModel.download_reward != null && offerDescriptionModel.download_reward.length() > 0) {
                                            tvInstallRate.setText(offerDescriptionModel.download_reward != null ? offerDescriptionModel.download_reward : "");
                                            llInstall.setVisibility(View.VISIBLE);
                                        } else {
                                            llInstall.setVisibility(View.GONE);
                                        }
                                        if (offerDescriptionModel.register_reward != null && offerDescriptionModel.register_reward.length() > 0) {
                                            tvRegisterRate.setText(offerDescriptionModel.register_reward != null ? offerDescriptionModel.register_reward : "");
                                            llRegister.setVisibility(View.VISIBLE);
                                        } else {
                                            llRegister.setVisibility(View.GONE);
                                        }
                                        if (offerDescriptionModel.retention_reward != null && offerDescriptionModel.retention_reward.length() > 0) {
                                            tvRetentionRate.setText(offerDescriptionModel.retention_reward != null ? offerDescriptionModel.retention_reward : "");
                                            llRetention.setVisibility(View.VISIBLE);
                                        } else {
                                            llRetention.setVisibility(View.GONE);
                                        }
                                        if (offerDescriptionModel.data_reward != null && offerDescriptionModel.data_reward.length() > 0) {
                                            tvDataUsageRate.setText(offerDescriptionModel.data_reward != null ? offerDescriptionModel.data_reward : "");
                                            llDataUsage.setVisibility(View.VISIBLE);
                                        } else {
                                            llDataUsage.setVisibility(View.GONE);
                                        }
                                        // Status strings are matched case-insensitively with
                                        // "true". The checkboxes are only ever checked here, never
                                        // cleared.
                                        if (offerDescriptionModel.download_status != null && offerDescriptionModel.download_status.equalsIgnoreCase("true")) {
                                            cbInstall.setChecked(true);
                                        }
                                        if (offerDescriptionModel.register_status != null && offerDescriptionModel.register_status.equalsIgnoreCase("true")) {
                                            cbRegister.setChecked(true);
                                        }
                                        if (offerDescriptionModel.retention_status != null && offerDescriptionModel.retention_status.equalsIgnoreCase("true")) {
                                            cbRetention.setChecked(true);
                                        }
                                        if (offerDescriptionModel.data_status != null && offerDescriptionModel.data_status.equalsIgnoreCase("true")) {
                                            cbDataUsage.setChecked(true);
                                        }
                                    }
                                }

                            } else if (result.response_code != null && result.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else if (result.response_code != null && result.response_code.length() > 0) {
                                Toast.makeText(mContext, result.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null result, as on a failed request, asks the user to log in
                            // again.
                            Toast.makeText(mContext, mContext.getString(R.string.please_relogin), Toast.LENGTH_LONG).show();
                        }
                    }
                });

    }

    /**
     * Sets up the web view and its client, loads the tracking link, then shows a dialog and starts
     * the fallback timer. Each call installs a new client and replaces progressDialogWebView, so
     * only the newest dialog is dismissed by the store branches. A timer from an earlier call then
     * finds its own dialog still showing, so it still opens that call's link.
     */
    final void webViewBlockCode(final String url) {

        wv1.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled so that redirects done by script in the tracking pages still run.
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        Log.e(TAG, "url :: " + url);

        wv1.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "url :::::::::::222:::\n" + url);
                Log.e(TAG, "shouldOverrideUrlLoading");

                if (url.contains("market://")) {
                    Log.e(TAG, "shouldOverrideUrlLoading if market ");

                        // Rebuild the package id and everything after it from the redirected store link
                        String[] explodedStrings;
                        StringBuilder reqPart = new StringBuilder();
                        // split takes packageName as a regular expression, so each dot in it
                        // matches any character. The pieces after the first are the text that
                        // followed each match. If packageName is still null (the offer details
                        // never arrived), the link stays whole, as one piece.
                        explodedStrings = packageName != null ? url.split(packageName) : new String[]{url};
                        try {
                            if (explodedStrings.length > 1) {
                                if (progressDialogWebView != null) {
                                    progressDialogWebView.dismiss();
                                }
                                for(int i=1; i<explodedStrings.length; i++){
                                    reqPart.append(packageName).append(explodedStrings[i]);
                                }
                                Log.e(TAG, "  resulted url to be printed 11111 >>>>>>>>>>>>  " + "market://details?id=" + reqPart.toString());
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + reqPart.toString())));
                            }
                        } catch (android.content.ActivityNotFoundException anfe) {
                            if (explodedStrings.length > 1) {
                                if (progressDialogWebView != null) {
                                    progressDialogWebView.dismiss();
                                }
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + reqPart.toString())));
                            }
                        }
                    } else if (url.contains("https://play.google.com/store/")) {
                        Log.e(TAG, "   inside finish () 2  ");

                        Log.e(TAG, "shouldOverrideUrlLoading if store ");
                        String[] explodedStrings;
                        StringBuilder reqPart = new StringBuilder();
                        explodedStrings = packageName != null ? url.split(packageName) : new String[]{url};

                        try {
                            if (explodedStrings.length > 1) {
                                if (progressDialogWebView != null) {
                                    progressDialogWebView.dismiss();
                                }
                                for(int i=1; i<explodedStrings.length; i++){
                                    reqPart.append(packageName).append(explodedStrings[i]);
                                }
                                Log.e(TAG, "  resulted url to be printed 222222222222 >>>>>>>>>>>>  " + "market://details?id=" + reqPart.toString());
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + reqPart.toString())));
                            }
                        } catch (android.content.ActivityNotFoundException anfe) {
                            if (explodedStrings.length > 1) {
                                if (progressDialogWebView != null) {
                                    progressDialogWebView.dismiss();
                                }
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + reqPart.toString())));
                            }
                        }

                    } else {
                        Log.e(TAG, "url :::::::::::333:::\n" + url);
                        Log.e(TAG, "shouldOverrideUrlLoading else ");
                        // Continues the redirect chain in this same view.
                        view.loadUrl(url);
                    }
                return true;
            }

            // Both error callbacks only print. The dialog stays up, so the timer opens the
            // tracking link externally after its wait.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                System.out.println("onReceivedError 1 >>>>>>>>>>>>");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                System.out.println("onReceivedHttpError >>>>>>>>>>>>");

            }

        });
        // Loading starts before the dialog and timer, so a store link met at once can dismiss a
        // dialog that was already replaced, and the new dialog then waits for the timer.
        wv1.loadUrl(url);
        progressDialogWebView = CommonUtils.getProgressDialog(mContext);
        progressDialogWebView.show();
        // If the web view has not reached a store link in time, open the link externally. onDestroy
        // drops the wait, as the link is not opened for a screen that is gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Acts only while the dialog is still showing; a reached store link or onDestroy
                // stops it. It opens the original tracking URL, not a store link, through any app
                // that handles ACTION_VIEW.
                if (progressDialogWebView != null && progressDialogWebView.isShowing()) {
                    progressDialogWebView.dismiss();
                    isDownloaded = 1;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }

            }
        }, 25000);
    }

}
