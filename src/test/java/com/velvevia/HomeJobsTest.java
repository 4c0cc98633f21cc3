/*
 * Exercises the signed-in home screen end to end under Robolectric. openHome signs in a fresh user
 * with a saved profile, keeps the token for direct backend calls and the activity controller for
 * recreate or destroy, then builds the screen. pages, offerList, shown and openDetail find the tab
 * pages, the offer list and the fragment in container_body, idling the main looper so that clicks
 * and fragment commits take effect. waitFor polls until backend answers have been bound, and each
 * test then clicks views and checks what is shown, the intents started, and the toasts and
 * dialogs.
 */
package com.velvevia;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.activity.LoginActivity;
import com.velvevia.adapter.AppListFragmentTopAdapter;
import com.velvevia.fragment.AppDescriptionFragment;
import com.velvevia.fragment.AppListTopFragment;
import com.velvevia.fragment.CustomTabFragment;
import com.velvevia.fragment.EditProfileFragment;
import com.velvevia.fragment.PendingAmountFragment;
import com.velvevia.fragment.ReferAndEarnListFragment;
import com.velvevia.model.OfferListModel;
import com.velvevia.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestCase {
    /**
     * Set by openHome; sent as ACCESSTOKEN when a test calls the backend itself.
     */
    private String token;
    /**
     * Kept so a test can turn the screen with recreate or destroy it after openHome.
     */
    private ActivityController<AppListScreenActivity> screen;

    private AppListScreenActivity openHome() throws Exception {
        token = signInWithProfile(newPhone());
        screen = Robolectric.buildActivity(AppListScreenActivity.class).setup();
        return screen.get();
    }

    /** Installs an app whose activity answers the filter. */
    private void installActivity(ComponentName activity, IntentFilter filter) throws Exception {
        // Implicit activity intents resolve only against filters that include the default
        // category, so without it the installed app would not be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The tab pages of this type that the home screen holds. */
    private static <T extends Fragment> List<T> pages(AppListScreenActivity home, Class<T> type) {
        List<T> pages = new ArrayList<>();
        // Tab pages are children of the top-level fragments, so each top fragment's child manager
        // is searched; the list keeps that order.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    pages.add(type.cast(page));
                }
            }
        }
        return pages;
    }

    private static RecyclerView offerList(AppListScreenActivity home) {
        // Takes the first offer-list page; the exit test checks that only one exists after going
        // back.
        return pages(home, AppListTopFragment.class).get(0).getView().findViewById(R.id.rv_notification);
    }

    private static Fragment shown(AppListScreenActivity home) {
        // Idling first lets a fragment transaction posted by a click commit before the container
        // is read.
        shadowOf(getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private View openDetail(AppListScreenActivity home, final String title) throws Exception {
        final RecyclerView list = offerList(home);
        // The offers come from the backend, so the first row can be clicked only once the list has
        // items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.llTop).performClick();
        final Fragment detail = shown(home);
        assertTrue(detail instanceof AppDescriptionFragment);
        // The detail's name is filled in by a later answer, so the wait compares it with the
        // expected title instead of reading it once.
        waitFor(() -> title.equals(text(detail.getView(), R.id.tv_site_name)));
        return detail.getView();
    }

    @Test
    public void homeShowsToolbarBadgeAndSwitchesTabsByClick() throws Exception {
        // Seeded before the screen opens, so the badge must show the stored count as soon as the
        // screen is created.
        CommonUtils.saveIntPreferences(app, "notificationCount", 3);
        AppListScreenActivity home = openHome();
        assertEquals(home.getString(R.string.app_list_screen), text(home.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNotificationUnseen).getVisibility());
        assertEquals("3", text(home.getWindow().getDecorView(), R.id.tvNotificationUnseen));
        ViewPager pager = home.findViewById(R.id.pager);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        // Clicking 1, 0 and then 1 again checks switching in both directions; after each click
        // only the selected tab's icon is the white one.
        for (int tab : new int[] {1, 0, 1}) {
            strip.getChildAt(tab).performClick();
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < 2; i++) {
                assertEquals(i == tab, iconColour(strip.getChildAt(i)) == 0xffffff);
            }
        }
    }

    private static int iconColour(View tab) throws Exception {
        ImageView icon = tab.findViewById(R.id.maximCustomTabImg);
        // The shadow records which resource the drawable came from. Its entry name locates the PNG
        // in the source tree, read relative to the working directory, and the centre pixel's RGB
        // is returned with alpha masked off.
        String name = icon.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
        BufferedImage png = ImageIO.read(new File("src/main/res/mipmap/" + name + ".png"));
        return png.getRGB(png.getWidth() / 2, png.getHeight() / 2) & 0xffffff;
    }

    @Test
    public void offersComeInPagesOfTenWithoutInstalledAppsAndRefreshStartsAgain() throws Exception {
        // An installed offer must be left out of the list; this one's title is checked as absent
        // at the end.
        installPackage("com.example.quickcart");
        // every offer of the second page is installed too, so the third page comes next
        com.google.gson.JsonArray offers = backend.catalogue.getAsJsonArray("offers");
        for (int i = 10; i < 20; i++) {
            installPackage(offers.get(i).getAsJsonObject().get("package_name").getAsString());
        }
        AppListScreenActivity home = openHome();
        final RecyclerView list = offerList(home);
        // Waits for the first page; nine rows is what a page of ten gives with one offer left out.
        waitFor(() -> list.getAdapter().getItemCount() >= 9);
        // Eleven packages are installed, so a catalogue of 30 offers would give a full list of 19
        // rows.
        final int all = offers.size() - 11;
        waitFor(() -> {
            // Each poll scrolls to the last row so the endless-scroll listener asks for the next
            // page, until every offer that isn't installed is shown.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == all;
        });
        // the list grew where it was scrolled to
        assertTrue(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() >= 8);

        AppListTopFragment fragment = pages(home, AppListTopFragment.class).get(0);
        // a pull to refresh starts from the top of the list
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        fragment.onRefresh();
        // Shrinking below the full count shows that the refresh restarted from the first page
        // instead of appending.
        waitFor(() -> list.getAdapter().getItemCount() < all);
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == all;
        });
        // After the refresh every row must hold a different title; a duplicated page would make
        // the set smaller than all.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < all; i++) {
            titles.add(text(row(list, i), R.id.tvSiteName2));
        }
        assertEquals(all, titles.size());
        // The installed titles must be absent and a title that isn't installed must be present.
        assertTrue(!titles.contains("Quick Cart") && !titles.contains("Bill Pay") && titles.contains("Gold Rate"));
    }

    @Test
    public void aRowKeepsItsOwnOfferAfterAnEarlierRowIsRemovedOrItsOfferComesBare() throws Exception {
        AppListScreenActivity home = openHome();
        final RecyclerView list = offerList(home);
        // Also waits for the first row's icon, so there is a loaded image for the bare update to
        // clear.
        waitFor(() -> list.getAdapter().getItemCount() > 2
                && ((ImageView) row(list, 0).findViewById(R.id.ivWebSiteIcon2)).getDrawable() != null);
        AppListFragmentTopAdapter adapter = (AppListFragmentTopAdapter) list.getAdapter();
        // The adapter's backing list is reached by reflection so the offer can be changed in
        // place.
        List<OfferListModel> offers = ReflectionHelpers.getField(adapter, "data");
        // the row that showed an offer with a description and an icon now shows one with neither
        offers.get(0).short_desc = null;
        offers.get(0).image1 = null;
        // With a payload the change is bound to the row's existing holder, which is where stale
        // text or an old image could remain.
        adapter.notifyItemChanged(0, "bare");
        assertEquals("", text(row(list, 0), R.id.tvSiteDetail2));
        // Waiting a second gives any image load still running for the old icon time to land; the
        // icon must stay empty.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(((ImageView) row(list, 0).findViewById(R.id.ivWebSiteIcon2)).getDrawable());

        // Row 1 is bound before the delete, so the row that moves up to position 0 already has a
        // holder.
        row(list, 1);
        adapter.delete(0);
        final String next = text(row(list, 0), R.id.tvSiteName2);
        // The click must open the offer now at position 0, not the removed one.
        row(list, 0).findViewById(R.id.llTop).performClick();
        final Fragment detail = shown(home);
        waitFor(() -> next.equals(text(detail.getView(), R.id.tv_site_name)));
    }

    @Test
    public void anOfferRowOpensItsDetailWithTheRewardsItHas() throws Exception {
        AppListScreenActivity home = openHome();
        View detail = openDetail(home, "Quick Cart");
        // This offer has only install and register rewards, so the retention and data-usage
        // sections are hidden while the download button shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_install).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_register).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_retention).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_data_usage).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_download).getVisibility());
    }

    @Test
    public void downloadFollowsTheTrackingLinkToTheStoreOrOpensItAfterTwentyFiveSeconds() throws Exception {
        AppListScreenActivity home = openHome();
        View detail = openDetail(home, "Quick Cart");
        final WebView web = detail.findViewById(R.id.webView1);
        detail.findViewById(R.id.tv_download).performClick();
        // The download click loads the offer's tracking link, served by the backend, in the
        // detail's WebView.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String tracking = shadowOf(web).getLastLoadedUrl();
        assertTrue(tracking.startsWith(backend.baseUrl));

        // the WebView follows the tracking link; its redirect is a store link
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, storeLink(tracking));
        // A store link from the redirect is opened as a VIEW intent for the offer's package,
        // carrying a referrer.
        Intent market = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getData().toString().startsWith("market://details?id=com.example.quickcart&referrer="));
        // Once the store has opened, the 25-second fallback must start nothing more.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertNull(nextStarted(home));

        // Resets the last loaded URL so the next wait sees the tracking link load again.
        web.loadUrl("about:blank");
        detail.findViewById(R.id.tv_download).performClick();
        waitFor(() -> tracking.equals(shadowOf(web).getLastLoadedUrl()));
        // No redirect is followed this time, so after 25 seconds the tracking link itself is
        // opened.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertEquals(Uri.parse(tracking), nextStarted(home).getData());
    }

    /** Where the tracking link redirects: a store link. */
    private static String storeLink(String tracking) throws Exception {
        HttpURLConnection hop = (HttpURLConnection) new URL(tracking).openConnection();
        // Redirects are not followed, so the Location header of the first response, the store
        // link, can be read.
        hop.setInstanceFollowRedirects(false);
        return hop.getHeaderField("Location");
    }

    @Test
    public void aDownloadWithoutTheOfferDetailsWaitsForTheTimerAndATurnedScreenDropsIt() throws Exception {
        AppListScreenActivity home = openHome();
        final RecyclerView list = offerList(home);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // offline when the offer opens, so its details never come
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        network.setActiveNetworkInfo(null);
        row(list, 0).findViewById(R.id.llTop).performClick();
        View detail = shown(home).getView();
        // The device is back online before the download, so only the offer's details were missed.
        network.setActiveNetworkInfo(online);
        final WebView web = detail.findViewById(R.id.webView1);
        detail.findViewById(R.id.tv_download).performClick();
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String tracking = shadowOf(web).getLastLoadedUrl();
        // Without the details, the store link is not opened when the redirect arrives; only the
        // timer opens the tracking link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, storeLink(tracking));
        assertNull(nextStarted(home));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertEquals(Uri.parse(tracking), nextStarted(home).getData());

        // the screen turns while the link waits: the screen that is gone opens nothing
        web.loadUrl("about:blank");
        detail.findViewById(R.id.tv_download).performClick();
        waitFor(() -> tracking.equals(shadowOf(web).getLastLoadedUrl()));
        // Destroys this activity and builds a new one while the timer runs; the old instance must
        // start nothing.
        screen.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertNull(nextStarted(home));
    }

    @Test
    public void aSessionThatExpiresWhileTheOfferScreenTurnsStillReturnsToLogin() throws Exception {
        AppListScreenActivity home = openHome();
        // The saved token is replaced by one the backend rejects.
        CommonUtils.savePreferencesString(app, "access_token", "expired");
        com.velvevia.modelevents.DownloadEvent event = new com.velvevia.modelevents.DownloadEvent();
        event.id = "101";
        // the backend answers only once the screen has turned
        synchronized (backend) {
            // Posting opens the offer detail on this thread, so it is shown while the lock is
            // still held.
            EventBus.getDefault().post(event);
            assertTrue(shown(home) instanceof AppDescriptionFragment);
            // Turned before the backend can answer, so the rejection reaches a recreated screen.
            screen.recreate();
        }
        // Polls the original instance's started intents until one of them targets LoginActivity.
        waitFor(() -> {
            Intent next = nextStarted(home);
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void anUnknownOfferAndAFailedTrackingCallShowTheirMessages() throws Exception {
        AppListScreenActivity home = openHome();
        com.velvevia.modelevents.DownloadEvent event = new com.velvevia.modelevents.DownloadEvent();
        // The backend has no offer with id 999, so the detail opens with a not-found toast and its
        // download has no link.
        event.id = "999";
        de.greenrobot.event.EventBus.getDefault().post(event);
        View detail = shown(home).getView();
        waitForToast("Offer not found.");
        detail.findViewById(R.id.tv_download).performClick();
        waitForToast("Not a valid URL.");
    }

    @Test
    public void referAndEarnShowsTheLinkAndRewardsAndSharesIt() throws Exception {
        AppListScreenActivity home = openHome();
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        strip.getChildAt(1).performClick();
        final View refer = pages(home, ReferAndEarnListFragment.class).get(0).getView();
        // The referral link comes from the backend; the wait ends once the link contains a
        // referrer.
        waitFor(() -> text(refer, R.id.tvUrl).contains("referrer="));
        final String link = text(refer, R.id.tvUrl);
        RecyclerView rewards = refer.findViewById(R.id.my_recycler_view);
        assertEquals(3, rewards.getAdapter().getItemCount());
        assertTrue(text(row(rewards, 0), R.id.tv_text).startsWith("Earn Rs 5 when you refer"));

        // Copying puts the exact link on the clipboard.
        refer.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With checking on, an intent that no activity answers fails to start, so each share
        // button falls back to a not-installed toast.
        shadowOf(app).checkActivities(true);
        refer.findViewById(R.id.llWhatsApp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        // Once an app with a send filter for plain text exists, sharing targets its package and
        // ends the text with the link.
        installActivity(new ComponentName("com.whatsapp", "com.whatsapp.Share"), send);
        refer.findViewById(R.id.llWhatsApp).performClick();
        Intent shared = nextStarted(home);
        assertEquals("com.whatsapp", shared.getPackage());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        refer.findViewById(R.id.llFb).performClick();
        assertEquals("Facebook have not been installed.", ShadowToast.getTextOfLatestToast());
        refer.findViewById(R.id.llWechat).performClick();
        assertEquals("Wechat have not been installed.", ShadowToast.getTextOfLatestToast());
        // Checking is off again, so the chooser and the link's VIEW intent are recorded without
        // any activity resolving them.
        shadowOf(app).checkActivities(false);
        refer.findViewById(R.id.llMore).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(home).getAction());
        refer.findViewById(R.id.flReferalLink).performClick();
        assertEquals(Uri.parse(link), nextStarted(home).getData());
    }

    @Test
    public void referOnAnOfferRowAndTheDrawerItemOpenReferAndEarn() throws Exception {
        AppListScreenActivity home = openHome();
        final RecyclerView list = offerList(home);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Refer on an offer row and drawer row 2 must both open the refer screen with its link.
        row(list, 0).findViewById(R.id.tvRefer).performClick();
        final Fragment fromRow = shown(home);
        assertTrue(fromRow instanceof ReferAndEarnListFragment);
        waitFor(() -> text(fromRow.getView(), R.id.tvUrl).contains("referrer="));
        final Fragment fromDrawer = openDrawerItem(home, 2);
        assertTrue(fromDrawer instanceof ReferAndEarnListFragment);
        waitFor(() -> text(fromDrawer.getView(), R.id.tvUrl).contains("referrer="));
    }

    @Test
    public void pendingOffersShowTheTotalAndTheirOwnRowsAndOpenDetailWithoutDownload() throws Exception {
        AppListScreenActivity home = openHome();
        // Records clicks on offers 101 to 115 so the backend has pending offers for this user.
        for (int id = 101; id <= 115; id++) {
            JsonObject click = new JsonObject();
            click.addProperty("offer_id", String.valueOf(id));
            call("POST", "tracking_link.json", click, token);
        }
        JsonObject answer = call("GET", "pending_amount.json", null, token);
        final List<String> withRewards = new ArrayList<>();
        for (com.google.gson.JsonElement offer : answer.getAsJsonArray("pending_amount")) {
            // Only offers with more than four fields are expected as rows, in the backend's order.
            if (offer.getAsJsonObject().size() > 4) {
                withRewards.add(offer.getAsJsonObject().get("offer_name").getAsString());
            }
        }
        final Fragment pending = openDrawerItem(home, 3);
        assertTrue(pending instanceof PendingAmountFragment);
        final RecyclerView rows = pending.getView().findViewById(R.id.rvPending);
        waitFor(() -> rows.getAdapter().getItemCount() == withRewards.size());
        // The heading must show the backend's total_ammount exactly.
        assertEquals("Pending Amount Rs. " + answer.get("total_ammount").getAsString(), text(pending.getView(), R.id.tvTotalAmount));
        for (int i = 0; i < withRewards.size(); i++) {
            assertEquals(withRewards.get(i), text(row(rows, i), R.id.tvPendingAppName));
        }
        row(rows, 0).findViewById(R.id.llNotificationMain).performClick();
        final Fragment detail = shown(home);
        waitFor(() -> "Quick Cart".equals(text(detail.getView(), R.id.tv_site_name)));
        // The detail opened from a pending offer hides the download button.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.tv_download).getVisibility());
    }

    @Test
    public void rateUsOpensTheStoreOrTheWebPage() throws Exception {
        AppListScreenActivity home = openHome();
        openDrawerItem(home, 11);
        // With activity checks off, the store link is recorded as started.
        assertEquals("market://details?id=com.velvevia", nextStarted(home).getData().toString());

        // With checks on, the store link can't start, so the app falls back to the web page, which
        // an installed app with an http VIEW filter answers.
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        installActivity(new ComponentName("com.example.browser", "com.example.browser.Main"), web);
        openDrawerItem(home, 11);
        assertEquals("http://play.google.com/store/apps/details?id=com.velvevia", nextStarted(home).getData().toString());
    }

    @Test
    public void exitAsksFirstAndBackReturnsToTheTabsThenAsksToExit() throws Exception {
        AppListScreenActivity home = openHome();
        assertTrue(openDrawerItem(home, 1) instanceof EditProfileFragment);
        // Back from a drawer screen returns to the tab screen with exactly one offer page, not a
        // second copy.
        home.onBackPressed();
        assertTrue(shown(home) instanceof CustomTabFragment);
        assertEquals(1, pages(home, AppListTopFragment.class).size());
        // Back from the tabs asks before exiting, and No leaves the activity running.
        home.onBackPressed();
        assertEquals("Are you sure want to exit?", text(latestDialog().getWindow().getDecorView(), R.id.tvMessage));
        latestDialog().findViewById(R.id.tvNo).performClick();
        assertTrue(!home.isFinishing());

        // Drawer row 12 asks the same question, and Yes finishes the activity.
        openDrawerItem(home, 12);
        latestDialog().findViewById(R.id.tvYes).performClick();
        assertTrue(home.isFinishing());
        // Destroying the activity must unregister it from EventBus.
        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(home));
    }
}
