/*
 * Shows one image, whose URL comes in the launching intent, in a view that can be pinched to zoom.
 * onCreate only sets the layout. That triggers onContentChanged, which finds the view, reads the
 * "urlImage" extra and loads the image with Picasso when the URL is non-empty and the device
 * reports a connection. It then sets fit-to-screen display and attaches tap and drawable-change
 * listeners whose bodies are empty.
 */
package com.norlatra.android.apps.villepropre.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.norlatra.android.apps.villepropre.R;
import com.norlatra.android.apps.villepropre.util.NetworkChecker;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class DetailZoomPartner extends Activity {

    private String imageUrl;
    Context context;
    NetworkChecker connectionChecker;

    private ImageViewTouch imageView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // These fields are filled here, not in onCreate, because this callback runs once the
        // layout from onCreate is in place.
        context = this;
        connectionChecker = new NetworkChecker(context);
        imageUrl =   getIntent().getExtras().getString("urlImage");
        imageView = (ImageViewTouch) findViewById(R.id.image);

        // A null or empty URL, or no connection, leaves the view with no image at all, not even
        // the placeholder, since the placeholder is only set inside this branch.
        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
            if (connectionChecker.isConnected()) {
                // Picasso shows ic_type_photo until the download finishes, then puts the bitmap
                // into imageView.
                RequestCreator requestCreator = Picasso.with(context).load(imageUrl);
                requestCreator.placeholder(R.drawable.ic_type_photo);
                requestCreator.into(imageView);
            }
        }

        // This is applied on every path, including the ones where nothing was loaded.
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

        // set the single tap listener
        imageView.setSingleTapListener(
                new ImageViewTouch.OnImageViewTouchSingleTapListener() {

                    @Override
                    public void onSingleTapConfirmed() {

                    }
                });

        // set the double tap listener
        imageView.setDoubleTapListener(
                new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

                    @Override
                    public void onDoubleTap() {

                    }
                });

        // set the drawable changed listener
        imageView.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {

            @Override
            public void onDrawableChanged(Drawable drawable) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView calls back into onContentChanged, so the findViewById there sees the
        // R.id.image view from this layout.
        setContentView(R.layout.activity_zoom_picture_partner);
    }

}
