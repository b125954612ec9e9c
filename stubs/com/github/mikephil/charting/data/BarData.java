/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.data;

/** The data of a bar chart: one set. */
public class BarData {
    public final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
