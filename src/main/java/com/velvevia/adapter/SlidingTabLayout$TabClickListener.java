package com.velvevia.adapter;

import android.view.View;

/**
 * Finds the clicked view by identity among the strip's tabs and moves the pager to that index. Any
 * other view is ignored.
 */
class SlidingTabLayout$TabClickListener implements View.OnClickListener {
        final SlidingTabLayout tabLayout;

        SlidingTabLayout$TabClickListener(SlidingTabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabLayout.mTabStrip.getChildCount(); i++) {
                if (v == tabLayout.mTabStrip.getChildAt(i)) {
                    tabLayout.mViewPager.setCurrentItem(i);


                    return;
                }
            }
        }

    }
