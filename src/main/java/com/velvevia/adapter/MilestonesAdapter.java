/*
 * Lists milestone responses, putting each one's content text into its row. Each bind sets only
 * that text, so the rest of the row comes from the layout and looks the same for every milestone.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevia.R;
import com.velvevia.responsemodels.MilestoneResponse;

import java.util.Collections;
import java.util.List;

public class MilestonesAdapter extends RecyclerView.Adapter<MilestonesAdapter.ViewHolder>
{
    private Context mContext;
    private List<MilestoneResponse> data = Collections.emptyList();

    public MilestonesAdapter(Context mContext, List<MilestoneResponse> data)
    {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MilestonesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is inflated from the parent's context with attachToRoot set to false, because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_milestones, parent, false);
        ViewHolder vh = new MilestonesAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MilestonesAdapter.ViewHolder holder, int position)
    {
        MilestoneResponse model = data.get(position);
        // A null content is bound as empty text, so a recycled row doesn't keep the previous
        // milestone's text.
        holder.tvInviteFriends.setText(model.content != null ? model.content :  "");
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * The views are found once per inflated row and kept in public fields for the bind step.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvInviteFriends;
        public ImageView ivMilestones;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView)
        {
            super(itemView);

            ivMilestones = (ImageView) itemView.findViewById(R.id.ivMilestones);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.llRoot);
            tvInviteFriends = (TextView) itemView.findViewById(R.id.tvInviteFriends);
        }
    }
}
