/*
 * Lists one user's reports in a RecyclerView, inflating item_mes_reclamation rows and filling each
 * through GiftViewHolder.bindReclamation. Tapping a row opens DetailReclamationActivity with that
 * post's details copied into intent extras. The adapter keeps a reference to the list it was given
 * and reads it again on every count and bind call, so later changes to that list show up once the
 * RecyclerView is told of them.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.DetailReclamationActivity;
import com.norlatra.android.apps.villepropre.model.Post;
import com.norlatra.android.apps.villepropre.view.GiftViewHolder;

import java.util.ArrayList;

public class MyReclamationAdapter extends RecyclerView.Adapter<GiftViewHolder> {

    View itemView;
    private ArrayList<Post> reclamations;
    private Context context;

    public MyReclamationAdapter(Context context, ArrayList<Post> reclamations) {
        this.context = context;
        this.reclamations = reclamations;
    }

    @Override
    public int getItemCount() {
        return reclamations.size();
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position) {
        // A null entry still takes up a row, but this call neither binds it nor sets its click
        // handler.
        final Post post = reclamations.get(position);
        if (post != null) {
            holder.bindReclamation(post);
            // The listener captures the final post, so a tap opens the post that was bound at this
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,DetailReclamationActivity.class);

                    // These keys are the names under which the detail screen receives each value,
                    // so renaming one changes what arrives there.
                    Bundle bundle = new Bundle();
                    bundle.putString("urlUser",post.getUser().getPictureUrlSmall());
                    // A missing small picture is sent as an empty string instead of null.
                    bundle.putString("urlImageDechet", (post.getPictureSmall()==null )?"":post.getPictureSmall());
                    bundle.putString("title",post.getUser().getName());
                    bundle.putString("dateRec",post.getCreated());
                    bundle.putString("adressRec",post.getAddress());
                    bundle.putString("lat",post.getLat());
                    bundle.putString("lang",post.getLng());
                    bundle.putString("desc",post.getTitle());
                    bundle.putString("status_name",post.getStatusName());
                    // The status id is the only extra passed as an int; every other value is
                    // passed as a string.
                    bundle.putInt("status_id",post.getStatusId());
                    bundle.putString("linkShare",post.getPostLink());
                    bundle.putString("photoBadge",post.getUser().getBadgePicture());
                    bundle.putString("city",post.getCity());

                    intent.putExtras(bundle);
                    // The activity is started from the context given to the constructor, not from
                    // the row view's context.
                    context.startActivity(intent);


                }
            });



        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The itemView field is overwritten on each inflation, so it only holds the most recently
        // created row. attachToRoot is false because RecyclerView attaches the row itself.
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mes_reclamation, parent, false);

        return new GiftViewHolder(itemView);
    }
}
