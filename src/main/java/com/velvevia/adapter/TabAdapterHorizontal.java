package com.velvevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvevia.R;
import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.model.CustomTabModel;

import java.util.Collections;
import java.util.List;

/**
 * Shows each CustomTabModel using the same row_custom_tabs layout as the sliding tabs. The list is
 * kept, not copied.
 */
public class TabAdapterHorizontal extends RecyclerView.Adapter<TabAdapterHorizontal$MyViewHolder>
{

    private List<CustomTabModel> customTabData = Collections.emptyList();
    private Context mContext;
    private LayoutInflater inflater;

    public TabAdapterHorizontal(AppListScreenActivity appListScreenActivity, List<CustomTabModel> customTabData)
    {
        this.mContext = appListScreenActivity;
        inflater = LayoutInflater.from(mContext);
        this.customTabData = customTabData;
    }


    @Override
    public TabAdapterHorizontal$MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_custom_tabs, parent, false);
        TabAdapterHorizontal$MyViewHolder holder = new TabAdapterHorizontal$MyViewHolder(this, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TabAdapterHorizontal$MyViewHolder holder, int position)
    {
        CustomTabModel customTab = customTabData.get(position);
        holder.tv_TabTitle.setText(customTab.getTab_Title());
        // getTab_image must return a drawable resource id, since it goes straight to
        // setImageResource.
        holder.iv_TabIcon.setImageResource(customTab.getTab_image());
    }

    @Override
    public int getItemCount()
    {
        return customTabData.size();
    }


}
