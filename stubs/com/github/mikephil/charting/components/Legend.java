/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.components;

/** The legend of a chart; a: whether it is shown (the app draws its own legend rows). */
public class Legend {
    public boolean a = true;
}
