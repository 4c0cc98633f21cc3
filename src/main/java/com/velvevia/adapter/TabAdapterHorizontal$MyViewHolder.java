package com.velvevia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevia.R;

/**
 * Holds the title and icon views of a row_custom_tabs row, found by the same ids SlidingTabLayout
 * uses.
 */
public class TabAdapterHorizontal$MyViewHolder
    extends RecyclerView.ViewHolder
{
    TextView tv_TabTitle;
    ImageView iv_TabIcon;
    final TabAdapterHorizontal adapter;

    public TabAdapterHorizontal$MyViewHolder(TabAdapterHorizontal adapter, View itemView)
    {
        super(itemView);
        this.adapter = adapter;
        tv_TabTitle = (TextView) itemView.findViewById(R.id.RTvTitle);
        iv_TabIcon = (ImageView) itemView.findViewById(R.id.maximCustomTabImg);
    }
}
