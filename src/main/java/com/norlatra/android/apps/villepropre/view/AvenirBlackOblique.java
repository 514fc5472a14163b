/*
 * A TextView that shows its text in the Avenir Black Oblique typeface. Each of the three
 * constructors, whether reached through XML inflation or from code, ends by loading the font from
 * the app's assets and applying it, so layouts need no font attribute.
 */
package com.norlatra.android.apps.villepropre.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AvenirBlackOblique extends TextView {

    public AvenirBlackOblique(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBlackObliqueFont(context);

    }

    public AvenirBlackOblique(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBlackObliqueFont(context);
    }

    public AvenirBlackOblique(Context context) {
        super(context);
        loadBlackObliqueFont(context);
    }

    //Load the Font we have added from the Asset Folder
    private void loadBlackObliqueFont(Context context) {
        // The path is relative to the assets folder, so the file must sit under fonts with exactly
        // this name.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-BlackOblique.ttf");
        setTypeface(tf);
    }
}
