/*
 * Shows each CustomTabModel as a row_custom_tabs item with a title and icon, the same layout
 * SlidingTabLayout inflates for its tabs. The list passed in is kept by reference, so the row
 * count always matches its current size.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevia.R;
import com.velvevia.activity.AppListScreenActivity;
import com.velvevia.model.CustomTabModel;

import java.util.Collections;
import java.util.List;

public class TabAdapterHorizontal extends RecyclerView.Adapter<TabAdapterHorizontal.MyViewHolder>
{

    /**
     * The empty default keeps getItemCount at 0 until the constructor sets the real list.
     */
    private List<CustomTabModel> customTabData = Collections.emptyList();
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * The activity serves as the context for inflating rows.
     */
    public TabAdapterHorizontal(AppListScreenActivity appListScreenActivity, List<CustomTabModel> customTabData)
    {
        this.mContext = appListScreenActivity;
        inflater = LayoutInflater.from(mContext);
        this.customTabData = customTabData;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_custom_tabs, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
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

    public class MyViewHolder
        extends RecyclerView.ViewHolder
    {
        TextView tv_TabTitle;
        ImageView iv_TabIcon;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            // Both views are looked up once per holder, so binding only sets the title and image.
            tv_TabTitle = (TextView) itemView.findViewById(R.id.RTvTitle);
            iv_TabIcon = (ImageView) itemView.findViewById(R.id.maximCustomTabImg);
        }
    }
}
