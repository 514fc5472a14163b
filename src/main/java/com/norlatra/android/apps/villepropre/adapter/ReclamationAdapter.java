/*
 * Feeds a RecyclerView from a list of Post objects, inflating item_reclamation rows and filling
 * each through GiftViewHolder.bindItem. Unlike MyReclamationAdapter, it sets no click handling.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.model.Post;
import com.norlatra.android.apps.villepropre.view.GiftViewHolder;

import java.util.ArrayList;

/**
 * Public list of the city's reports and banners; each row binds its post with bindItem.
 */
public class ReclamationAdapter extends RecyclerView.Adapter<GiftViewHolder> {

    View itemView;

    private ArrayList<Post> reclamations;

    public ReclamationAdapter(Context context, ArrayList<Post> reclamations) {
        this.reclamations = reclamations;
    }

    @Override
    public int getItemCount() {
        // The count follows the current size of the list passed in, because the list is held by
        // reference and not copied.
        return reclamations.size();
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position) {
        final Post post = reclamations.get(position);
        // Null entries are skipped, and their rows are left unbound.
        if (post != null) {
            holder.bindItem(post);

        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the inflated row to the parent itself.
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reclamation, parent, false);
        return new GiftViewHolder(itemView);
    }
}
