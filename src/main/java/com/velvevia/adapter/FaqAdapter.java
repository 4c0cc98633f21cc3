/*
 * Lists FAQ entries, each row showing a question and its answer after fixed labels. It only
 * displays them: no taps are handled and the list is never changed here.
 */
package com.velvevia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevia.R;
import com.velvevia.model.FaqListModel;

import java.util.Collections;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder>
{
    private List<FaqListModel> data = Collections.emptyList();
    private Context mContext;
    private LayoutInflater inflater;

    public FaqAdapter(Context context, List<FaqListModel> data)
    {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.single_row_faq, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        FaqListModel current = data.get(position);
        // The labels are joined by string concatenation, so a null question or answer shows as the
        // text "null" after its label.
        holder.tvQues.setText("Ques"+"  :  "+current.question);
        holder.tvAns.setText("Ans"+"  :  "+current.answer);
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Both views are looked up once in the constructor and reused each time the holder is
         * rebound to another entry.
         */
        TextView tvQues, tvAns;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tvAns = (TextView) itemView.findViewById(R.id.tvAns);
            tvQues = (TextView) itemView.findViewById(R.id.tvQues);

        }

    }
}
