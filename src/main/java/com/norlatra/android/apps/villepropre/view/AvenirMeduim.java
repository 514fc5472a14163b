/*
 * A TextView in Avenir Medium. Each constructor loads the typeface from the assets and applies it,
 * whether the view comes from a layout or is built in code.
 */
package com.norlatra.android.apps.villepropre.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AvenirMeduim extends TextView {

    public AvenirMeduim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadMediumFont(context);

    }

    public AvenirMeduim(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMediumFont(context);
    }

    public AvenirMeduim(Context context) {
        super(context);
        loadMediumFont(context);
    }

    //Load the Font we have added from the Asset Folder
    private void loadMediumFont(Context context) {
        // This reads the same asset as the medium EditText, so renaming the file affects both
        // views.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/avenirmedium.ttf");
        setTypeface(tf);
    }
}
