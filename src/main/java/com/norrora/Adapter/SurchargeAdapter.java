/*
 * Shows surcharge rows in list order, copying each entry's five text fields into the row's views
 * on bind. The row count is the list size, so a title row placed first in the list is drawn like
 * any other entry.
 */
package com.norrora.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrora.Models.SurchargeData;
import com.norrora.R;

import java.util.List;

/**
 * The surcharge table; DMRLogin puts the column titles in the first row.
 */
public class SurchargeAdapter extends RecyclerView.Adapter<SurchargeAdapter.SurchargeViewHolder> {
    /**
     * Read on each bind; every entry, including the title row, is shown as plain text.
     */
    List<SurchargeData> list;

    public SurchargeAdapter(List<SurchargeData> list, Activity context) {
        this.list = list;
    }

    @Override
    public SurchargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.surcharge_adapter, parent, false);
        return new SurchargeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SurchargeViewHolder holder, int position) {
        // Values are set as given, so a range such as start "0" and end "1000" appears exactly as
        // those strings.
        SurchargeData item = list.get(position);
        holder.sno.setText(item.getSno());
        holder.isFlat.setText(item.getIsFlat());
        holder.startVal.setText(item.getStartval());
        holder.endVal.setText(item.getEndval());
        holder.surcharge.setText(item.getSurcharge());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class SurchargeViewHolder extends RecyclerView.ViewHolder {
        TextView sno, isFlat, startVal, endVal, surcharge;

        /**
         * Finds the five views once per row view.
         */
        public SurchargeViewHolder(View itemView) {
            super(itemView);
            sno = (TextView) itemView.findViewById(R.id.sno);
            isFlat = (TextView) itemView.findViewById(R.id.is_flat);
            startVal = (TextView) itemView.findViewById(R.id.start_val);
            endVal = (TextView) itemView.findViewById(R.id.end_val);
            surcharge = (TextView) itemView.findViewById(R.id.surcharge_value);
        }
    }
}
