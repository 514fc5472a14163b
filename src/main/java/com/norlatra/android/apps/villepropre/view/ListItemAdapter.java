/*
 * Abstract LinearSnapHelper whose subclasses handle a bound view and a range change with an
 * average and start position.
 */
package com.norlatra.android.apps.villepropre.view;

import android.support.v7.widget.LinearSnapHelper;
import android.view.View;

abstract class ListItemAdapter extends LinearSnapHelper {

    protected abstract void onViewBound(View view);

    protected abstract void onRangeChanged(int average,int postitionStart);

}
