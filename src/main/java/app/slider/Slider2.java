package app.slider;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.slider.Slider;

import java.util.ArrayList;

import app.tooltip.LabelDrawable;

/** A Slider with its value labels. */
public class Slider2 extends Slider {
    public final ArrayList<LabelDrawable> labels = new ArrayList<>();

    public Slider2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
