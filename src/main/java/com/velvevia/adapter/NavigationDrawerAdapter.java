/*
 * Fills the navigation drawer list, one row per NavDrawerItem with its title and icon. delete
 * removes an entry from the caller's own list and animates only that row. Taps are not handled
 * here.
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
import com.velvevia.model.NavDrawerItem;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder>
{


    private Context mContext;

    private List<NavDrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> data)
    {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //Inflate the layout, initialize the View Holder

        View view = inflater.inflate(R.layout.single_row_drawer_items, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        NavDrawerItem current = data.get(position);
        holder.title.setText(current.getTitle());
        // getIvDrawer is passed to setImageResource, so it must return a drawable resource id.
        holder.ivDrawer.setImageResource(current.getIvDrawer());
    }


    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public void delete(int position)
    {
        // The list must be mutable. remove throws UnsupportedOperationException on the empty
        // default or on a fixed-size list.
        data.remove(position);
        // The notification comes after the removal, so the item count has already dropped when
        // RecyclerView queries it again.
        notifyItemRemoved(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView title;
        ImageView ivDrawer;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textView);
            ivDrawer = (ImageView) itemView.findViewById(R.id.ivDrawer);

        }

    }
}
