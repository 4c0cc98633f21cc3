package com.velvevia.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvevia.R;

/**
 * Looks up the number and text views of one row once, so binding a recycled row does not call
 * findViewById again.
 */
class ReferAndEarnSingleRowAdapter$MyViewHolder extends RecyclerView.ViewHolder {
    TextView tvNumber;
    TextView tvText;
    final ReferAndEarnSingleRowAdapter adapter;


    public ReferAndEarnSingleRowAdapter$MyViewHolder(ReferAndEarnSingleRowAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
        tvText = (TextView) itemView.findViewById(R.id.tv_text);
    }
}
