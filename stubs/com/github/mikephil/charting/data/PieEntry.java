/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.data;

/** A slice of a pie chart: its label f and its value. */
public class PieEntry extends Entry {
    public String f;

    public PieEntry(String label, float value) {
        super(value);
        this.f = label;
    }
}
