package com.norlatra.android.apps.villepropre.image;

import android.content.Context;

public class ImageWorker extends BackgroundWorker {

    public ImageWorker(Context context, int squareSize) {
        super(context);
        setSquareSize(squareSize);
    }

    /**
     * Width and height get the same value; setSize currently keeps neither.
     */
    public void setSquareSize(int squareSize) {
        setSize(squareSize, squareSize);
    }

    public void setSize(int width, int height) {
        // ImageWorker currently does not have any work related to size
    }

}
