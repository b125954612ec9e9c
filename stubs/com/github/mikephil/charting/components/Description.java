/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from
 * its callers in this app, with only the members they use.
 */
package com.github.mikephil.charting.components;

/** The description label of a chart; a: whether it is shown (the stand-in has no text to show). */
public class Description {
    public boolean a = true;
}
