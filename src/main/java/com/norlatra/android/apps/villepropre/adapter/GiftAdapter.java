/*
 * Binds Reward items into a RecyclerView. onCreateViewHolder inflates the gift row layout and
 * wraps it in a GiftViewHolder, and onBindViewHolder passes the reward at each position to that
 * holder's bindGift. The Context constructor argument is not stored.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.model.Reward;
import com.norlatra.android.apps.villepropre.view.GiftViewHolder;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftViewHolder> {
    /**
     * The caller's list; getItemCount and binding read it directly.
     */
    private ArrayList<Reward> gifts;


    public GiftAdapter(Context context, ArrayList<Reward> gifts){
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }



    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {

        Reward item = gifts.get(position);

        // A null entry still takes up a row but is not bound, so the holder keeps whatever it
        // showed before.
        if(item != null){
            holder.bindGift(item);
        }

    }

    /**
     * Overwritten by every onCreateViewHolder call, so it refers to the last row inflated.
     */
    View itemView;

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_mes_cadeaux, parent, false);

        return new GiftViewHolder(itemView);
    }
}
