/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

/** Told when the chart was dragged sideways. */
public interface OnChartGestureListener {
    void onChartTranslate(MotionEvent event, float dX, float dY);
}
