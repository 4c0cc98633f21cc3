/*
 * Hosts a non-swipeable ViewPager with two pages, "Apps" and "Refer and Earn", and connects it to
 * a SlidingTabLayout that lives in the host activity's layout. getData pairs each title with its
 * normal and selected icon by index. The pager opens at the page held in
 * AppListScreenActivity.position, and a PositionEvent shows the tabs and switches the pager to the
 * event's page.
 */
package com.velvevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvevia.R;
import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.adapter.SlidingTabLayout;
import com.velvevia.adapter.TabAdapterHorizontal;
import com.velvevia.adapter.ViewPagerAdapter;
import com.velvevia.model.CustomTabModel;
import com.velvevia.modelevents.PositionEvent;
import com.velvevia.widgets.NonSwipeAbleViewPager;

import java.util.ArrayList;
import java.util.List;

public class CustomTabFragment  extends Fragment {

    /**
     * Index i in this array, in imageResId and in Titles describes the same tab, so the three
     * arrays need the same length.
     */
    private static final int[] imageResIdSelected = new int[]{
            R.mipmap.tab_apps,
            R.mipmap.tab_refer_selected
    };

    private AppListScreenActivity appListScreenActivity;
    private Activity mContext;

    private final String[] Titles = {"Apps", "Refer and Earn"};
    private final int NumberOfTabs = Titles.length;
    private static final int[] imageResId=new int[]{R.mipmap.tab_apps,
            R.mipmap.tab_refer
    };


    private NonSwipeAbleViewPager pager;
    private ViewPagerAdapter adapter;
    private SlidingTabLayout tabs;
    private RecyclerView rv_horizontal_tab;
    private TabAdapterHorizontal tabAdapterHorizontal;
    private List<CustomTabModel> data;
    private LinearLayoutManager layoutManager;


    private List<CustomTabModel> customTabData;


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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_app_list, container, false);
        // The host must be an AppListScreenActivity, or this cast throws ClassCastException.
        appListScreenActivity = (AppListScreenActivity) mContext;

        data = getData();

        // The pages belong to this fragment, so they go and come back with it.
        adapter = new ViewPagerAdapter(appListScreenActivity, getChildFragmentManager(), data, NumberOfTabs);
        pager = (NonSwipeAbleViewPager) view.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // A limit equal to the page count, here 2, keeps every page alive while it is off screen,
        // so switching tabs does not rebuild it.
        pager.setOffscreenPageLimit(data.size());


        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) mContext.findViewById(R.id.tabs);
        // The tab strip is looked up in the activity's view, not this fragment's, so the activity
        // layout must contain R.id.tabs.
        tabs.setViewPager(pager);

        tabs.setDistributeEvenly(true);
        tabs.setCustomTabView(R.layout.custom_tab_item_view, R.id.imageview, R.id.textViewTitle);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.colorPrimary));

        // Set the the position of pager
        pager.setCurrentItem(AppListScreenActivity.position);
        return view;
    }

    /**
     * Replaces the data field with a fresh list on each call and returns it, so the pager and the
     * horizontal tab adapter each get their own list.
     */
    private List<CustomTabModel> getData() {
        data = new ArrayList<>();
        for (int i = 0; i < Titles.length; i++) {
            CustomTabModel current = new CustomTabModel();
            current.setTab_image(imageResId[i]);
            current.tab_imageSelected = imageResIdSelected[i];
            current.setTab_Title(Titles[i]);
            data.add(current);
        }
        return data;
    }


    /**
     * Lays out the same tab entries as a horizontal list through TabAdapterHorizontal.
     */
    public void getTabHorizontalView() {
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_horizontal_tab.setLayoutManager(layoutManager);
        customTabData = getData();
        tabAdapterHorizontal = new TabAdapterHorizontal(appListScreenActivity, customTabData);
        rv_horizontal_tab.setAdapter(tabAdapterHorizontal);
    }

    /**
     * Runs for each PositionEvent delivered on the main thread; it makes the tab strip visible
     * again and moves the pager to the given index.
     */
    public void onEventMainThread(PositionEvent positionEvent) {
        tabs.setVisibility(View.VISIBLE);
        pager.setCurrentItem(positionEvent.position);
    }
}
