/*
 * Shows pending rewards per offer: an icon, a name, the retention, data and register messages, and
 * an amount block for each reward type that is present. Most row views are held in fields of the
 * adapter, not of the holder. Every bind therefore first calls findRowViews to point those fields
 * at the row being bound, then writes through them. Tapping a row posts a DownloadEvent with the
 * offer id to the default EventBus, with isDownLoadButtonHide set.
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
import com.velvevia.model.PendingAmountModel;
import com.velvevia.modelevents.DownloadEvent;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class PendingSingleRowAdapter extends RecyclerView.Adapter<PendingSingleRowAdapter.ViewHolder>
{
    /**
     * These fields are rewritten by every bind and by each new holder. They refer to the row in
     * hand only right after findRowViews has run for it.
     */
    TextView tvAppName;
    TextView tvAppDescription;
    TextView tvAmount;
    TextView tvData;
    TextView tvAmountData;
    TextView tvRegisterMsg;
    TextView tvRegisterData;
    LinearLayout llRoot;
    LinearLayout llRetain;
    LinearLayout llDataUsage;
    LinearLayout llRegister;
    View viewDivider;
    List<PendingAmountModel> data = Collections.emptyList();
    private Context context;

    public PendingSingleRowAdapter(Context context, List<PendingAmountModel> data)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public PendingSingleRowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pending_list, parent, false);
        PendingSingleRowAdapter.ViewHolder vh = new PendingSingleRowAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PendingSingleRowAdapter.ViewHolder holder, final int position)
    {

        final PendingAmountModel model = data.get(position);
        // This call must come first. Until it runs, the adapter fields below still point at the
        // last row that was inflated or bound.
        holder.findRowViews();
        Picasso.with(context).load(model.offer_image).into(holder.ivAppIcon);
        tvAppName.setText(model.offer_name);
        tvAppDescription.setText(model.retention_msg != null? model.retention_msg : "");
        tvRegisterMsg.setText(model.register_msg != null ? model.register_msg : "");
        tvData.setText(model.data_msg != null? model.data_msg : "");

        //retain view
        if (model.retention_reward != null)
        {
            // Each reward type follows the same pattern. A null reward hides its block and resets
            // the amount to the bare prefix, so a recycled row shows nothing from its previous
            // offer.
            llRetain.setVisibility(View.VISIBLE);

            // The reward is appended to the prefix, so a retention_reward of 20 shows as "Rs 20".
            tvAmount.setText("Rs " + model.retention_reward);
        }
        else
        {
            llRetain.setVisibility(View.GONE);

            tvAmount.setText("Rs ");
        }


        //data view
        if (model.data_reward != null)
        {
            llDataUsage.setVisibility(View.VISIBLE);

            tvAmountData.setText("Rs " + model.data_reward);
        }
        else
        {
            llDataUsage.setVisibility(View.GONE);

            tvAmountData.setText("Rs ");
        }

        //Register view
        if (model.register_reward != null)
        {
            llRegister.setVisibility(View.VISIBLE);

            tvRegisterData.setText("Rs " + model.register_reward);
        }
        else
        {
            llRegister.setVisibility(View.GONE);

            tvRegisterData.setText("Rs ");
        }

        // The divider shows under every row but the last. With 3 items, rows 0 and 1 show it and
        // row 2 doesn't, and a single row never shows it. INVISIBLE keeps the divider's space, so
        // row heights stay the same.
        if(data.size()>1)
        {
            if(position == data.size()-1)
            {
                viewDivider.setVisibility(View.INVISIBLE);
            }
            else
            {
                viewDivider.setVisibility(View.VISIBLE);

            }
        }
        else
        {
            viewDivider.setVisibility(View.INVISIBLE);
        }

        // The listener is set again on every bind, replacing the one attached for this row's
        // previous offer.
        llRoot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                DownloadEvent event = new DownloadEvent();
                // The id comes from offer_id. Unlike the offer list's DownloadEvents, this one
                // also sets isDownLoadButtonHide to true.
                event.id = data.get(position).offer_id;
                event.isDownLoadButtonHide =true;
                EventBus.getDefault().post(event);
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView ivAppIcon;


        public ViewHolder(View itemView)
        {
            super(itemView);
            // Calling it here as well means a new holder has pointed the adapter fields at its row
            // before its first bind, which calls it again.
            findRowViews();
        }

        /**
         * Besides the icon, the row views are stored on the enclosing adapter, so each bind points
         * them at its own row first.
         */
        void findRowViews()
        {
            ivAppIcon = (ImageView) itemView.findViewById(R.id.ivAppIcon);
            tvAppName = (TextView) itemView.findViewById(R.id.tvPendingAppName);
            tvAppDescription = (TextView) itemView.findViewById(R.id.tvAppDescription);
            tvAmount = (TextView) itemView.findViewById(R.id.tvAmount);
            tvData = (TextView) itemView.findViewById(R.id.tvData);
            tvAmountData = (TextView) itemView.findViewById(R.id.tvAmountData);
            tvRegisterMsg = (TextView) itemView.findViewById(R.id.tvRegisterMsg);
            tvRegisterData = (TextView) itemView.findViewById(R.id.tvRegisterData);
            llRetain = (LinearLayout) itemView.findViewById(R.id.llRetain);
            llDataUsage = (LinearLayout) itemView.findViewById(R.id.llDataUsage);
            llRegister = (LinearLayout) itemView.findViewById(R.id.llRegister);
            llRoot = (LinearLayout) itemView.findViewById(R.id.llNotificationMain);
            // viewDivider is kept as a plain View because only its visibility changes.
            viewDivider = itemView.findViewById(R.id.viewDivider);
        }
    }

}
