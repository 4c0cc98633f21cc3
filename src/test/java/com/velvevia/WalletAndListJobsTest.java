/*
 * Robolectric tests that sign a fresh user in, build AppListScreenActivity and drive its drawer
 * screens against the shared backend object: wallet, notifications, history, terms and policy,
 * feedback, FAQs and milestones. They check views, toasts, alerts and what the backend kept.
 * openHome prepares each test's user and screen. openWallet and redeem fill and submit the wallet
 * form, whose mode is set beforehand by clicking a mode tab. Values that depend on a backend
 * answer are polled with waitFor, while refusals the screen makes itself are asserted at once. Two
 * tests recreate the activity inside a block holding the lock on backend.
 */
package com.velvevia;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.activity.LoginActivity;
import com.velvevia.adapter.NotificationsAdapter;
import com.velvevia.fragment.FAQFragment;
import com.velvevia.fragment.MilestonesFragment;
import com.velvevia.fragment.NotificationsFragment;
import com.velvevia.fragment.ReferAndEarnListFragment;
import com.velvevia.fragment.WalletFragment2;
import com.velvevia.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletAndListJobsTest extends AppTestCase {
    /**
     * Set by openHome, and by hand in one test. Later lookups such as backend.user(phone) and
     * direct call(..., token) requests use them to reach the same user.
     */
    private String phone, token;

    /**
     * A new phone per call keeps balances, recharges and notifications from carrying over between
     * tests. The credit is made before the activity is built, so the screen's first balance
     * already includes it. A credit of 0 skips the call.
     */
    private AppListScreenActivity openHome(int credit) throws Exception {
        phone = newPhone();
        token = signInWithProfile(phone);
        if (credit > 0) {
            backend.credit(phone, credit);
        }
        return Robolectric.buildActivity(AppListScreenActivity.class).setup().get();
    }

    /**
     * Looks the id up in the fragment's current view, so the fragment must already have created
     * its view; getView() is null before that.
     */
    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Fills the number and amount and presses OK. Which checks then run (mobile number, STD code,
     * account number) depends on the mode tab clicked before.
     */
    private static void redeem(View wallet, String number, String amount) {
        type(wallet, R.id.etMobileNo, number);
        type(wallet, R.id.etAmountToBeRedeemed, amount);
        wallet.findViewById(R.id.tvOk).performClick();
    }

    /**
     * Drawer position 4 is expected to open WalletFragment2. The wait on the isWallet preference
     * lets callers read the wallet view as soon as this returns.
     */
    private View openWallet(AppListScreenActivity home) throws Exception {
        final Fragment wallet = openDrawerItem(home, 4);
        assertTrue(wallet instanceof WalletFragment2);
        waitFor(() -> CommonUtils.getPreferencesBoolean(home, "isWallet"));
        return wallet.getView();
    }

    /**
     * With Rs 100 credited, each mode's validation is tried in turn: a five-digit number, an
     * amount of 10, 150 above the balance, and for landline a one-digit STD code and then a
     * missing account number. Only after that does a landline bill of 50 go through.
     */
    @Test
    public void walletModesShowTheirFieldsAndRefuseWhatTheyCannotPay() throws Exception {
        AppListScreenActivity home = openHome(100);
        View wallet = openWallet(home);
        assertEquals("Rs 100", text(wallet, R.id.tvAmount));
        Spinner operators = wallet.findViewById(R.id.spMobileOperator);
        assertEquals("Airtel", operators.getAdapter().getItem(0));

        redeem(wallet, "98765", "50");
        assertEquals(home.getString(R.string.enter_valid_mobile), latestAlert());
        // Unlike the other refusals, this one is not a dialog: the test expects the inline
        // tvAlertMsg to appear.
        redeem(wallet, "9876543210", "10");
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.tvAlertMsg).getVisibility());
        redeem(wallet, "9876543210", "150");
        assertEquals(home.getString(R.string.exceed_amount), latestAlert());

        wallet.findViewById(R.id.tvDTH).performClick();
        // Switching to DTH changes the number field's hint and refills the operator spinner, whose
        // first entry shows which list is loaded.
        assertEquals(home.getString(R.string.customer_id_dth_no), ((EditText) wallet.findViewById(R.id.etMobileNo)).getHint());
        assertEquals("Airtel Digital TV", operators.getAdapter().getItem(0));
        wallet.findViewById(R.id.tvLandLine).performClick();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.etSTD).getVisibility());
        type(wallet, R.id.etSTD, "0");
        // The account number field is still empty here, yet the short STD code is what gets
        // reported. Once "020" is typed, the missing account number is reported instead.
        redeem(wallet, "2345678", "50");
        assertEquals(home.getString(R.string.enter_valid_std_code), latestAlert());
        type(wallet, R.id.etSTD, "020");
        redeem(wallet, "2345678", "50");
        assertEquals(home.getString(R.string.enter_valid_customer_account_num), latestAlert());
        type(wallet, R.id.etPhoneCustomerAccountNo, "7001234");
        redeem(wallet, "2345678", "50");
        // 100 - 50 = 50 once the landline bill is paid.
        waitFor(() -> "Rs 50".equals(text(wallet, R.id.tvAmount)));
        // get(0) is this landline bill, so the attempts with 10 and 150 were stopped on the screen
        // and never recorded by the backend.
        JsonObject bill = backend.user(phone).getAsJsonArray("recharges").get(0).getAsJsonObject();
        assertEquals("020", bill.get("std_code").getAsString());
        assertEquals("7001234", bill.get("account_number").getAsString());
        wallet.findViewById(R.id.tvAirTime).performClick();
        assertEquals(View.GONE, operators.getVisibility());
        wallet.findViewById(R.id.tvPrepaidData).performClick();
        assertEquals("Airtel Data", operators.getAdapter().getItem(0));
        wallet.findViewById(R.id.tvPostPaid).performClick();
        assertEquals("Airtel Postpaid", operators.getAdapter().getItem(0));
    }

    /**
     * Opens the wallet from the toolbar icon instead of the drawer, then spends in steps: 100 - 50
     * = 50, a 60 refused on screen, and 50 - 30 = 20 by air time. After the backend's balance is
     * cut to 10, a 20 in each mode passes the screen's check but is refused by the backend.
     */
    @Test
    public void rechargeAndAirtimeSpendTheWalletAndAShortBalanceIsExplained() throws Exception {
        AppListScreenActivity home = openHome(100);
        home.findViewById(R.id.ivWallet).performClick();
        // Runs the pending fragment transaction so container_body holds the wallet before it is
        // looked up.
        shadowOf(getMainLooper()).idle();
        final View wallet = home.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        waitFor(() -> "Rs 100".equals(text(wallet, R.id.tvAmount)));

        redeem(wallet, "9876543210", "50");
        waitFor(() -> "Rs 50".equals(text(wallet, R.id.tvAmount)));
        assertEquals("Recharge Successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        redeem(wallet, "9876543210", "60");
        assertEquals(home.getString(R.string.exceed_amount), latestAlert());

        wallet.findViewById(R.id.tvAirTime).performClick();
        redeem(wallet, "9876543210", "30");
        waitFor(() -> "Rs 20".equals(text(wallet, R.id.tvAmount)));
        // Rs 10 of the 20 shown is spent elsewhere: the backend refuses what the screen allows
        backend.credit(phone, -10);
        // Prepaid and air time explain the backend's refusal differently. Prepaid shows a toast
        // here; air time shows an alert below whose positive button leads to refer-and-earn.
        wallet.findViewById(R.id.tvPrepaid).performClick();
        redeem(wallet, "9876543210", "20");
        waitForToast("Your wallet balance is too low for this recharge.");
        wallet.findViewById(R.id.tvAirTime).performClick();
        redeem(wallet, "9876543210", "20");
        waitForAlert("Your wallet balance is too low. Refer your friends to earn more.");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof ReferAndEarnListFragment);
    }

    /**
     * A backend refusal that arrives after the activity was recreated must still reach the user as
     * a toast.
     */
    @Test
    public void aRechargeRefusedAfterTheScreenTurnedIsStillExplained() throws Exception {
        phone = newPhone();
        signInWithProfile(phone);
        backend.credit(phone, 100);
        ActivityController<AppListScreenActivity> screen = Robolectric.buildActivity(AppListScreenActivity.class).setup();
        View wallet = openWallet(screen.get());
        waitFor(() -> "Rs 100".equals(text(wallet, R.id.tvAmount)));
        // The backend now holds 100 - 90 = 10 while the screen still shows 100. The 50 below
        // therefore passes the screen's check and is refused by the backend.
        backend.credit(phone, -90);
        // the backend answers only once the screen has turned
        synchronized (backend) {
            redeem(wallet, "9876543210", "50");
            screen.recreate();
        }
        waitForToast("Your wallet balance is too low for this recharge.");
    }

    /**
     * An unseen count of 4 is saved before the activity is built, so the badge starts visible. 27
     * recharges made straight through the API create the notifications, which the screen then
     * pages 20 at a time.
     */
    @Test
    public void notificationsComeInPagesOfTwentyWithStarsAndTheBellClearsTheBadge() throws Exception {
        CommonUtils.saveIntPreferences(app, "notificationCount", 4);
        AppListScreenActivity home = openHome(1000);
        // The service number ends in 10 + i: i = 0 gives 9876543210 and i = 26 gives 9876543236.
        // Each recharge is 20, and 27 × 20 = 540 fits in the 1000 credited.
        for (int i = 0; i < 27; i++) {
            JsonObject recharge = new JsonObject();
            recharge.addProperty("url", "https://recharge.example/api?operator=AT&service=98765432" + (10 + i) + "&amount=20&orderid=" + i);
            call("POST", "zolo_api.json", recharge, token);
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNotificationUnseen).getVisibility());
        home.findViewById(R.id.ivBell).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.tvNotificationUnseen).getVisibility());
        assertEquals(0, CommonUtils.getIntPreferences(app, "notificationCount"));
        // Lets the fragment transaction started by the bell finish before container_body is read.
        shadowOf(getMainLooper()).idle();
        Fragment notifications = home.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(notifications instanceof NotificationsFragment);
        final RecyclerView rows = list(notifications, R.id.rvNotification);
        // The first page holds 20 of the 27.
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        // Newest first: position 0 is the last recharge, i = 26.
        assertTrue(text(newest, R.id.tvNotificationAward).contains("9876543236"));
        assertEquals(R.mipmap.ic_star_blue, shadowOf(((ImageView) newest.findViewById(R.id.ivRating)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_star_red, shadowOf(((ImageView) rows.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.ivRating)).getDrawable()).getCreatedFromResId());

        // Two rounds check that paging still works after a pull-to-refresh has reset the list to
        // its first page.
        for (int round = 0; round < 2; round++) {
            waitFor(() -> {
                // Scrolls to the last row on every poll until the second page of 7 has arrived: 20
                // + 7 = 27.
                rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
                return rows.getAdapter().getItemCount() == 27;
            });
            rows.scrollToPosition(26);
            shadowOf(getMainLooper()).idle();
            // Position 26 is the oldest notification, the first recharge, i = 0.
            assertTrue(text(rows.findViewHolderForAdapterPosition(26).itemView, R.id.tvNotificationAward).contains("9876543210"));
            rows.scrollToPosition(0);
            ((NotificationsFragment) notifications).onRefresh();
            // After onRefresh the list is back to the first page only, 20 rows.
            waitFor(() -> rows.getAdapter().getItemCount() == 20);
        }

        // the open row keeps its notification when one above it is removed, and a tap opens the tapped one
        NotificationsAdapter adapter = (NotificationsAdapter) rows.getAdapter();
        // The row at position 2 is opened. Its award text is later expected in the open row's
        // tvNotificationMoreLine.
        String third = text(row(rows, 2), R.id.tvNotificationAward);
        row(rows, 2).findViewById(R.id.llNotificationMain).performClick();
        // Removing position 0 moves the open notification from position 2 to position 1.
        adapter.delete(0);
        // Called only for its effect on the list; the returned row is not used.
        row(rows, 18);
        assertEquals(third, text(row(rows, 1), R.id.tvNotificationMoreLine));
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.tvNotificationMoreLine).getVisibility());
        // A second removal leaves the first-page rows that started at positions 2 to 19 at
        // positions 0 to 17. Position 2 therefore now holds the one that started at 4, and tapping
        // it must open that one.
        adapter.delete(0);
        String fourth = text(row(rows, 2), R.id.tvNotificationAward);
        row(rows, 2).findViewById(R.id.llNotificationMain).performClick();
        assertEquals(fourth, text(row(rows, 2), R.id.tvNotificationMoreLine));
        assertEquals(View.VISIBLE, row(rows, 2).findViewById(R.id.tvNotificationMoreLine).getVisibility());
    }

    /**
     * One offer click, then an install report and a data report for the same offer, must show as
     * two history rows, one per reward.
     */
    @Test
    public void historyHasOneRowPerEarning() throws Exception {
        AppListScreenActivity home = openHome(0);
        JsonObject click = new JsonObject();
        click.addProperty("offer_id", "103");
        call("POST", "tracking_link.json", click, token);
        // Installed, not uninstalled, and with a data_usage value; the same body goes to both
        // report endpoints.
        JsonObject report = com.google.gson.JsonParser.parseString("{\"offers\":[{\"offer_id\":\"103\",\"install_status\":\"true\","
                + "\"uninstalled\":\"false\",\"data_usage\":\"1.5\"}]}").getAsJsonObject();
        call("POST", "check_install.json", report, token);
        call("POST", "data_usege.json", report, token);
        final Fragment history = openDrawerItem(home, 6);
        final RecyclerView rows = list(history, R.id.rv_history);
        // Two rows: the install first, then the data usage.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        View install = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cricket Live", text(install, R.id.tvAppName));
        assertEquals("Install", text(install, R.id.tvOption));
        assertEquals("10", text(install, R.id.tvAmount));
        assertEquals("Data Usage", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tvOption));
        assertEquals("2", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tvAmount));
    }

    /**
     * Drawer items 7 and 8 must show the content texts held in the backend's catalogue and set the
     * isTerms and isPolicy preferences.
     */
    @Test
    public void termsAndPrivacyPolicyShowTheBackendsTexts() throws Exception {
        AppListScreenActivity home = openHome(0);
        final Fragment terms = openDrawerItem(home, 7);
        final String termsText = backend.catalogue.getAsJsonObject("terms").get("content").getAsString();
        waitFor(() -> termsText.equals(text(terms.getView(), R.id.terms_condition)));
        assertTrue(CommonUtils.getPreferencesBoolean(app, "isTerms"));
        final Fragment policy = openDrawerItem(home, 8);
        final String policyText = backend.catalogue.getAsJsonObject("policies").get("content").getAsString();
        waitFor(() -> policyText.equals(text(policy.getView(), R.id.tvPrivacyPolicy)));
        assertTrue(CommonUtils.getPreferencesBoolean(app, "isPolicy"));
    }

    /**
     * The button checks the category first, then the text. Once sent, the text field is emptied
     * and the backend keeps both the category and the text.
     */
    @Test
    public void feedbackNeedsTextAndResetsTheFormOnceSent() throws Exception {
        AppListScreenActivity home = openHome(0);
        final View feedback = openDrawerItem(home, 9).getView();
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please select the category.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((Spinner) feedback.findViewById(R.id.sp_categories)).setSelection(1);
        // Position 1 is the category the backend records below as Complain.
        feedback.findViewById(R.id.bt_submit).performClick();
        assertEquals("Please write your feedback.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback, "The recharge took an hour.");
        feedback.findViewById(R.id.bt_submit).performClick();
        waitForToast("Mail send successfully");
        assertEquals("", text(feedback, R.id.et_feedback));
        JsonObject sent = backend.user(phone).getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("Complain", sent.get("category").getAsString());
        assertEquals("The recharge took an hour.", sent.get("content").getAsString());
    }

    /**
     * A refresh must replace the entries, not add to them: the counts stay at 4 FAQs and 3
     * milestones once the dialog has closed.
     */
    @Test
    public void faqsAndMilestonesListTheBackendsEntriesAndRefresh() throws Exception {
        AppListScreenActivity home = openHome(0);
        final Fragment faq = openDrawerItem(home, 10);
        final RecyclerView faqs = list(faq, R.id.rvFaq);
        waitFor(() -> faqs.getAdapter().getItemCount() == 4);
        assertEquals("Ques  :  How do I earn money?", text(faqs.findViewHolderForAdapterPosition(0).itemView, R.id.tvQues));
        ((FAQFragment) faq).onRefresh();
        // The count is read only after a dialog has appeared and then closed again.
        waitFor(() -> latestDialog() != null && !latestDialog().isShowing());
        assertEquals(4, faqs.getAdapter().getItemCount());

        final Fragment milestones = openDrawerItem(home, 13);
        assertTrue(String.valueOf(milestones), milestones instanceof MilestonesFragment);
        final RecyclerView rows = list(milestones, R.id.rvMilestone);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Invite 5 friends and earn Rs 20", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tvInviteFriends));
        ((MilestonesFragment) milestones).onRefresh();
        waitFor(() -> latestDialog() != null && !latestDialog().isShowing());
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    /**
     * With no active network, each list screen's onRefresh must turn its spinner off before
     * returning. The assertion comes right after the call, with no wait.
     */
    @Test
    public void aPullWhileOfflineStopsTheSpinner() throws Exception {
        AppListScreenActivity home = openHome(0);
        // A null active network is how ConnectivityManager reports being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Each of these drawer items must open a screen with an slRefresh layout that implements
        // OnRefreshListener, or the cast below throws.
        for (int item : new int[] {5, 6, 10, 13}) {
            Fragment screen = openDrawerItem(home, item);
            SwipeRefreshLayout pull = screen.getView().findViewById(R.id.slRefresh);
            pull.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
            assertFalse(screen.toString(), pull.isRefreshing());
        }
    }

    /**
     * Each listed drawer item gets a new user and activity, and the saved token is replaced with
     * the string expired. The item is opened and the activity recreated inside the block holding
     * backend's lock. The instance taken before recreation must end up finishing.
     */
    @Test
    public void aScreenTurnedWhileItsAnswerIsOnTheWayStillReturnsToLoginWhenTheSessionHasExpired() throws Exception {
        for (int item : new int[] {1, 2, 4, 5, 6, 10, 13}) {
            signInWithProfile(newPhone());
            ActivityController<AppListScreenActivity> screen = Robolectric.buildActivity(AppListScreenActivity.class).setup();
            final AppListScreenActivity turned = screen.get();
            CommonUtils.savePreferencesString(app, "access_token", "expired");
            // the backend answers only once the screen has turned
            synchronized (backend) {
                openDrawerItem(turned, item);
                screen.recreate();
            }
            // Polls the instance taken before recreate(), not the new one that screen now holds.
            waitFor(turned::isFinishing);
        }
    }

    /**
     * Opening the FAQ with a token the backend rejects must finish the activity and start
     * LoginActivity.
     */
    @Test
    public void anExpiredSessionOnAListScreenReturnsToLogin() throws Exception {
        AppListScreenActivity home = openHome(0);
        CommonUtils.savePreferencesString(app, "access_token", "expired");
        openDrawerItem(home, 10);
        waitFor(home::isFinishing);
        Intent next;
        // Skips any other activities started first. If none is LoginActivity, next ends null and
        // the line below throws instead of comparing.
        while ((next = nextStarted(home)) != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
