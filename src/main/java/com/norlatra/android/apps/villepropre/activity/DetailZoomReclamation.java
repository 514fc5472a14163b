/*
 * Shows one image, whose URL comes in the launching intent, in a view that can be pinched to zoom.
 * It uses the same layout and the same image view id as the partner detail screen. onCreate sets
 * that layout, and the onContentChanged callback then reads the "urlImage" extra and loads the
 * image with Picasso only when the URL is non-empty and a connection is reported. Fit-to-screen
 * display is then set, and tap and drawable-change listeners with empty bodies are attached.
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

public class DetailZoomReclamation extends Activity {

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
        // The fields are set here because onContentChanged runs right after the layout from
        // onCreate is attached, so findViewById can find R.id.image.
        context = this;
        connectionChecker = new NetworkChecker(context);
        imageUrl =  getIntent().getExtras().getString("urlImage");
        imageView = (ImageViewTouch) findViewById(R.id.image);

        // A null or empty URL, or an offline device, skips loading, so the view stays blank and
        // does not even show the placeholder.
        if (imageUrl != null && !imageUrl.equalsIgnoreCase("")) {
            if (connectionChecker.isConnected()) {
                // ic_type_photo is shown while Picasso downloads the image, and the result then
                // replaces it in imageView.
                RequestCreator requestCreator = Picasso.with(context).load(imageUrl);
                requestCreator.placeholder(R.drawable.ic_type_photo);
                requestCreator.into(imageView);
            }
        }

        // Set whether or not a load was started.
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
        // This is the partner screen's layout; onContentChanged expects it to contain an
        // ImageViewTouch with id image.
        setContentView(R.layout.activity_zoom_picture_partner);
    }

}
