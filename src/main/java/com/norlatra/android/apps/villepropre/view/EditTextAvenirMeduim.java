/*
 * An EditText that keeps user input and hints in Avenir Medium. Each constructor loads the
 * typeface from the assets, so the field matches the medium TextView used elsewhere.
 */
package com.norlatra.android.apps.villepropre.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextAvenirMeduim extends EditText {

    public EditTextAvenirMeduim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadEditMediumFont(context);

    }

    public EditTextAvenirMeduim(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadEditMediumFont(context);
    }

    public EditTextAvenirMeduim(Context context) {
        super(context);
        loadEditMediumFont(context);
    }

    //Load the Font we have added from the Asset Folder
    private void loadEditMediumFont(Context context) {
        // This is the same asset path as AvenirMeduim, so both stay in step if the file changes.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/avenirmedium.ttf");
        setTypeface(tf);
    }
}
