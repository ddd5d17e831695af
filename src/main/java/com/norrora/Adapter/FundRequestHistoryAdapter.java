/*
 * Binds fund request history records into a RecyclerView, one card per request. getItemViewType
 * picks a history card for positions inside the list and a progress-bar row for positions past its
 * end, and onCreateViewHolder inflates the matching layout and holder. A history card shows the
 * source and destination banks, amount, date, payment mode, proof, cheque or DD number, cheque
 * date and remark. Its status line is coloured by the request's status.
 */
package com.norrora.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrora.Models.FundRequestHistoryList;
import com.norrora.R;

import java.util.List;

public class FundRequestHistoryAdapter extends RecyclerView.Adapter {
    List<FundRequestHistoryList> list;
    private Context context;
    private boolean Prog;

    /**
     * Type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private int visibleThreshold = 5;

    public FundRequestHistoryAdapter(List<FundRequestHistoryList> list, RecyclerView recyclerView, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions below the list size are data rows: with 10 records, positions 0 to 9 map to
        // VIEW_ITEM and position 10 would map to VIEW_PROG.
        return list.size() > position ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two codes, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fund_req_history_adapter, parent, false);
            holder = new HistoryViewHolder(v);
        } else if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type decides the cast. A history card's bank line joins both names, giving
        // for example "A 'TO' B", while a progress row only has its bar set spinning.
        if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).bankName.setText(list.get(position).getFromBankName() + " 'TO' " + list.get(position).getToBankName());
            ((HistoryViewHolder) holder).txtAmount.setText(list.get(position).getAmount());
            ((HistoryViewHolder) holder).requestDate.setText(list.get(position).getDateTime());
            ((HistoryViewHolder) holder).paymentMode.setText(list.get(position).getPaymentMode());
            ((HistoryViewHolder) holder).fundStatus.setText("Fund Request " + list.get(position).getRequestStatus());
            ((HistoryViewHolder) holder).paymentProof.setText(list.get(position).getPaymentProof());
            ((HistoryViewHolder) holder).chequeOrDDNumber.setText(list.get(position).getChequeOrDDNumber());
            ((HistoryViewHolder) holder).chequeDate.setText(list.get(position).getChequeDate());
            ((HistoryViewHolder) holder).remarkTxt.setText(list.get(position).getRemark());
            // Exact, case-sensitive match: "Failed" is red and "Pending" is yellow, while any
            // other value, for example "Success", is green. getRequestStatus must be non-null.
            if (list.get(position).getRequestStatus().equals("Failed")) {
                ((HistoryViewHolder) holder).fundStatus.setTextColor(ContextCompat.getColor(context, R.color.red_A700));
            } else if (list.get(position).getRequestStatus().equals("Pending")) {
                ((HistoryViewHolder) holder).fundStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow_A700));
            } else {
                ((HistoryViewHolder) holder).fundStatus.setTextColor(ContextCompat.getColor(context, R.color.light_green_900));
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        // Counts only the records, one card each.
        return list.size();
    }

    /**
     * Holder for the loading row; its bar is made indeterminate on bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView bankName, txtAmount, requestDate, fundStatus, paymentMode, paymentProof, chequeOrDDNumber, chequeDate, remarkTxt;

        /**
         * Caches the nine text views of one history card so binds only set text and colour.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            bankName = (TextView) itemView.findViewById(R.id.bank_name);
            txtAmount = (TextView) itemView.findViewById(R.id.amount);
            fundStatus = (TextView) itemView.findViewById(R.id.fund_req_status);
            paymentMode = (TextView) itemView.findViewById(R.id.paymentMode);
            requestDate = (TextView) itemView.findViewById(R.id.date_time);
            paymentProof = (TextView) itemView.findViewById(R.id.payment_proof);
            chequeOrDDNumber = (TextView) itemView.findViewById(R.id.cheque_dd_no);
            chequeDate = (TextView) itemView.findViewById(R.id.cheque_date);
            remarkTxt = (TextView) itemView.findViewById(R.id.remark);
        }
    }
}
