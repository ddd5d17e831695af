/*
 * Binds two parallel arrays, one of labels and one of drawable resource ids, to the rows of a
 * RecyclerView, and reports a tapped row's position to the listener given at construction. Row i
 * shows itemList[i] with the icon img[i].
 */
package com.norrora.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrora.R;

public class WalletItemAdapter
        extends RecyclerView.Adapter<WalletItemAdapter.MyViewHolder> {

    /**
     * The row count comes from this array alone, so img must be at least as long, or binding a row
     * past its end throws.
     */
    public String[] itemList;
    public int[] img;
    public OnItemClickListener onItemClickListener;

    public WalletItemAdapter(String[] userItemList, int[] img, OnItemClickListener onItemClickListener) {
        this.itemList = userItemList;
        this.img = img;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wallet_list_item_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(itemList[position]);
        holder.iconImg.setImageResource(img[position]);
        // The listener keeps the position from bind time. A recycled holder is bound again, which
        // installs a new listener with its new position.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.length;
    }


    /**
     * Looks up the title and icon views once for each inflated row, so binding only sets their
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView iconImg;
        View view;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title_name);
            iconImg = (ImageView) itemView.findViewById(R.id.img_icon);
            view = itemView;
        }
    }

}
