/*
 * Lists plans with amount, talktime, validity and description, and gives each row a click handler
 * tied to the plan it shows. A tap passes only the plan's amount string to the listener.
 * TariffPlanActivity, as that listener, returns the amount to its caller as the picked plan.
 */
package com.norrora.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrora.Fragments.FullTalktime;
import com.norrora.Models.TariffPlanList;
import com.norrora.R;

import java.util.List;

/**
 * One row per plan; a tapped row hands the plan's recharge amount to the listener.
 */
public class TariffPlanAdapter extends RecyclerView.Adapter<TariffPlanAdapter.PlanViewHolder> {
    List<TariffPlanList> list;
    private FullTalktime.OnTariffPlanSelectedListener listener;

    public TariffPlanAdapter(List<TariffPlanList> list, RecyclerView recyclerView, FullTalktime.OnTariffPlanSelectedListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tariff_plan_adapter, parent, false);
        return new PlanViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        // Final so the click handler below can capture the plan bound at this position.
        final TariffPlanList plan = list.get(position);
        // The amount text is a fixed prefix followed by the raw amount string, so "199" is shown
        // as given, with no number formatting.
        holder.amount.setText("\u20b9 " + plan.getRechargeAmount());
        holder.talktime.setText("Talktime: " + plan.getRechargeTalktime());
        holder.validity.setText("Validity: " + plan.getRechargeValidity());
        holder.desc.setText(plan.getRechargeLongDesc());
        // A new handler is set on each bind so that a recycled row reports the plan it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount leaves the adapter, so the caller receives for example "199",
                // not the talktime or validity.
                listener.onTariffPlanSelected(plan.getRechargeAmount());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView amount, talktime, validity, desc;

        public PlanViewHolder(View itemView) {
            super(itemView);
            amount = (TextView) itemView.findViewById(R.id.plan_amount);
            talktime = (TextView) itemView.findViewById(R.id.plan_talktime);
            validity = (TextView) itemView.findViewById(R.id.plan_validity);
            desc = (TextView) itemView.findViewById(R.id.plan_desc);
        }
    }
}
