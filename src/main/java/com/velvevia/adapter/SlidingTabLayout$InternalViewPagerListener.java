package com.velvevia.adapter;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.velvevia.R;
import com.velvevia.activity.AppListScreenActivity;

/**
 * Installed on the pager by setViewPager. It moves the strip and the scroll position, then
 * forwards each callback to the listener set through setOnPageChangeListener.
 */
class SlidingTabLayout$InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        final SlidingTabLayout layout;
        private int mScrollState;

        SlidingTabLayout$InternalViewPagerListener(SlidingTabLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Ignore positions that have no tab, e.g. before the strip is populated.
            int tabStripChildCount = layout.mTabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            layout.mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = layout.mTabStrip.getChildAt(position);
            // The scroll follows the swipe, e.g. an offset of 0.5 on a 200 px tab adds 100 px.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            layout.scrollToTab(position, extraOffset);

            if (layout.mViewPagerPageChangeListener != null)
            {
                layout.mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Kept so that onPageSelected moves the strip only when idle. During a drag,
            // onPageScrolled already tracks it.
            mScrollState = state;

            if (layout.mViewPagerPageChangeListener != null){
                layout.mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The adapter must be a ViewPagerAdapter or the cast throws.
            final ViewPagerAdapter adapter = (ViewPagerAdapter) layout.mViewPager.getAdapter();
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE )
            {
                layout.mTabStrip.onViewPagerPageChanged(position, 0f);
                layout.scrollToTab(position, 0);
            }

            // Exactly one tab, the one at position, ends up selected.
            for (int i = 0; i < layout.mTabStrip.getChildCount(); i++)
            {
                layout.mTabStrip.getChildAt(i).setSelected(position == i);

                /** Select Image from RowCustomTabs**/
                ImageView maximCustomTabImg= (ImageView)  layout.mTabStrip.getChildAt(i).findViewById(R.id.maximCustomTabImg);

                // The image arrays are indexed by tab i, so with two entries a third tab would
                // throw ArrayIndexOutOfBoundsException. Page 0 always uses imageResId1 and page 1
                // always uses imageResId4.
                if(AppListScreenActivity.position== i){

                    switch (position) {

                        case 0:
                            Log.e("", "> case 0 >>>>>>Selecetd postion >>>>"+ position);
                            maximCustomTabImg.setImageResource(layout.imageResId1[i]);
                            adapter.notifyDataSetChanged();
                            break;

                        case 1:

                            Log.e("", "> case 3 >>>>>>Selecetd postion >>>>"+ position);
                            maximCustomTabImg.setImageResource(layout.imageResId4[i]);
                            adapter.notifyDataSetChanged();
                            break;
                        default:

                            maximCustomTabImg.setImageResource(layout.imageResId4[i]);
                            adapter.notifyDataSetChanged();
                            break;
                    }

                }else{
                    Log.e("", "> else >>>>>>Selecetd postion >>>>"+ position);
                    switch (position) {

                        case 0:
                            Log.e("", "> case 0 >>>>>>Selecetd postion >>>>"+ position);
                            maximCustomTabImg.setImageResource(layout.imageResId1[i]);
                            adapter.notifyDataSetChanged();
                            break;

                        case 1:

                            Log.e("", "> case 3 >>>>>>Selecetd postion >>>>"+ position);
                            maximCustomTabImg.setImageResource(layout.imageResId4[i]);
                            adapter.notifyDataSetChanged();
                            break;
                        default:

                            maximCustomTabImg.setImageResource(layout.imageResId1[i]);
                            adapter.notifyDataSetChanged();
                            break;
                    }

                }

            }




            if (layout.mViewPagerPageChangeListener != null)
            {
                layout.mViewPagerPageChangeListener.onPageSelected(position);

            }
        }

    }
