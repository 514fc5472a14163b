/*
 * A TextView that draws its text in the Tungsten Medium typeface. Each constructor, whether from a
 * layout or from code, loads the font from the assets and applies it.
 */
package com.norlatra.android.apps.villepropre.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TungstenMediumTextView extends TextView {

    public TungstenMediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadTungstenMediumFont(context);

    }

    public TungstenMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTungstenMediumFont(context);
    }

    public TungstenMediumTextView(Context context) {
        super(context);
        loadTungstenMediumFont(context);
    }

    //Load the Font we have added from the Asset Folder
    private void loadTungstenMediumFont(Context context) {
        // This asset is an OpenType file with an .otf extension, unlike the .ttf fonts, so the
        // extension must stay as written.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Tungsten-Medium.otf");
        setTypeface(tf);
    }
}
