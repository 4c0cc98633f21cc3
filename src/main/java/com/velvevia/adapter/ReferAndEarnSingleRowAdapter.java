/*
 * Shows a list of ReferAndEarnModel entries as RecyclerView rows, each a number followed by a
 * period and a line of text. The constructor keeps the caller's list by reference, so delete
 * shrinks that same list and then tells the RecyclerView which row went away.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevia.R;
import com.velvevia.model.ReferAndEarnModel;

import java.util.Collections;
import java.util.List;

public class ReferAndEarnSingleRowAdapter extends RecyclerView.Adapter<ReferAndEarnSingleRowAdapter.MyViewHolder>  {
    /**
     * Starts as an empty list so getItemCount returns 0 rather than failing; the constructor
     * replaces it with the caller's list.
     */
    private List<ReferAndEarnModel> referAndEarnModelList = Collections.emptyList();
    private Context context;
    private LayoutInflater inflater;

    // create constructor to initialize context and data sent from Activity
    public ReferAndEarnSingleRowAdapter(Context context, List<ReferAndEarnModel> referAndEarnModelList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.referAndEarnModelList = referAndEarnModelList;
    }

    // Remove the item at the given position from the RecyclerView
    public void delete(int position) {
        // The list must shrink before notifyItemRemoved, so getItemCount already matches. For
        // example, with 3 items, delete(1) leaves 2 and the rows below slide up by one.
        referAndEarnModelList.remove(position);
        notifyItemRemoved(position);
    }

    // Inflate the layout when ViewHolder created
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.single_row_refer_and_earn, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReferAndEarnModel current = referAndEarnModelList.get(position);
        // A number of 3 is shown as "3.".
        holder.tvNumber.setText(current.getTv_number()+".");
        holder.tvText.setText(current.getTv_text());

    }

    @Override
    public int getItemCount() {
        return referAndEarnModelList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;
        TextView tvText;


        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding only sets their text.
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
