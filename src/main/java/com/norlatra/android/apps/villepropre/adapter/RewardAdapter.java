/*
 * Fills a grid with one square image per Partner. Tapping a cell opens DetailRecompenseActivity
 * with the same string extras, reward list and gallery list that PartnerAdapter sends.
 * RewardsExpandableAdapter builds one of these for each category's child row and passes it that
 * category's partners. Cells are reused through convertView, and getItem and getItemId return
 * fixed values.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.DetailRecompenseActivity;
import com.norlatra.android.apps.villepropre.model.Partner;
import com.norlatra.android.apps.villepropre.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a grid of items that implements Lazy loading.
 */
public class RewardAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list is replaced in the constructor, so a null rewardsList makes getCount throw.
     */
    private List<Partner> rewards = new ArrayList<Partner>();

    public RewardAdapter(Context context,
                         List<Partner> rewardsList) {

        this.context = context;
        this.rewards = rewardsList;
        new UserProfile();

    }

    public int getCount() {
        return rewards.size();
    }

    public Object getItem(int position) {
        // Always null, so position lookups on the grid return no partner.
        return null;
    }

    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        LayoutInflater mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflated without a parent, so the cell's root layout params from XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_company_recompenses, null);
        }


        ImageView imgView = (ImageView) convertView.findViewById(R.id.imgCompanyReword);

        // Only partners with a picture trigger a load, which fetches the square variant and scales
        // it to the cell with fit. Otherwise the image view is left untouched, so a recycled cell
        // keeps its earlier image.
        if(rewards.get(position).getPicture() != null){
            RequestCreator load = Picasso.with(context).load(rewards.get(position).getPictureSquare());
            load.placeholder(R.drawable.giftplaceholder);
            load.fit();
            load.into(imgView);
        }

        // A new listener replaces the old one on each bind. The final position lets it read the
        // partner at that index when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (rewards != null) {

                    Intent intent = new Intent(context, DetailRecompenseActivity.class);
                    Bundle extras = new Bundle();
                    // String extras use the same keys as PartnerAdapter; a null getter stores a
                    // null extra.
                    extras.putString("logoCompany", rewards.get(position).getPicture());
                    extras.putString("nameCompany", rewards.get(position).getName());
                    extras.putString("descCompany", rewards.get(position).getDetails());
                    extras.putString("tel", rewards.get(position).getTel());
                    extras.putString("fax", rewards.get(position).getFix());
                    extras.putString("email", rewards.get(position).getEmail());
                    extras.putString("website", rewards.get(position).getWebsite());
                    extras.putString("adresse", rewards.get(position).getAddress());
                    extras.putString("lat", rewards.get(position).getLatitude());
                    extras.putString("lng", rewards.get(position).getLongitude());
                    // The lists go on the intent directly, and putExtras then merges the string
                    // Bundle into the same extras.
                    intent.putParcelableArrayListExtra("RewardList", rewards.get(position).getRewards());
                    intent.putParcelableArrayListExtra("GalleryList", rewards.get(position).getGallery());
                    intent.putExtras(extras);
                    // The new-task flag lets this start from a context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });


        return convertView;
    }


}
