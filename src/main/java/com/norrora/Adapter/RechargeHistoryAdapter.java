/*
 * Binds recharge history entries to rows, one row per list item in list order. Each bind copies
 * eight text fields from the entry into the row's views and colours the status text from its
 * value. getItemCount follows the list size, so the list passed in is exactly the data the rows
 * show.
 */
package com.norrora.Adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrora.Models.RechargeHistoryList;
import com.norrora.R;

import java.util.List;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.HistoryViewHolder> {
    /**
     * Read on each bind and for the count, so changes to it appear once the adapter is notified of
     * them.
     */
    List<RechargeHistoryList> list;
    /**
     * Used only to resolve colour resources into colour values for the status text.
     */
    private Activity context;

    public RechargeHistoryAdapter(List<RechargeHistoryList> list, RecyclerView recyclerView, boolean status, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_history_adapter, parent, false);
        return new HistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        RechargeHistoryList item = list.get(position);
        holder.number.setText(item.getRechargeNumber());
        holder.amount.setText(item.getRechargeAmount());
        holder.operatorName.setText(item.getOperatorName());
        holder.circleName.setText(item.getCircleName());
        holder.transId.setText(item.getTransID());
        holder.operatorRef.setText(item.getOperatorRef());
        holder.rechargeStatus.setText(item.getRechargeStatus());
        holder.dateTime.setText(item.getDateTime());
        // Coloured as in FundRequestHistoryAdapter: failed red, pending yellow, else green.
        int color = R.color.light_green_900;
        // startsWith lets both "Failed" and "Failure" turn red, while "Pending" must match
        // exactly, so "pending" stays green.
        if (item.getRechargeStatus().startsWith("Fail")) {
            color = R.color.red_A700;
        } else if (item.getRechargeStatus().equals("Pending")) {
            color = R.color.yellow_A700;
        }
        // The colour is set on every bind, the default included, because a recycled row would
        // otherwise keep the red or yellow of the entry it showed before.
        holder.rechargeStatus.setTextColor(ContextCompat.getColor(context, color));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the eight views once per row view, so binding only sets text.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView number, amount, operatorName, circleName, transId, operatorRef, rechargeStatus, dateTime;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.number);
            amount = (TextView) itemView.findViewById(R.id.amount);
            operatorName = (TextView) itemView.findViewById(R.id.operator_name);
            circleName = (TextView) itemView.findViewById(R.id.circle_name);
            transId = (TextView) itemView.findViewById(R.id.trans_id);
            operatorRef = (TextView) itemView.findViewById(R.id.operator_ref);
            rechargeStatus = (TextView) itemView.findViewById(R.id.recharge_status);
            dateTime = (TextView) itemView.findViewById(R.id.date_time);
        }
    }
}
