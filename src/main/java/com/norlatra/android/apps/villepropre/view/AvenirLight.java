/*
 * A TextView that shows its text in the Avenir Light typeface. Each constructor, whether used from
 * a layout or from code, loads the font from the assets and applies it.
 */
package com.norlatra.android.apps.villepropre.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AvenirLight extends TextView {

    public AvenirLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadLightFont(context);

    }

    public AvenirLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLightFont(context);
    }

    public AvenirLight(Context context) {
        super(context);
        loadLightFont(context);
    }

    //Load the Font we have added from the Asset Folder
    private void loadLightFont(Context context) {
        // The path is relative to the assets folder and must match the file name exactly.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-Light.ttf");
        setTypeface(tf);
    }
}
