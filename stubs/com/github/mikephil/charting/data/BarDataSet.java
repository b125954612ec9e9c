/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The bars of a chart and their colours a (used in turn). */
public class BarDataSet {
    public final List<BarEntry> entries;
    public List<Integer> a = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));

    public BarDataSet(List<? extends BarEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public int getColor(int index) {
        return a.isEmpty() ? Color.GRAY : a.get(index % a.size());
    }
}
