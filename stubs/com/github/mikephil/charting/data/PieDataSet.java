/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The slices of a pie chart: entries, their colours a (used in turn) and whether values are drawn (e). */
public class PieDataSet {
    public final List<Entry> entries;
    public List<Integer> a = new ArrayList<>(Collections.singletonList(Color.rgb(140, 234, 255)));
    public boolean e = true;
    private float total;

    public PieDataSet(List<? extends Entry> entries) {
        this.entries = new ArrayList<>(entries);
        j();
    }

    /** Recomputes the total after the entries changed. */
    public void j() {
        float sum = 0;
        for (Entry entry : entries) sum += Math.abs(entry.getY());
        total = sum;
    }

    public float getTotal() {
        return total;
    }

    public int getColor(int index) {
        return a.isEmpty() ? Color.GRAY : a.get(index % a.size());
    }
}
