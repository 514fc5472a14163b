/*
 * Recycles the drawable's bitmap once it is neither displayed nor cached and has been displayed at
 * least once. setDisplayed changes the display count under the object lock, then runs the
 * synchronized recycle check.
 */
package com.norlatra.android.apps.villepropre.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int cacheCount;
    private int displayCount;

    private boolean recycleWhenUnused = false;


    private synchronized void recycleIfUnused() {
        if ((displayCount <= 0) && (cacheCount <= 0) &&
                recycleWhenUnused && isBitmapValid()) {
            // Returns the underlying bitmap so we can call recycle on it
            getBitmap().recycle();
        }
    }

    private synchronized boolean isBitmapValid() {
        Bitmap bitmap = getBitmap();
        return (bitmap != null && !bitmap.isRecycled());
    }

    public void setDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayCount++;
                // Only a display sets this flag, so a drawable that was never shown is never
                // recycled.
                recycleWhenUnused = true;
            } else {
                displayCount--;
            }
        }
        // Example: true then false takes displayCount from 1 to 0, so the bitmap is recycled if
        // cacheCount is 0 or less.
        recycleIfUnused();
    }
}
