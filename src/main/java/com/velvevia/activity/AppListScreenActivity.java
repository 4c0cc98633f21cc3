/*
 * Runs the app's main screen: a toolbar with a title, wallet and bell icons and an optional tab
 * strip, a navigation drawer, and a body container whose fragment is swapped by drawer picks, icon
 * taps and EventBus events. onCreate marks the login in preferences, schedules an alarm, reads the
 * stored unseen count and registers for events. It then binds views and listeners, wires the
 * drawer and shows index 0. Each switch resizes container_toolbar and replaces the body. The
 * fragment field records the last body so the back key can choose between the exit dialog and
 * returning to index 0.
 */
package com.velvevia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevia.R;
import com.velvevia.adapter.SlidingTabLayout;
import com.velvevia.fragment.AppDescriptionFragment;
import com.velvevia.fragment.CustomTabFragment;
import com.velvevia.fragment.DrawerFragment;
import com.velvevia.fragment.EditProfileFragment;
import com.velvevia.fragment.FAQFragment;
import com.velvevia.fragment.FeedbackFragment;
import com.velvevia.fragment.HistoryFragment;
import com.velvevia.fragment.MilestonesFragment;
import com.velvevia.fragment.NotificationsFragment;
import com.velvevia.fragment.PendingAmountFragment;
import com.velvevia.fragment.PrivacyPolicyFragment;
import com.velvevia.fragment.ReferAndEarnListFragment;
import com.velvevia.fragment.TermsAndConditionsFragment;
import com.velvevia.fragment.WalletFragment2;
import com.velvevia.modelevents.DownloadEvent;
import com.velvevia.modelevents.ReferAndEarnEvent;
import com.velvevia.modelevents.SetNotificationCountEvent;
import com.velvevia.utils.CommonUtils;

import de.greenrobot.event.EventBus;

/**
 * Receives drawer selections through onDrawerItemSelected and icon taps through onClick, and is
 * registered with EventBus for three event types.
 */
public class AppListScreenActivity extends AppCompatActivity  implements View.OnClickListener, DrawerFragment.FragmentDrawerListener {
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    private ImageView ivWallet, ivBell;
    private TextView tvTitle, tvNotificationUnseen;
    /**
     * Unseen notification count, loaded from preferences in onCreate and overwritten by
     * SetNotificationCountEvent; the badge shows it only when it is positive.
     */
    private int notificationCount;
    /**
     * Field initializers run at construction, so this already refers to the activity before
     * onCreate.
     */
    private Context mContext = this;
    private SlidingTabLayout tabs;
    private String TAG = AppListScreenActivity.class.getSimpleName();
    public static int position = 0;
    private View containerView;
    private LinearLayout container_toolbar;
    /**
     * Replaced by a new LayoutParams object on every screen switch; never read back.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Last body fragment placed by displayView (non-null only), the wallet and bell taps, or the
     * two screen-changing events; onPopBackFragment reads it to decide what back does.
     */
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_list_screen_activity);

        // Rewritten to true every time this screen is created.
        CommonUtils.savePreferencesBoolean(mContext,"isLogin",true);
        CommonUtils.scheduleAlarmService(mContext);

        // Read before getId runs, so getId can decide whether to show the badge.
        notificationCount=CommonUtils.getIntPreferences(this,"notificationCount");
        try {
            // A registration failure is only logged, so the screen still opens but the
            // onEventMainThread handlers never fire. onDestroy unregisters.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getId must come before setListener and displayView, which use the views it finds, and
        // before setSupportActionBar, which needs mToolbar.
        getId();
        setListener();
        // The getSupportActionBar calls below and in loadFragment depend on the toolbar being
        // installed here; the try blocks absorb a null action bar.
        setSupportActionBar(mToolbar);

        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drawer fragment is looked up in the layout inflated by setContentView, so that call
        // has to happen first.
        DrawerFragment drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // Routes drawer picks to onDrawerItemSelected, which passes them straight to displayView.
        drawerFragment.setDrawerListener(this);
        CommonUtils.hideSoftKeyboard(this);
        // Opens on the tab screen, which also puts a first entry on the back stack.
        displayView(0);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setListener() {
        ivBell.setOnClickListener(this);
        ivWallet.setOnClickListener(this);
        tvNotificationUnseen.setOnClickListener(this);
    }

    private void getId() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        containerView = findViewById(R.id.fragment_navigation_drawer);
        container_toolbar = (LinearLayout) findViewById(R.id.container_toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ivBell = (ImageView) findViewById(R.id.ivBell);
        ivWallet = (ImageView) findViewById(R.id.ivWallet);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvNotificationUnseen=(TextView)findViewById(R.id.tvNotificationUnseen);
        // A zero or negative count leaves the badge as the layout defines it.
        if (notificationCount>0)
        {
            tvNotificationUnseen.setVisibility(View.VISIBLE);
            tvNotificationUnseen.setText(notificationCount+"");
        }

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        // The drawer position is used directly as the switch index, so the drawer's item order
        // must match the cases in displayView.
        displayView(position);
    }

    //setting fragment container.
    private void displayView(int index) {
        // Index 11, index 12 and unknown indexes leave it null, so loadFragment does nothing and
        // the tracked fragment stays the one on screen.
        Fragment fragment = null;
        // Cases 12 and default keep app_name, but their fragment stays null, so loadFragment never
        // applies this title.
        String title = getString(R.string.app_name);

        //setting different fragment
        switch (index) {
            case 0:
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                mToolbar.setBackgroundResource(R.color.toolbarColor);
                try {
                    getSupportActionBar().setTitle(getString(R.string.app_list_screen));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                container_toolbar.setBackgroundResource(R.color.newThemeColor);
                // Layout-param heights are in pixels; a 112 toolbar plus a 96 tab strip gives
                // container_toolbar a height of 208, so the tabs fit under the toolbar.
                int toolbarheight = mToolbar.getLayoutParams().height;
                int tabheight = tabs.getLayoutParams().height;
                int height = toolbarheight + tabheight;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);

                fragment = new CustomTabFragment();
                // CustomTabFragment receives the index, always 0 here, under the key "position".
                Bundle bundle = new Bundle();
                bundle.putInt("position", index);
                fragment.setArguments(bundle);

                // Only this case closes the drawer from this method.
                mDrawerLayout.closeDrawer(containerView);
                // Only case 1 also changes tab visibility, hiding it; the other cases just shrink
                // container_toolbar to the toolbar's own height.
                tabs.setVisibility(View.VISIBLE);
                break;

            case 1:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                // Hides the tab strip; the container is then set to the toolbar height again with
                // the same value.
                tabs.setVisibility(View.GONE);
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                container_toolbar.setLayoutParams(params);
                fragment = new EditProfileFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                break;

            case 2:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new ReferAndEarnListFragment();
                bundle = new Bundle();
                // The ReferAndEarnEvent handler passes the same "screen" value.
                bundle.putString("screen", "Drawer");
                fragment.setArguments(bundle);
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);

                break;
            case 3:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new PendingAmountFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                break;
            case 4:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new WalletFragment2();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);

                break;
            case 5:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new NotificationsFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                break;
            case 6:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new HistoryFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                break;
            case 7:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new TermsAndConditionsFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);

                break;
            case 8:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new PrivacyPolicyFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);

                break;
            case 9:
                fragment = new FeedbackFragment();
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);

                break;
            case 10:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new FAQFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);

                break;
            case 11:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);

                // Tries the store app's market scheme for this package first and falls back to the
                // web page when no activity handles that URI.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW).setData(uri);

                try {
                    startActivity(gotoMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                break;
            // Case order does not matter; 13 is matched before 12 only in the source.
            case 13:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new MilestonesFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                break;
            case 12:
                // With no break this falls into default, which only breaks, so the dialog is shown
                // and no fragment is loaded.
                exitDialog(AppListScreenActivity.this, "Are you sure want to exit?");
            default:
                break;
        }
        // Every drawer-driven replace is added to the back stack, but onBackPressed never pops it;
        // it calls displayView(0) instead, which adds another entry.
        loadFragment(fragment, title, true);
        // After case 11 or 12 the tracked fragment keeps its previous value, so back still behaves
        // as it did for the screen that stayed visible.
        if (fragment != null) {
            this.fragment = fragment;
        }
    }

    //fragment transaction.
    private void loadFragment(Fragment fragment1, String title, boolean flag) {
        // A null fragment makes this a no-op, including the title update.
        if (fragment1 != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replaces whatever occupies container_body; the previous fragment is kept only if an
            // earlier transaction added it to the back stack.
            fragmentTransaction.replace(R.id.container_body, fragment1);
            if (flag) {
                fragmentTransaction.addToBackStack(null);
            }
            // commit is asynchronous, and like any commit it throws if called after the activity's
            // state has been saved.
            fragmentTransaction.commit();
            try {
                getSupportActionBar().setTitle(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //dialog for confirming exit
    private void exitDialog(Activity context, String msg) {
        LayoutInflater factory = LayoutInflater.from(context);
        // A translucent, title-less, full-screen dialog so the inflated layout controls its own
        // look.
        final Dialog alertDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Tapping outside dismisses it the same way as No.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        // Dims what is behind the dialog to 75 percent; the flag below turns dimming on.
        alertDialog.getWindow().getAttributes().dimAmount = 0.75f;
        alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = factory.inflate(R.layout.dialog_force_logout, null);
        alertDialog.setContentView(view);
        // Looked up through the dialog, since the views live in its content view, not the
        // activity's.
        TextView tvMessage = (TextView) alertDialog.findViewById(R.id.tvMessage);
        TextView tvNo = (TextView) alertDialog.findViewById(R.id.tvNo);
        TextView tvYes = (TextView) alertDialog.findViewById(R.id.tvYes);
        tvMessage.setText(msg);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Yes closes the whole activity after the dialog is dismissed.
                finish();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    //fragment transaction on click.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Wallet and bell set the fragment field directly, so a later back press returns to
            // index 0 instead of showing the exit dialog.
            case R.id.ivWallet:
                int height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new WalletFragment2();
                String title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                loadFragment(fragment, title, true);
                break;
            case R.id.ivBell:
                height = mToolbar.getLayoutParams().height;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        height);
                container_toolbar.setLayoutParams(params);
                fragment = new NotificationsFragment();
                title = getString(R.string.app_list_screen);
                tvTitle.setText(title);
                // Clears the stored count and hides the badge, but the notificationCount field
                // keeps its old value until the next SetNotificationCountEvent.
                CommonUtils.saveIntPreferences(this,"notificationCount",0);
                tvNotificationUnseen.setVisibility(View.GONE);
                loadFragment(fragment, title, true);
                break;

            case R.id.tvNotificationUnseen:
                // Tapping the badge only shows a toast when offline; when online it does nothing.
                if (!CommonUtils.isOnline(mContext))
                {
                    CommonUtils.showToast(mContext,getString(R.string.no_internet_connect));
                }

        }
    }

    //shows the description of the selected offer.
    public void onEventMainThread(DownloadEvent downloadEvent) {
        // EventBus delivers onEventMainThread on the UI thread, so the views can be updated here
        // directly.
        fragment = new AppDescriptionFragment();
        int height = mToolbar.getLayoutParams().height;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        // The description screen uses toolbar height only, hiding the tab area under the body.
        container_toolbar.setLayoutParams(params);
        Bundle bundle = new Bundle();
        bundle.putString("offer_id", downloadEvent.id);
        bundle.putBoolean("isDownLoadButtonHide",downloadEvent.isDownLoadButtonHide);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // This replace is not added to the back stack, unlike loadFragment's; only tvTitle is
        // updated, not the action bar title.
        fragmentTransaction.replace(R.id.container_body, fragment);
        // Setting arguments after replace is allowed because the commit has not run yet and the
        // fragment is not attached.
        fragment.setArguments(bundle);
        fragmentTransaction.commit();
        String title = getString(R.string.app_list_screen);
        tvTitle.setText(title);
    }


    public void onEventMainThread(ReferAndEarnEvent referAndEarnEvent) {
        fragment = new ReferAndEarnListFragment();
        int height = mToolbar.getLayoutParams().height;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        container_toolbar.setLayoutParams(params);
        Bundle bundle = new Bundle();
        // Both branches store "Drawer", so the fragment gets the same value whatever referAndEarn
        // holds, including null.
        if (referAndEarnEvent.referAndEarn != null && referAndEarnEvent.referAndEarn.equalsIgnoreCase("1")) {
            bundle.putString("screen", "Drawer");
        } else {
            bundle.putString("screen", "Drawer");
        }
        // The event id is passed under "offer_id", the key the description screen also receives.
        bundle.putString("offer_id", referAndEarnEvent.id);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_body, fragment);
        fragment.setArguments(bundle);
        fragmentTransaction.commit();
        String title = getString(R.string.app_list_screen);
        tvTitle.setText(title);
    }


    public void onEventMainThread(SetNotificationCountEvent setNotificationCountEvent){
        this.notificationCount=setNotificationCountEvent.notificationCount;
        // A zero count does not hide the badge; it keeps its last text and visibility. A count of
        // 3 shows "3".
        if (notificationCount>0)
        {
            tvNotificationUnseen.setVisibility(View.VISIBLE);
            tvNotificationUnseen.setText(notificationCount+"");
        }
    }


    // Called when the back button is pressed.
    @Override
    public void onBackPressed() {
        // super is never called, so back never pops fragments or finishes the activity by itself;
        // only the dialog's Yes finishes it.
        onPopBackFragment();
    }

    private void onPopBackFragment() {
        // On the tab screen back asks to exit; on any other screen, for example Wallet, it goes to
        // index 0 instead of the previous screen.
        if (fragment instanceof CustomTabFragment) {
            exitDialog(AppListScreenActivity.this, "Are you sure want to exit?");
        } else {
            displayView(0);
        }
    }
}
