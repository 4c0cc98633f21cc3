/*
 * Lists notifications with a date, a star image and a message, and lets one row at a time show its
 * message in a second, expanded text view. clickedPos holds the adapter position of that row. A
 * tap sets it and rebinds every row, and each bind compares it with the row's own position to
 * choose which of the two text views is visible. delete keeps clickedPos in step with the shifted
 * positions.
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
import com.velvevia.model.NotificationListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.MyViewHolder>
{

    private Context mContext;
    private List<NotificationListModel> data = Collections.emptyList();
    private LayoutInflater inflater;
    /**
     * -1 means no row is expanded. Only one row can be expanded because a single index is kept.
     */
    int clickedPos = -1;


    /**
     * Taking an ArrayList guarantees that the list supports the remove call made in delete.
     */
    public NotificationsAdapter(Context context, ArrayList<NotificationListModel> data)
    {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //Inflate the layout, initialize the View Holder

        View view = inflater.inflate(R.layout.row_notifications_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        NotificationListModel current = data.get(position);
        holder.tvDate.setText(current.time);
        holder.ivRating.setImageResource(current.starImage);



        if (clickedPos == position)
        {

            // Only the visible view gets the text. The hidden one may keep text from an earlier
            // bind, which is not shown while it is GONE.
            holder.tvNotificationMoreLine.setText(current.messeage);
            holder.tvNotificationMoreLine.setVisibility(View.VISIBLE);
            holder.tvNotification.setVisibility(View.GONE);

        }
        else
        {

            holder.tvNotification.setText(current.messeage);
            holder.tvNotificationMoreLine.setVisibility(View.GONE);
            holder.tvNotification.setVisibility(View.VISIBLE);
        }


        holder.llRoot.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               // Tapping the expanded row again stores the same index, so it stays expanded.
               // Tapping another row collapses the old one.
               clickedPos = holder.getAdapterPosition();
                // A full refresh is used because two rows change at once: the row that expands and
                // the row that collapses.
                notifyDataSetChanged();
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
        data.remove(position);
        // The expanded row keeps its notification: rows below the removed one move up by one.
        if (clickedPos == position)
        {
            clickedPos = -1;
        }
        else if (clickedPos > position)
        {
            // For example, with rows 0 to 4 and row 3 expanded, delete(1) moves clickedPos to 2,
            // which still holds the same notification.
            clickedPos--;
        }
        notifyItemRemoved(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder

    {
        TextView tvDate,tvNotification,tvNotificationMoreLine;
        ImageView ivRating;
        LinearLayout llRoot;


        public MyViewHolder(View itemView)
        {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvNotificationDate);
            ivRating = (ImageView) itemView.findViewById(R.id.ivRating);
            tvNotification = (TextView) itemView.findViewById(R.id.tvNotificationAward);
            tvNotificationMoreLine = (TextView) itemView.findViewById(R.id.tvNotificationMoreLine);
            llRoot = (LinearLayout)itemView.findViewById(R.id.llNotificationMain);
        }

    }
}
