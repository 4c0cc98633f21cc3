/*
 * Keeps a horizontally scrolling row of tabs in step with a ViewPager. setViewPager puts an
 * internal page-change listener on the pager, then builds one tab per page from row_custom_tabs,
 * with title and icon taken from the pager's ViewPagerAdapter. A listener set through
 * setOnPageChangeListener gets each callback passed on by that internal listener. While the pager
 * scrolls, the internal listener moves the indicator in the tab strip and scrolls this view so the
 * current tab stays near the left edge. On a page change it updates each tab's selected state and
 * icon. Tapping a tab sets the pager's current item, which then comes back through the same
 * listener.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevia.R;
import com.velvevia.activity.AppListScreenActivity;

public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        /**
         * @return return the color of the indicator used when {@code position}
         * is selected.
         */
        int getIndicatorColor(int position);

    }

    /**
     * Gap in dp kept to the left of the current tab when scrolling; it is turned into pixels in
     * mTitleOffset.
     */
    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private int mTitleOffset;
    private Context mContext;
    private boolean mDistributeEvenly;
    private String TAG =SlidingTabLayout.class.getSimpleName();
    /**
     * Two icon sets, indexed by tab position in onPageSelected. The length of imageResId1 also
     * sets how many tabs share the screen width in populateTabStrip.
     */
    private int [] imageResId1={R.mipmap.cashaddanew,R.mipmap.spendhistory};
    private int [] imageResId4={R.mipmap.cashaddanewtab,R.mipmap.spendhistorytab};

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    /**
     * Content descriptions keyed by tab index. They are read only while tabs are built, so they
     * must be set before setViewPager.
     */
    private SparseArray<String> mContentDescriptions = new SparseArray<String>();

    /**
     * The only child of this scroll view; every tab view is added to it.
     */
    private final SlidingTabStrip mTabStrip;

    private Boolean tvTabBlue =false;

    /**
     * The shorter constructors chain to the three-argument one, which does all the setup.
     */
    public SlidingTabLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        setHorizontalScrollBarEnabled(false);
        // Let the tab strip fill the whole view
        setFillViewport(true);

        // At a density of 2.0 this gives 24 × 2 = 48 px.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(context);
        // Together with setFillViewport(true), the strip stretches to at least the full width of
        // this view.
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    // Get Screen Width
    private static int getScreenResolutionWidth(Context context2) {
        // Returns the default display's width in pixels; the height is read but not returned.
        Display display = ((WindowManager) context2
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        return screenWidth;
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p/>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Read only in populateTabStrip, so it must be set before setViewPager to take effect.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors
     * are treated as a circular array. Providing one color will mean that all
     * tabs are indicated with the same color.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using
     * {@link com.velvevia.adapter.SlidingTabLayout} you are required to set any {@link ViewPager.OnPageChangeListener}
     * through this method. This is so that the layout can update it's scroll
     * position correctly.
     *
     * @see ViewPager.OnPageChangeListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Stored rather than registered on the pager; the internal listener forwards each callback
        // to it.
        mViewPagerPageChangeListener = listener;
    }

    // Does nothing; tab views are always inflated from the row layout.
    public void setCustomTabView(int layoutResId, int textViewId, int maximCustomTabImg) {

    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the
     * pager content (number of tabs and tab titles) does not change after this
     * call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears old tabs first, so calling this again does not duplicate them. A null pager
        // leaves the strip empty.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // Replaces any listener set directly on the pager, which is why outside listeners go
            // through setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Create a default view to be used for tabs.
     */
    protected TextView createDefaultTabView(Context context) {
        // Builds a bold, centered 12sp text tab with the theme's selectable background, all caps,
        // and 16dp padding on each side (32 px at density 2).
        mContext = context;
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * Builds a plain View with the same 16dp padding as the default text tab, but with no content.
     */
    protected View createTabView(Context context) {
        mContext = context;
        View view = new View(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);

        return view;
    }

    private void populateTabStrip() {
        // The cast requires the pager's adapter to be a ViewPagerAdapter; any other adapter throws
        // ClassCastException. One tab is built for each page counted by getCount.
        final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            ImageView maximCustomTabImg=null;
            LinearLayout parentName;
            // The tab is inflated with the strip as parent but not attached, so its layout params
            // come from the strip; it is added below.
            tabView = LayoutInflater.from(getContext()).inflate(R.layout.row_custom_tabs, mTabStrip, false);
            tabTitleView = (TextView) tabView.findViewById(R.id.RTvTitle);
            maximCustomTabImg = (ImageView) tabView.findViewById(R.id.maximCustomTabImg);
            parentName = (LinearLayout) tabView.findViewById(R.id.parentName);

            int width = getScreenResolutionWidth(getContext());

            // Divides the screen width by the two entries in imageResId1. On a 1080 px wide screen
            // each tab is at least 540 px, so two tabs fill the width.
            parentName.setMinimumWidth(width/imageResId1.length);
            Log.e(TAG, "width ::::"+width);

            if (mDistributeEvenly) {
                // A width of 0 with weight 1 gives every tab an equal share of the strip. The cast
                // assumes the strip hands out LinearLayout params.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitlei(i));
            maximCustomTabImg.setImageResource(adapter.getPageImage(i));
            tabView.setOnClickListener(tabClickListener);
            // A description is applied only if one was stored for this index.
            String desc = mContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            mTabStrip.addView(tabView);

            // The pager's current page starts with its tab selected.
            if (i == mViewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }

            // A color state list, so the title color follows the tab's selected state.
            tabTitleView.setTextColor(getResources().getColorStateList(R.color.colorBlueTab));

            // The single-argument setTextSize uses sp, so this is 12sp.
            tabTitleView.setTextSize(TAB_VIEW_TEXT_SIZE_SP);
        }

    }

    /**
     * Stores a description for tab i, used the next time the strip is populated.
     */
    public void setContentDescription(int i, String desc) {
        mContentDescriptions.put(i, desc);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Once attached, brings the pager's current tab into view with no partial offset.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Does nothing for an empty strip or an out-of-range index. For tab 2 with left 600, offset 0
     * and mTitleOffset 48, it scrolls to 552. Tab 0 with offset 0 scrolls to 0, so the first tab
     * sits flush left.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);

        final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();

        for (int i=0; i<mTabStrip.getChildCount(); i++) {

            ImageView maximCustomTabImg = (ImageView) selectedChild.findViewById(R.id.maximCustomTabImg);
        }

        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure
                // we obey the offset
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);

        }
    }

    /**
     * mScrollState keeps the last scroll state, so onPageSelected can tell a settled jump from one
     * that happens during a drag.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            int tabStripChildCount = mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // Moves the indicator to match the partial swipe before the view scrolls.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // The fraction of the swipe times the tab width. Halfway (0.5) across a 300 px tab
            // gives 150 px, so the strip follows the finger smoothly.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            // Passed on after this view has updated, so the outside listener sees the strip
            // already in place.
            if (mViewPagerPageChangeListener != null)
            {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null){
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            final ViewPagerAdapter adapter = (ViewPagerAdapter) mViewPager.getAdapter();
            // Only when idle does it jump the indicator and scroll straight to the page; during a
            // drag onPageScrolled has already done both.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE )
            {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            for (int i = 0; i < mTabStrip.getChildCount(); i++)
            {
                // Only the tab matching the new page is marked selected.
                mTabStrip.getChildAt(i).setSelected(position == i);

                /** Select Image from RowCustomTabs**/
                ImageView maximCustomTabImg= (ImageView)  mTabStrip.getChildAt(i).findViewById(R.id.maximCustomTabImg);

                // Picks each tab's icon from the two arrays, which have two entries each, so at
                // most two tabs are expected. On page 0 every tab gets its imageResId1 icon and on
                // page 1 its imageResId4 icon. On any other page, the tab at index
                // AppListScreenActivity.position gets imageResId4 and the rest get imageResId1.
                if(AppListScreenActivity.position== i){

                    switch (position) {

                        case 0:
                            Log.e("", "> case 0 >>>>>>Selecetd postion >>>>"+ position);
                            maximCustomTabImg.setImageResource(imageResId1[i]);
                            adapter.notifyDataSetChanged();
                            break;

                        case 1:

                            Log.e("", "> case 3 >>>>>>Selecetd postion >>>>"+ position);
                            maximCustomTabImg.setImageResource(imageResId4[i]);
                            adapter.notifyDataSetChanged();
                            break;
                        default:

                            maximCustomTabImg.setImageResource(imageResId4[i]);
                            adapter.notifyDataSetChanged();
                            break;
                    }

                }else{
                    Log.e("", "> else >>>>>>Selecetd postion >>>>"+ position);
                    switch (position) {

                        case 0:
                            Log.e("", "> case 0 >>>>>>Selecetd postion >>>>"+ position);
                            maximCustomTabImg.setImageResource(imageResId1[i]);
                            adapter.notifyDataSetChanged();
                            break;

                        case 1:

                            Log.e("", "> case 3 >>>>>>Selecetd postion >>>>"+ position);
                            maximCustomTabImg.setImageResource(imageResId4[i]);
                            adapter.notifyDataSetChanged();
                            break;
                        default:

                            maximCustomTabImg.setImageResource(imageResId1[i]);
                            adapter.notifyDataSetChanged();
                            break;
                    }

                }

            }




            // Forwarded after tab states and icons are updated.
            if (mViewPagerPageChangeListener != null)
            {
                mViewPagerPageChangeListener.onPageSelected(position);

            }
        }

    }

    /**
     * Finds the tapped tab's index by identity. setCurrentItem then drives the same listener path
     * as a swipe.
     */
    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i);


                    return;
                }
            }
        }

    }
}
