/*
 * Builds the navigation drawer's list from two parallel arrays of titles and icons, reports taps
 * to a FragmentDrawerListener and closes the drawer after each tap. setUp ties the drawer to the
 * toolbar through an ActionBarDrawerToggle, which hides the soft keyboard and fades the toolbar as
 * the drawer moves. Taps are detected by RecyclerTouchListener, which passes the row view and its
 * position to a ClickListener. The click handler uses drawerListener, mDrawerLayout and
 * containerView, so setDrawerListener and setUp need to run before the first tap.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.velvevia.R;
import com.velvevia.adapter.NavigationDrawerAdapter;
import com.velvevia.model.NavDrawerItem;

import java.util.ArrayList;

public class DrawerFragment extends Fragment {

    private static String TAG = DrawerFragment.class.getSimpleName();
    ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    FragmentDrawerListener drawerListener;
    View containerView;

    /**
     * Fourteen titles. The position of a tap is an index into this array, so the listener maps
     * positions by this order; for example, 12 is "Exit".
     */
    private static final String[] strtvDrawer = {"Home", "Profile", "Refer and Earn",
            "Pending Offers", "My Wallet", "Notifications", "History", "Terms and Conditions", "Privacy Policy", "Feedback", "FAQs", "Rate Us", "Exit", "Milestones"};
    /**
     * Paired with strtvDrawer by index and also fourteen long; some icons are reused for more than
     * one entry.
     */
    private int[] strivDrawer = {R.mipmap.ic_home_cash_adda2x, R.mipmap.ic_user_cash_adda2x,
            R.mipmap.ic_ref_n_earn_cash_adda2x, R.mipmap.ic_ref_n_earn_cash_adda2x,
            R.mipmap.ic_my_wallet_cash_adda2x, R.mipmap.ic_notification_cash_adda2x,
            R.mipmap.ic_my_wallet_cash_adda2x, R.mipmap.ic_term_condition_cash_adda2x,
            R.mipmap.ic_notification_cash_adda2x, R.mipmap.ic_feedback_cash_adda2x,
            R.mipmap.ic_faq_cash_adda2x, R.mipmap.ic_rate_us_cash_adda2x, R.mipmap.ic_exit_cash_adda2x,
            R.mipmap.ic_milestones};


    Activity mContext;

    /**
     * Hides the keyboard only when a view has focus, since the window token comes from that view.
     */
    static void hideSoftKeyboard(Activity activity) {

        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
    }


    public void setDrawerListener(FragmentDrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on onAttach having set mContext, which happens before onCreate.
        hideSoftKeyboard(mContext);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.drawerList);

        ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<NavDrawerItem>();

        // Each item takes its icon and its title from the same index of the two arrays.
        for (int i = 0; i < strtvDrawer.length; i++) {
            NavDrawerItem drawerItem = new NavDrawerItem();
            drawerItem.setIvDrawer(strivDrawer[i]);
            drawerItem.setTitle(strtvDrawer[i]);
            navDrawerItems.add(drawerItem);
        }


        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(mContext, navDrawerItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Long presses reach the ClickListener but do nothing here.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(mContext, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                drawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(containerView);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        return view;
    }

    /**
     * fragmentId names the drawer's container view in the activity, and that is the view
     * closeDrawer later closes.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = mContext.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(mContext, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The activity rebuilds its options menu after each open and each close.
                mContext.invalidateOptionsMenu();
                hideSoftKeyboard(mContext);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mContext.invalidateOptionsMenu();
                hideSoftKeyboard(mContext);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 when closed to 1 when open, so alpha goes from 1 to 0.5;
                // half open gives 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
                hideSoftKeyboard(mContext);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the drawer's queue, so the toggle icon is synced after the current
                // setup finishes rather than during it.
                mDrawerToggle.syncState();

            }
        });

    }

    public static interface ClickListener {
        public void onClick(View view, int position);

        public void onLongClick(View view, int position);
    }

    public interface FragmentDrawerListener {
        public void onDrawerItemSelected(View view, int position);
    }


    /**
     * Turns raw touches on the list into clicks without consuming them: onInterceptTouchEvent
     * always returns false, so rows and scrolling still get every event.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the finishing event
                    // of a single tap, and that report is what fires onClick below.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector's own callback, using the child
                    // under the press point.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // onClick fires only when the touch is over a row, a ClickListener exists and the
            // detector has recognized a tap.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
