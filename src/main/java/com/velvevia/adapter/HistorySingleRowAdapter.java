/*
 * Shows history entries with their date, offer name, type and amount, and tints the background of
 * a few fixed rows. The adapter only reads the list it is given: there is no click handling and no
 * removal.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevia.R;
import com.velvevia.model.HistoryListModel;

import java.util.Collections;
import java.util.List;

public class HistorySingleRowAdapter extends RecyclerView.Adapter<HistorySingleRowAdapter.ViewHolder>
{

    private Context mContext;
    private List<HistoryListModel> data = Collections.emptyList();

    public HistorySingleRowAdapter(Context mContext, List<HistoryListModel> data)
    {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public HistorySingleRowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The inflater comes from the parent's context on each call instead of a cached one.
        // attachToRoot is false because RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history_list, parent, false);
        ViewHolder vh = new HistorySingleRowAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(HistorySingleRowAdapter.ViewHolder holder, int position)
    {
        HistoryListModel model = data.get(position);
        holder.tvDate.setText(model.timeLocal);
        holder.tvAppName.setText(model.offer_name);
        // Concatenating with an empty string turns the value into text whatever its type. If
        // typeLocal or amountLocal is an int, passing it bare would select setText(int), which
        // looks up a string resource id.
        holder.tvOption.setText(""+model.typeLocal);
        holder.tvAmount.setText("" + model.amountLocal);

        // Only rows 0, 2 and 4 are tinted, and 0 and 4 share one colour. Every other position is
        // cleared, so a recycled row loses its old tint.
        switch (position)
        {
            case 0:
                // The tint follows the adapter position, not the entry. After the list changes and
                // rebinds, the tint stays on the first, third and fifth rows, whatever entries
                // they then show.
                holder.linearLayout.setBackgroundColor(Color.rgb(255, 255, 222));
                break;
            case 2:
                holder.linearLayout.setBackgroundColor(Color.rgb(255, 247, 255));
                break;

            case 4:
                holder.linearLayout.setBackgroundColor(Color.rgb(255, 255, 222));
                break;

            default:
                holder.linearLayout.setBackgroundColor(Color.TRANSPARENT);
                break;
        }

    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * The public fields let the adapter set the views directly. All five are found once, when the
     * row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvDate,tvAppName,tvAmount;
        public TextView tvOption;

        public LinearLayout linearLayout;


        public ViewHolder(View itemView)
        {
            super(itemView);

            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvOption = (TextView) itemView.findViewById(R.id.tvOption);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvAppName = (TextView) itemView.findViewById(R.id.tvAppName);

            // llRoot must exist in row_history_list, because every bind sets its background.
            linearLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
         }
    }

}
