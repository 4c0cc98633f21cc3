/*
 * Builds a refer-and-earn screen: a referral link with copy, open and share actions, plus a
 * three-row list of reward descriptions. The "screen" argument picks where the data comes from.
 * "APP_LIST" sends the offer_id to one endpoint and uses only the returned link; "Drawer" sends
 * device identifiers to another and uses a link plus reward amounts. Both callbacks store the link
 * in urlToShare, which every open and share action checks first, so those actions only report
 * "Nothing to share." until a response arrives. textArrayMain holds the row texts, and
 * getVerticalAdapter rebuilds the list from them: first with three blank rows, then again once
 * reward amounts arrive.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.velvevia.R;
import com.velvevia.activity.LoginActivity;
import com.velvevia.adapter.ReferAndEarnSingleRowAdapter;
import com.velvevia.model.ReferAndEarnModel;
import com.velvevia.model.ReferAndEarnSocialModel;
import com.velvevia.responsemodels.PolicyResponse;
import com.velvevia.responsemodels.ReferAndEarnResponse;
import com.velvevia.utils.CommonUtils;
import com.velvevia.webservices.RequestURL;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferAndEarnListFragment extends Fragment implements View.OnClickListener {

    /**
     * Host Activity saved in onAttach, used as the context for dialogs, preferences, toasts,
     * clipboard and navigation.
     */
    Activity mContext;
    LinearLayout llWhatsApp, llFb, llMore, llWechat;
    TextView tvUrl;
    private FrameLayout flReferalLink;
    private LinearLayout llPlus;

    RecyclerView my_recycler_view;
    private LinearLayoutManager linearLayoutManager;
    private ReferAndEarnSingleRowAdapter referAndEarnSingleRowAdapter;
    private View rootView;
    /**
     * Row labels; the loops run over its three entries, and getDatav reads that many items from
     * textArrayMain, which therefore also needs three entries.
     */
    String[] strNumber = {"1", "2", "3"};
    /**
     * Text for each list row by position: three empty strings at first, replaced by reward
     * sentences after a successful "Drawer" response.
     */
    ArrayList<String> textArrayMain;
    public List<ReferAndEarnSocialModel> data;
    private List<ReferAndEarnModel> datav;
    /**
     * Referral link from the last successful response; null before any response, and an empty
     * string when a "Drawer" response had no link.
     */
    String urlToShare;
    /**
     * Reward amounts from the "Drawer" response, each "" when absent; earn1 alone decides whether
     * the list is shown.
     */
    String earn1 = "", earn2 = "", earn3 = "", earn4 = "";
    String TAG = ReferAndEarnListFragment.class.getSimpleName();
    /**
     * Offer id taken from the fragment arguments and sent as the only field of the "APP_LIST"
     * request.
     */
    private String offerId;
    private ImageView ivCopy;
    /**
     * Read once in onCreateView and sent as the ACCESSTOKEN header by both requests.
     */
    private String accessToken;

    /**
     * Keeps the context only when it is an Activity; otherwise mContext keeps its previous value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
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
        rootView = inflater.inflate(R.layout.fragment_refer_and_earn_list, container, false);

        // Three blank placeholders let getDatav pass its size check and draw three numbered rows
        // before any data arrives.
        textArrayMain = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            textArrayMain.add("");
        }
        accessToken = CommonUtils.getPreferences(mContext, "access_token");

        // setId must run before setListener, because the listeners are attached to the views it
        // looks up; both need rootView inflated first.
        setId();
        setListener();

        // The RecyclerView has to be found before getVerticalAdapter, which sets its layout
        // manager and adapter.
        my_recycler_view = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        getVerticalAdapter();

        // Without arguments no request is made and the link stays empty; a screen name other than
        // the two handled values also starts no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String screenName = bundle.getString("screen");
            offerId = bundle.getString("offer_id");

            Log.e(TAG, ":::::::::::: offerId" + offerId);

            if (screenName.equalsIgnoreCase("APP_LIST")) {
                Log.e(TAG, "Request URL :: screenName" + screenName);
                if (CommonUtils.isOnline(mContext)) {
                    referAndEarnService(offerId);
                } else {
                    CommonUtils.showInternetConnectionAlert(mContext);
                }
            } else if (screenName.equalsIgnoreCase("Drawer")) {
                if (CommonUtils.isOnline(mContext)) {
                    protechMindReferService();
                } else {
                    CommonUtils.showInternetConnectionAlert(mContext);
                }
            }
        }

        // Copies whatever tvUrl currently shows, even before a link has loaded.
        ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvUrl.setTextIsSelectable(true);
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", tvUrl.getText().toString());
                clipboard.setPrimaryClip(clip);
                CommonUtils.showToast(mContext, "Copied ");

            }
        });
        return rootView;
    }

    /**
     * Looks up the views the click handlers and copy action use, all from rootView.
     */
    private void setId() {

        tvUrl = (TextView) rootView.findViewById(R.id.tvUrl);
        llMore = (LinearLayout) rootView.findViewById(R.id.llMore);
        llWechat = (LinearLayout) rootView.findViewById(R.id.llWechat);
        llWhatsApp = (LinearLayout) rootView.findViewById(R.id.llWhatsApp);
        llFb = (LinearLayout) rootView.findViewById(R.id.llFb);
        CardView cvMain = (CardView) rootView.findViewById(R.id.cvMain);
        llPlus = (LinearLayout) rootView.findViewById(R.id.llPlus);
        flReferalLink = (FrameLayout) rootView.findViewById(R.id.flReferalLink);
        ImageView ivShare = (ImageView) rootView.findViewById(R.id.ivShare);
        ivCopy = (ImageView) rootView.findViewById(R.id.ivCopy);
    }

    /**
     * Builds one model per label, pairing strNumber[i] with textArrayMain.get(i). It does so only
     * when textArrayMain holds exactly three entries; otherwise it returns an empty list and the
     * RecyclerView shows no rows. For example, three reward sentences yield rows numbered "1", "2"
     * and "3" with those texts.
     */
    private List<ReferAndEarnModel> getDatav() {
        datav = new ArrayList<>();
        if (textArrayMain != null && textArrayMain.size() == 3) {
            for (int i = 0; i < strNumber.length; i++) {
                ReferAndEarnModel referModel = new ReferAndEarnModel();
                Log.e(TAG, "value of des:  " + textArrayMain.get(i));
                referModel.setTv_number(strNumber[i]);
                referModel.setTv_text(textArrayMain.get(i));
                datav.add(referModel);
            }
        }
        return datav;
    }

    /**
     * Creates a fresh layout manager and adapter on each call instead of updating the existing
     * adapter. It runs once from onCreateView and again after the reward texts are rebuilt.
     */
    final void getVerticalAdapter() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler_view.setLayoutManager(linearLayoutManager);

        datav = getDatav();
        // vertical RecyclerView
        referAndEarnSingleRowAdapter = new ReferAndEarnSingleRowAdapter(mContext, datav);
        my_recycler_view.setAdapter(referAndEarnSingleRowAdapter);
    }

    /**
     * Routes clicks from the share rows, the plus row and the link frame to this fragment's
     * onClick.
     */
    private void setListener() {
        llWhatsApp.setOnClickListener(this);
        llFb.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llMore.setOnClickListener(this);
        llPlus.setOnClickListener(this);
        flReferalLink.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dispatches on the clicked view's id. Every branch requires a non-empty urlToShare, so
     * nothing is opened or shared before a response supplies a link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the link with whichever app handles ACTION_VIEW for that URI; with no link the
            // tap is ignored silently.
            case R.id.flReferalLink:
                if (urlToShare != null && urlToShare.length() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToShare));
                    startActivity(i);
                }
                break;

            // Sends the fixed promotional text plus the link to one specific app package; if that
            // app is not installed, ActivityNotFoundException is caught and a toast says so.
            case R.id.llFb:

                if (urlToShare != null && urlToShare.length() > 0) {
                    Intent shareIntent_facebook = new Intent(Intent.ACTION_SEND);
                    shareIntent_facebook.setType("text/plain");
                    shareIntent_facebook.setPackage("com.facebook.katana");
                    shareIntent_facebook.putExtra(Intent.EXTRA_TEXT, "Velvevia - Ultimate destination to earn free recharge." +
                            "Get upto Rs 100 by refering just 5 friends now." +
                            "Download it Here - " + urlToShare);

                    try {
                        startActivity(shareIntent_facebook);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(mContext, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Nothing to share.", Toast.LENGTH_SHORT).show();
                }

                break;

            // Same plain-text share as above, aimed at a different app package, with its own
            // not-installed toast.
            case R.id.llWhatsApp:

                if (urlToShare != null && urlToShare.length() > 0) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Velvevia - Ultimate destination to earn free recharge." +
                            "Get upto Rs 100 by refering just 5 friends now." +
                            "Download it Here - " + urlToShare);

                    try {
                        startActivity(shareIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(mContext, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Nothing to share.", Toast.LENGTH_SHORT).show();
                }

                break;

            // Same plain-text share again, limited to one more app package and guarded the same
            // way.
            case R.id.llWechat:

                if (urlToShare != null && urlToShare.length() > 0) {
                    Intent Wechatintent = new Intent(Intent.ACTION_SEND);
                    Wechatintent.setType("text/plain");
                    Wechatintent.setPackage("com.tencent.mm");
                    Wechatintent.putExtra(Intent.EXTRA_TEXT, "Velvevia - Ultimate destination to earn free recharge." +
                            "Get upto Rs 100 by refering just 5 friends now." +
                            "Download it Here - " + urlToShare);

                    try {
                        startActivity(Wechatintent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(mContext, "Wechat have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Nothing to share.", Toast.LENGTH_SHORT).show();
                }

                break;

            // Shows a chooser, so the user can pick any app that handles text/plain rather than
            // one fixed package.
            case R.id.llMore:

                if (urlToShare != null && urlToShare.length() > 0) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the launched share activity from
                    // the task when that task is later reset.
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Velvevia - Ultimate destination to earn free recharge." +
                            "Get upto Rs 100 by refering just 5 friends now." +
                            "Download it Here - " + urlToShare);
                    startActivity(Intent.createChooser(sharingIntent, "Share link!"));
                } else {
                    Toast.makeText(mContext, "Nothing to share.", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /* Refer and Earn Service */
    private void referAndEarnService(String offerId) {

        // The progress dialog stays up until the callback closes it.
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(mContext);
        progressDialog.show();

        // The request body carries only offer_id; a null offerId is added as a JSON null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offer_id", offerId);

        Log.e(TAG, "Request Refer and Earn : " + jsonObject + " \n Url Refer and Earn : " + RequestURL.REFER_EARN);
        Ion.with(mContext)
                .load(RequestURL.REFER_EARN)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(jsonObject)
                .as(new TypeToken<ReferAndEarnResponse>() {
                })
                .setCallback(new FutureCallback<ReferAndEarnResponse>() {
                    @Override
                    public void onCompleted(Exception e, ReferAndEarnResponse response) {

                        // Closing the dialog first means it closes whatever the outcome.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The serialisation is only for logging, so a failure is caught and cannot
                        // stop the handling below.
                        try {
                            String res = new Gson().toJson(response, ReferAndEarnResponse.class);
                            Log.e(TAG, "Response Refer and Earn : " + res);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // A null response, as on a failed request, leads to the generic try-again
                        // toast.
                        if (response != null) {
                            if (response.response_code != null && response.response_code.equals("200")) {

                                // On "200" with a non-empty url, the link is stored and shown. The
                                // reward list is not touched on this path, so it keeps its three
                                // blank rows.
                                if (response.url != null && response.url.length() > 0) {
                                    String url = response.url;
                                    if (url != null && url.length() > 0) {
                                        urlToShare = url;
                                        tvUrl.setText(urlToShare);
                                        // The event is recorded with the AppsFlyer SDK as "refer"
                                        // with refer=true, and only after a link has been
                                        // received.
                                        Map<String, Object> refer = new HashMap<>();
                                        refer.put("refer", true);
                                        // mContext stays set once the fragment is detached,
                                        // which this async callback may find.
                                        AppsFlyerLib.getInstance().trackEvent(mContext, "refer", refer);
                                    } else {
                                        Toast.makeText(mContext, "no url found.", Toast.LENGTH_SHORT).show();
                                        llFb.setClickable(false);
                                        llWhatsApp.setClickable(false);
                                        llWechat.setClickable(false);
                                        llMore.setClickable(false);
                                    }
                                }

                            } else if (response.response_code != null && response.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                // On the authentication code, show the server message, open login
                                // and finish the host Activity so Back does not return here.
                                Toast.makeText(mContext, response.response_message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else {
                                // Any other response code shows the server's own message.
                                Toast.makeText(mContext, response.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.please_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /* Protech Mind Refer Service */
    private void protechMindReferService() {

        // The progress dialog stays up until the callback closes it.
        final ProgressDialog progressDialog = CommonUtils.getProgressDialog(mContext);
        progressDialog.show();

        // The request body reuses the PolicyResponse model and fills only link, ga_id and the
        // device IMSI.
        PolicyResponse protechMindRefer = new PolicyResponse();
        protechMindRefer.link = "https://play.google.com/apps/testing/com.velvevia";
        protechMindRefer.ga_id = CommonUtils.getStringPreferences(mContext, "ga_id");
        protechMindRefer.imsi_no = CommonUtils.getIMSIno(mContext);

        // Gson turns the model into a JsonObject tree, which is sent as the body of an explicit
        // POST.
        JsonObject velveviaRefer = (JsonObject) new Gson().toJsonTree(protechMindRefer);

        Log.e(TAG, "Url ProtechMinds Refer : " + RequestURL.PROTECH_MIND_REFER);
        Log.e(TAG, "RequestJson ProtechMinds Refer : " + velveviaRefer.toString());

        Ion.with(mContext)
                .load("POST", RequestURL.PROTECH_MIND_REFER)
                .setHeader("ACCESSTOKEN", accessToken)
                .setJsonObjectBody(velveviaRefer)
                .as(new TypeToken<PolicyResponse>() {
                })
                .setCallback(new FutureCallback<PolicyResponse>() {
                    @Override
                    public void onCompleted(Exception e, PolicyResponse policyResponse) {

                        // Closing the dialog first means it closes on every outcome.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The serialisation is only for logging, and any failure is caught.
                        try {
                            String response = new Gson().toJson(policyResponse, PolicyResponse.class);
                            Log.e(TAG, "Response ProtechMinds Refer : " + response);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (policyResponse != null) {
                            if (policyResponse.response_code != null && policyResponse.response_code.equals("200")) {

                                // A missing refer_link becomes "". That leaves urlToShare empty,
                                // which the click handlers treat the same as no link.
                                urlToShare = policyResponse.refer_link != null ? policyResponse.refer_link : "";
                                tvUrl.setText(policyResponse.refer_link != null ? policyResponse.refer_link : "");

                                // Every reward field falls back to "", so the sentences below
                                // never contain the word "null".
                                earn1 = policyResponse.refer_reward != null ? policyResponse.refer_reward : "";
                                earn2 = policyResponse.ammount_bal_reward != null ? policyResponse.ammount_bal_reward : "";
                                earn3 = policyResponse.ammount_balnce != null ? policyResponse.ammount_balnce : "";
                                earn4 = policyResponse.chain_reward != null ? policyResponse.chain_reward : "";

                                // The list is rebuilt only when refer_reward is non-blank. earn2
                                // to earn4 can still be empty, which gives text such as "Earn Rs
                                // when ...".
                                if (earn1 != null && earn1.trim().length() > 0) {

                                    // Clearing before adding leaves exactly three sentences, the
                                    // size getDatav requires.
                                    if (textArrayMain != null) {
                                        textArrayMain.clear();
                                    } else {
                                        textArrayMain = new ArrayList<>();
                                    }

                                    // Position picks the sentence. For example, with earn2 "5" and
                                    // earn3 "20", row 2 reads "Earn Rs 5 when your direct
                                    // reference users reach multiple of 20".
                                    for (int i = 0; i < strNumber.length; i++) {

                                        switch (i) {
                                            case 0:
                                                textArrayMain.add("Earn Rs " + earn1 + " when you refer app to your friend and your friend install first app in our app");
                                                break;
                                            case 1:
                                                textArrayMain.add("Earn Rs " + earn2 + " when your direct reference users reach multiple of " + earn3);
                                                break;
                                            case 2:
                                                textArrayMain.add("Earn Rs " + earn4 + " when your direct reference users again refer this app to their friends");
                                                break;
                                        }
                                    }
                                    // Rebuilds the adapter from the new texts and makes the list
                                    // visible.
                                    getVerticalAdapter();
                                    my_recycler_view.setVisibility(View.VISIBLE);
                                } else {
                                    // INVISIBLE hides the blank placeholder rows but keeps the
                                    // list's space in the layout.
                                    my_recycler_view.setVisibility(View.INVISIBLE);
                                }

                            } else if (policyResponse.response_code != null && policyResponse.response_code.equalsIgnoreCase(RequestURL.AUTHENTICATION_CODE)) {
                                // On the authentication code, show the message, open login and
                                // finish the host Activity.
                                Toast.makeText(mContext, policyResponse.response_message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                mContext.finish();
                            } else {
                                // Any other response code shows the server's own message.
                                Toast.makeText(mContext, policyResponse.response_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null response shows the generic try-again message.
                            Toast.makeText(mContext, mContext.getString(R.string.please_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
