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

/**
 * RecyclerView adapter over rewards; context is accepted but not kept.
 */
public class GiftAdapter extends RecyclerView.g<GiftViewHolder> {
    private ArrayList<Reward> gifts;


    public GiftAdapter(Context context, ArrayList<Reward> partnerList){
        this.gifts = partnerList;
    }

    @Override
    public int a() {
        return gifts.size();
    }



    @Override
    public void b(GiftViewHolder holder, int position) {

        Reward item = gifts.get(position);

        // Null entries are skipped, so a recycled holder keeps its previous content.
        if(item != null){
            holder.bind(item);
        }

    }

    /**
     * Holds only the most recently inflated row.
     */
    View itemView;

    @Override
    public GiftViewHolder b(ViewGroup parent, int viewType) {

        itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_mes_cadeaux, parent, false);

        GiftViewHolder mvh = new GiftViewHolder(itemView);

        return mvh;
    }
}
