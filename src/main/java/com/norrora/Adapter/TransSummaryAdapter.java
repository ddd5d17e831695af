/*
 * Shows transaction summary entries in list order, copying six text fields from each entry into
 * the row on bind; the row count is the list size.
 */
package com.norrora.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrora.Models.TransactionSummarryList;
import com.norrora.R;

import java.util.List;

public class TransSummaryAdapter extends RecyclerView.Adapter<TransSummaryAdapter.TransViewHolder> {
    /**
     * Read on every bind and for the count; entries are shown as given, with no formatting.
     */
    List<TransactionSummarryList> list;

    public TransSummaryAdapter(List<TransactionSummarryList> list, RecyclerView recyclerView) {
        this.list = list;
    }

    @Override
    public TransViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trans_summary_adapter, parent, false);
        return new TransViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TransViewHolder holder, int position) {
        // Amount and balance are strings, so values such as "500.00" appear exactly as received.
        TransactionSummarryList item = list.get(position);
        holder.amount.setText(item.getAmount());
        holder.balance.setText(item.getBalance());
        holder.transType.setText(item.getTransType());
        holder.narration.setText(item.getNarration());
        holder.transId.setText(item.getTransID());
        holder.dateTime.setText(item.getDateTime());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class TransViewHolder extends RecyclerView.ViewHolder {
        TextView amount, balance, transType, narration, transId, dateTime;

        /**
         * Looks up the six views once per row view, so binding only sets text.
         */
        public TransViewHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.amount);
            balance = (TextView) itemView.findViewById(R.id.balance);
            transType = (TextView) itemView.findViewById(R.id.trans_type);
            narration = (TextView) itemView.findViewById(R.id.narration);
            transId = (TextView) itemView.findViewById(R.id.trans_id);
            dateTime = (TextView) itemView.findViewById(R.id.date_time);
        }
    }
}
