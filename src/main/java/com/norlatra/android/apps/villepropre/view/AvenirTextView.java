/*
 * A TextView whose text always uses the Avenir Black typeface. The font is chosen by its loader
 * rather than the class name, and each constructor applies it.
 */
package com.norlatra.android.apps.villepropre.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AvenirTextView extends TextView {

    public AvenirTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBlackFont(context);

    }

    public AvenirTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBlackFont(context);
    }

    public AvenirTextView(Context context) {
        super(context);
        loadBlackFont(context);
    }

    //Load the Font we have added from the Asset Folder
    private void loadBlackFont(Context context) {
        // The file is Avenir-Black, not a regular weight, so every AvenirTextView in the layouts
        // renders in black.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Avenir-Black.ttf");
        setTypeface(tf);
    }
}
