/*
 * Renders money-transfer summary rows in a RecyclerView from a list of DMRSummarryData. Each bind
 * fills the amount, surcharge, net amount and narration, colours the status badge, then parses the
 * row's stored response string as a JSON array. When an entry's statuscode is "TXN", the row shows
 * a details section with IDs and the transaction amount, plus a ViewMore/ViewLess toggle that
 * expands or folds an extra layout with a slide animation. Views are found once per row in
 * DMRViewHolder and reset on every bind because rows are recycled.
 */
package com.norrora.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrora.Models.DMRSummarryData;
import com.norrora.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRSummarryAdapter extends RecyclerView.Adapter<DMRSummarryAdapter.DMRViewHolder> {
    List<DMRSummarryData> list;
    private Activity context;

    /**
     * Keeps the caller's list reference itself, so later changes to that list show once the
     * adapter is notified; the activity is used to load the toggle animations.
     */
    public DMRSummarryAdapter(ArrayList<DMRSummarryData> dmrSummarryDataArrayList, Activity activity) {
        this.list = dmrSummarryDataArrayList;
        this.context = activity;
    }

    @Override
    public DMRSummarryAdapter.DMRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dmr_summarry_adapter, parent, false);
        return new DMRViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DMRViewHolder holder, final int position) {
        if (holder instanceof DMRViewHolder) {
            holder.totalAmt.setText(list.get(position).getTotalAmount());
            holder.surchargeAmt.setText(list.get(position).getSurchargeAmount());
            holder.statusTxt.setText(" Status: " + list.get(position).getStatus() + "  ");
            holder.netAmt.setText(list.get(position).getNetAmount());
            holder.narration.setText(list.get(position).getNarration());

            // Exact, case-sensitive match: only "SUCCESS" gets the green badge, while "Success",
            // "PENDING" or any other value gets the red one. getStatus must be non-null here.
            if (list.get(position).getStatus().equals("SUCCESS")) {
                holder.statusTxt.setBackgroundColor(Color.parseColor("#1B5E20"));
                holder.statusTxt.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.statusTxt.setBackgroundColor(Color.parseColor("#DD2C00"));
                holder.statusTxt.setTextColor(Color.parseColor("#FFFFFF"));
            }



            // A recycled row starts with its details hidden and folded.
            holder.viewMorelayout.setVisibility(View.GONE);
            // Folding the layout and resetting the arrow and label together keeps them in step
            // with the toggle, which reads expandLayout's visibility as its state.
            holder.expandLayout.setVisibility(View.GONE);
            holder.arrowImg.setImageResource(R.drawable.ic_down_arrow);
            holder.btnMore.setText("ViewMore");
            try {
                // getResponse must hold a JSON array string; if parsing fails, the row keeps the
                // hidden, folded state set above.
                JSONArray responeArray = new JSONArray(list.get(position).getResponse());

                // Every entry is checked and each one overwrites the section, so the last entry
                // wins: a TXN entry followed by any other entry ends hidden, while the reverse
                // order shows the TXN entry's IDs.
                for (int i = 0; i < responeArray.length(); i++) {
                    JSONObject responseDataObj = responeArray.getJSONObject(i);
                    if (responseDataObj.getString("statuscode").equals("TXN")) {
                        // A TXN entry must carry a data object with cyrus_id, opr_id, agentid and
                        // trans_amt; a missing key throws, stops the loop and leaves whatever
                        // labels were already set.
                        JSONObject obj = responseDataObj.getJSONObject("data");
                        holder.viewMorelayout.setVisibility(View.VISIBLE);
                        holder.cyrusId.setText("CyrusId: " + obj.getString("cyrus_id"));
                        holder.oprId.setText("OprId: " + obj.getString("opr_id"));
                        holder.agentId.setText("AgentId: " + obj.getString("agentid"));
                        holder.tranAmt.setText("Transaction Amount: " + obj.getString("trans_amt"));

                        // Attached only for TXN entries, and it captures this holder, so each tap
                        // toggles the row it was bound to.
                        holder.btnMore.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // GONE means folded: expand with the up arrow and ViewLess label;
                                // otherwise fold back with the down arrow and ViewMore.
                                if (holder.expandLayout.getVisibility() == View.GONE) {
                                    holder.arrowImg.setImageResource(R.drawable.ic_up_arrow);
                                    holder.btnMore.setText("ViewLess");
                                    // setAnimation attaches the slide so it plays with the
                                    // visibility change that follows.
                                    holder.expandLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_down));
                                    holder.expandLayout.setVisibility(View.VISIBLE);
                                } else {
                                    holder.arrowImg.setImageResource(R.drawable.ic_down_arrow);
                                    holder.btnMore.setText("ViewMore");
                                    holder.expandLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_up));
                                    holder.expandLayout.setVisibility(View.GONE);
                                }
                            }

                        });
                    } else {
                        holder.viewMorelayout.setVisibility(View.GONE);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry.
        return list.size();
    }

    public static class DMRViewHolder extends RecyclerView.ViewHolder {

        TextView totalAmt, surchargeAmt, statusTxt, netAmt, narration, btnMore, agentId, oprId, cyrusId, tranAmt;
        LinearLayout expandLayout;
        ImageView arrowImg;
        RelativeLayout viewMorelayout;

        /**
         * Each child view is looked up once when a row is inflated, so binds only set text, colour
         * and visibility.
         */
        public DMRViewHolder(View itemView) {
            super(itemView);
            totalAmt = (TextView) itemView.findViewById(R.id.totalAmount);
            statusTxt = (TextView) itemView.findViewById(R.id.dmr_status);
            surchargeAmt = (TextView) itemView.findViewById(R.id.surcharge);
            netAmt = (TextView) itemView.findViewById(R.id.netAmount);
            narration = (TextView) itemView.findViewById(R.id.narration);
            oprId = (TextView) itemView.findViewById(R.id.opr_id);
            agentId = (TextView) itemView.findViewById(R.id.agent_id);
            cyrusId = (TextView) itemView.findViewById(R.id.cyrus_id);
            tranAmt = (TextView) itemView.findViewById(R.id.trans_amount);
            expandLayout = (LinearLayout) itemView.findViewById(R.id.expand_layout);
            viewMorelayout = (RelativeLayout) itemView.findViewById(R.id.viewMoreLayout);
            arrowImg = (ImageView) itemView.findViewById(R.id.arrow_layout);
            btnMore = (TextView) itemView.findViewById(R.id.btnViewMore);

        }

    }
}
