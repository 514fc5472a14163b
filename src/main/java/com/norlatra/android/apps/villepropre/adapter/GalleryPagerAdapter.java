/*
 * Shows one gallery page per Picture, loading the picture's small URL with Picasso. Tapping a
 * loaded image opens DetailZoomPartner, with the same URL under the "urlImage" extra. ViewPager
 * calls instantiateItem to add a page to the container and destroyItem to remove it.
 * isViewFromObject matches a page with its key by identity.
 */
package com.norlatra.android.apps.villepropre.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.activity.DetailZoomPartner;
import com.norlatra.android.apps.villepropre.model.Picture;

import java.util.ArrayList;

/**
 * Pager adapter for a partner's gallery; each page is inflated in instantiateItem, and the view is returned as
 * its own key.
 */
public class GalleryPagerAdapter  extends PagerAdapter {

    LayoutInflater inflater;
    Context context;
    ArrayList<Picture> galleries;
    /**
     * Overwritten by every instantiateItem call, so it holds the most recently built page's image,
     * not the image of any given position.
     */
    ImageView imageView;


    public GalleryPagerAdapter(Context context, ArrayList<Picture> galleries) {
        this.context = context;
        this.galleries = galleries;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return galleries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key is the page view itself, so an identity check is enough; the cast requires the
        // root of item_gallery_pager to be a CoordinatorLayout.
        return view == ((CoordinatorLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.item_gallery_pager, container,
                false);

        imageView = (ImageView) view.findViewById(R.id.imgGallery);

        // A picture without a small URL keeps the layout's image and gets no click listener.
        if(galleries.get(position).getPictureUrlSmall() != null){
            RequestCreator load = Picasso.with(context).load(galleries.get(position).getPictureUrlSmall());
            load.placeholder(R.drawable.ic_type_photo);
            // centerCrop together with fit scales the image to the view's measured size and trims
            // whatever overflows.
            load.centerCrop();
            load.fit();
            load.into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailZoomPartner.class);
                    Bundle extras = new Bundle();
                    // The captured position is read back from the list at tap time, so the tap
                    // uses whatever entry is at that index then.
                    extras.putString("urlImage", galleries.get(position).getPictureUrlSmall());
                    intent.putExtras(extras);
                    // FLAG_ACTIVITY_NEW_TASK allows startActivity to work from a context that is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
        // The page has to be attached before it is returned so the pager can lay it out;
        // destroyItem detaches the same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((CoordinatorLayout) object);

    }
}
