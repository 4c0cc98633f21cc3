/*
 * Shows a list of offers, one row per OfferListModel, with the title, amount, HTML-formatted short
 * description and an icon loaded through Picasso. Taps don't act on the offer directly. The row
 * body and the download label post a DownloadEvent, and the refer label posts a ReferAndEarnEvent,
 * each carrying the offer id, to the default EventBus. The download and refer taps log an
 * AppsFlyer event before posting. The adapter keeps the caller's list itself, so delete also
 * removes the item from the caller's list.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.velvevia.R;
import com.velvevia.model.OfferListModel;
import com.velvevia.modelevents.DownloadEvent;
import com.velvevia.modelevents.ReferAndEarnEvent;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListFragmentTopAdapter extends RecyclerView.Adapter<AppListFragmentTopAdapter.MyViewHolder>
{

    Context context;
    /**
     * The constructor always replaces this empty default with the list it is given.
     */
    List<OfferListModel> data = Collections.emptyList();
    private LayoutInflater inflater;

    public AppListFragmentTopAdapter(Context context, List<OfferListModel> data)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //Inflate the layout, initialize the View Holder

        View view = inflater.inflate(R.layout.appslist_row, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // Each bind sets every text field and the icon, including the empty cases, because the
        // holder may be recycled from another offer.
        final OfferListModel current = data.get(position);

        holder.tvSiteName.setText(current.title);
        // A missing sum is shown as empty text rather than being left unset.
        holder.tvWebSiteRates.setText(current.sum != null ? current.sum : "");

        if (current.short_desc != null)
        {
            // short_desc is parsed as HTML, so tags in it render as formatting instead of showing
            // as literal text.
            holder.tvSiteDetails.setText(Html.fromHtml(current.short_desc));
        }
        else
        {
            holder.tvSiteDetails.setText("");
        }
        // Picasso is called only when there is a non-empty image URL; otherwise a recycled row
        // drops the icon of the offer it showed before.
        if (current != null && current.image1 != null && current.image1.length() > 0)
        {
            Picasso.with(context).load(current.image1).into(holder.ivWebSiteIcon);
        }
        else
        {
            // Cancelling stops a load still pending for the previous offer from landing in this
            // recycled view after it has been cleared.
            Picasso.with(context).cancelRequest(holder.ivWebSiteIcon);
            holder.ivWebSiteIcon.setImageDrawable(null);
        }


        holder.llTop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The row body posts the same DownloadEvent as the download label, but it logs
                // nothing to AppsFlyer.
                DownloadEvent event = new DownloadEvent();
                event.id = data.get(holder.getAdapterPosition()).id;
                EventBus.getDefault().post(event);
            }
        });

        holder.tvDownload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("redeem_click", true);
                // This tap is logged under "download_app" with redeem_click set to true before the
                // event is posted. The refer label uses its own event name and key.
                AppsFlyerLib.getInstance().trackEvent(context, "download_app", eventValue);

                DownloadEvent event = new DownloadEvent();
                event.id = data.get(holder.getAdapterPosition()).id;
                EventBus.getDefault().post(event);
            }
        });

        holder.tvRefer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("refer", true);
                AppsFlyerLib.getInstance().trackEvent(context, "download_app_refer", eventValue);

                // The refer label posts a different event type, so subscribers can tell it apart
                // from a download.
                ReferAndEarnEvent event = new ReferAndEarnEvent();
                event.id = data.get(holder.getAdapterPosition()).id;
                EventBus.getDefault().post(event);
            }
        });


    }


    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public void delete(int position)
    {
        // Removes the item and animates only that row. Positions after it shift down by one, and
        // the taps on those rows read their holder's current position.
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Holds the row's views, which are looked up once per inflated row so that binding does no
     * findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivWebSiteIcon;
        TextView tvSiteName;
        TextView tvSiteDetails;
        TextView tvWebSiteRates;
        TextView tvDownload;
        TextView tvRefer;

        LinearLayout llTop;


        public MyViewHolder(View itemView)
        {
            super(itemView);

            tvSiteName = (TextView) itemView.findViewById(R.id.tvSiteName2);
            tvSiteDetails = (TextView) itemView.findViewById(R.id.tvSiteDetail2);
            ivWebSiteIcon = (ImageView) itemView.findViewById(R.id.ivWebSiteIcon2);
            tvWebSiteRates = (TextView) itemView.findViewById(R.id.tvWebSiteRates2);
            tvRefer = (TextView)itemView.findViewById(R.id.tvRefer);
            tvDownload = (TextView)itemView.findViewById(R.id.tvDownload);
            llTop = (LinearLayout)itemView.findViewById(R.id.llTop);

        }

    }
}
