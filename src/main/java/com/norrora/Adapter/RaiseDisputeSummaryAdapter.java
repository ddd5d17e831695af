/*
 * Shows dispute summary records in a RecyclerView, one row per entry of the given list, with
 * transaction ID, date and time, remark, message and dispute status. getItemViewType picks the row
 * layout by position, onCreateViewHolder inflates the matching holder and onBindViewHolder fills
 * it. The item count comes from the list's size.
 */
package com.norrora.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrora.Models.RaiseDisputeSummaryList;
import com.norrora.R;

import java.util.List;

public class RaiseDisputeSummaryAdapter  extends RecyclerView.Adapter {
    List<RaiseDisputeSummaryList> list;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private boolean Prog;
    private int visibleThreshold=5;
    public RaiseDisputeSummaryAdapter(List<RaiseDisputeSummaryList> list, RecyclerView recyclerView) {
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list get the dispute row; any position at or past its end gets the
        // progress row.
        return list.size() > position ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // The holder stays null for any view type other than these two.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raise_dispute_adapter, parent, false);
            vh = new HistoryViewHolder(v);
        } else if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each text field comes straight from the list entry at the same position.
        if (holder instanceof HistoryViewHolder)
        {
            ((HistoryViewHolder) holder).TransID.setText(list.get(position).getTransID());
            ((HistoryViewHolder) holder).disputeDate.setText(list.get(position).getDateTime());
            ((HistoryViewHolder) holder).remark.setText(list.get(position).getDisputeRemark());
            ((HistoryViewHolder) holder).msg.setText(list.get(position).getMessage());
            ((HistoryViewHolder) holder).disputeStatus.setText(list.get(position).getDisputeStatus());
        }
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counted from the same list object passed in, so later changes to it show once the
        // adapter is notified.
        return list.size();
    }


      /**
       * Holds the indeterminate spinner shown in a progress row.
       */
      public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


    /**
     * Caches the five text views of one dispute row so that binding does not look them up again.
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView remark,msg,TransID,disputeDate,disputeStatus;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            remark = (TextView)itemView.findViewById(R.id.txtremark);
            msg = (TextView)itemView.findViewById(R.id.txtmessage);
            TransID = (TextView)itemView.findViewById(R.id.trans_id);
            disputeDate = (TextView)itemView.findViewById(R.id.date_time);
            disputeStatus = (TextView)itemView.findViewById(R.id.disput_status);
        }
    }
}
