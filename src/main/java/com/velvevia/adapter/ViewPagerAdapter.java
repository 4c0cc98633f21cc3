/*
 * Supplies the pager's pages, plus the titles and icons that SlidingTabLayout reads for its tabs.
 * The page count is the numbOfTabs passed in, not the size of data. getPageTitle, getPageTitlei
 * and getPageImage index into data, so data needs at least numbOfTabs entries.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.fragment.AppListTopFragment;
import com.velvevia.fragment.ReferAndEarnListFragment;
import com.velvevia.model.CustomTabModel;

import java.util.Collections;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {



    Context context;
    private List<CustomTabModel> data = Collections.emptyList();
    private AppListScreenActivity appListScreenActivity;
    private int NumbOfTabs;


    public ViewPagerAdapter(AppListScreenActivity appListScreenActivity, FragmentManager fm, List<CustomTabModel> data, int numbOfTabs)
    {
        super(fm);
        this.NumbOfTabs = numbOfTabs;
        this.data = data;
        this.appListScreenActivity = appListScreenActivity;
    }


    @Override

    public Fragment getItem(int position)
    {
        // Position 0 gives an AppListTopFragment. Every other position gives a new
        // ReferAndEarnListFragment with "screen" set to "Drawer". FragmentStatePagerAdapter calls
        // this only when it needs a fresh instance.
        Fragment fragFromFragment=null;
        if (position == 0)
        {
            fragFromFragment = new AppListTopFragment();

        } else
        {
            fragFromFragment = new ReferAndEarnListFragment();
            Bundle args = new Bundle();
            args.putString("screen", "Drawer");
            fragFromFragment .setArguments(args);

        }
        return fragFromFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return data.get(position).getTab_Title();
    }

    /**
     * Returns the resource id that SlidingTabLayout sets as the tab icon.
     */
    public int getPageImage(int position) {

        return data.get(position).getTab_image();
    }



    /**
     * Gives the same title as getPageTitle, but typed as String; it is what SlidingTabLayout uses
     * for tab text.
     */
    public String getPageTitlei(int position) {

        return data.get(position).getTab_Title();
    }
    @Override

    public int getCount()
    {
        // Fixed at construction, so adding to data later adds no pages.
        return NumbOfTabs;
    }
}
