/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.data;

/** A value of a chart; d is the caller's own data for it. */
public class Entry {
    private final float y;
    public Object d;

    public Entry(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
