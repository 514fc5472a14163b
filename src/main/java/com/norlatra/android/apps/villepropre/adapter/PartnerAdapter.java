/*
 * Lists Partner entries, each row showing the partner's name and logo. Tapping a row opens
 * DetailPartnerActivity, with the partner's fields as string extras and its reward and gallery
 * lists as parcelable list extras. Rows are reused through convertView, so getView rewrites text,
 * image and listener for each position it binds. getItem and getItemId return fixed values, so
 * partner data is reached only by position inside this class.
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
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.DetailPartnerActivity;
import com.norlatra.android.apps.villepropre.model.Partner;

import java.util.ArrayList;

public class PartnerAdapter extends BaseAdapter {
    private ArrayList<Partner> partners;
    private Context context;


    public PartnerAdapter(Context context, ArrayList<Partner> data) {
        this.context = context;
        this.partners = data;
    }

    @Override
    public int getCount() {
        return partners.size();
    }

    @Override
    public Object getItem(int i) {
        // Always null, so AdapterView.getItemAtPosition gives callers no partner.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Recycled views are reset: a null name clears the text, a null picture shows the
        // placeholder.
        if (convertView == null) {
            // Inflating with a null parent skips the root's XML layout params, and the list
            // applies its own defaults.
            convertView = mInflater.inflate(R.layout.item_partners, null);
        }
        ImageView imgLogo = (ImageView) convertView.findViewById(R.id.imgPartners);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.txtNamePartners);

        // For a null entry none of the binding below runs, and the view is returned as it came in,
        // earlier listener included.
        if (partners.get(position) != null) {

            if (partners.get(position).getName() != null) {
                txtDesc.setText(partners.get(position).getName());
            } else {
                txtDesc.setText("");
            }

            if (partners.get(position).getPicture() != null) {
                // The placeholder shows until the download finishes.
                RequestCreator load = Picasso.with(imgLogo.getContext()).load(partners.get(position).getPicture());
                load.placeholder(R.drawable.placeholderp);
                load.into(imgLogo);
            } else {
                // Loading the placeholder through Picasso also replaces any pending request on
                // this view, so an earlier partner's slow download cannot overwrite it later.
                Picasso.with(imgLogo.getContext()).load(R.drawable.placeholderp).into(imgLogo);
            }

            // Each bind sets a new listener that replaces the old one. The captured final position
            // makes a recycled row open the partner it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (partners != null) {

                        Intent intent = new Intent(context, DetailPartnerActivity.class);
                        Bundle extras = new Bundle();
                        // Values are read from the list again when the click happens. Null getters
                        // store null extras, and for example "fax" carries getFix() and "adresse"
                        // carries getAddress().
                        extras.putString("logoCompany", partners.get(position).getPicture());
                        extras.putString("nameCompany", partners.get(position).getName());
                        extras.putString("descCompany", partners.get(position).getDetails());
                        extras.putString("tel", partners.get(position).getTel());
                        extras.putString("fax", partners.get(position).getFix());
                        extras.putString("email", partners.get(position).getEmail());
                        extras.putString("website", partners.get(position).getWebsite());
                        extras.putString("adresse", partners.get(position).getAddress());
                        extras.putString("lat", partners.get(position).getLatitude());
                        extras.putString("lng", partners.get(position).getLongitude());
                        // The parcelable lists go directly on the intent, while the strings are
                        // merged in by putExtras, so all of them end up in the same extras.
                        intent.putParcelableArrayListExtra("RewardList", partners.get(position).getRewards());
                        intent.putParcelableArrayListExtra("GalleryList", partners.get(position).getGallery());
                        intent.putExtras(extras);
                        // This flag is needed when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }
}
