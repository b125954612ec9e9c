/*
 * Ties a 0–100 slider to two text fields for a lower and an upper amount bound, mapping between
 * slider percent and values through the sorted steps array with FileReader2. The constructor sets
 * the range, a zero mark, the starting thumbs and the field text, then listens for slider changes
 * and for fields losing focus. Typed values go through applyTypedValue. The updating flag is true
 * while the binder itself moves thumbs or rewrites fields, and active records whether any bound
 * has been set.
 */
package app.ui.callbacks;

import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.ui.ZeroMarkSlider;

import R5.AmountFormatter;
import app.dialog.support.DataCursor;
import app.export.ActionCallback;
import app.range.FileReader2;

import java.util.Arrays;

public final class PriceRangeBinder {
    public final ZeroMarkSlider slider;
    public final TextInputEditText minField, maxField;
    public final long[] steps;
    public boolean active;
    public boolean updating;
    public long lowValue, highValue;

    public PriceRangeBinder(ZeroMarkSlider slider, TextInputEditText minField, TextInputEditText maxField,
                     long[] steps, Long active, Long high, LongFormatter exportState) {
        this.slider = slider;
        this.minField = minField;
        this.maxField = maxField;
        this.steps = steps;
        slider.setValueFrom(0);
        slider.setValueTo(100);
        slider.setStepSize(1);
        // Null-Marke: Position zwischen negativen und nicht-negativen Werten
        float zero = -1f;
        // A zero mark exists only when steps has at least two values spanning negative and
        // non-negative; otherwise zero stays -1.
        if (steps.length >= 2 && steps[0] < 0 && steps[steps.length - 1] >= 0) {
            int i = Arrays.binarySearch(steps, -1L);
            int boundary = i < 0 ? -i - 1 : i;
            if (i >= 0) while (boundary < steps.length && steps[boundary] == -1L) boundary++;
            // When -1 is absent, binarySearch's insertion point is the first non-negative index;
            // when it is present, the loop skips past all later -1 entries. The mark sits half a
            // step before that boundary and is clamped to 0–100; e.g. steps {-200,-100,0,100,200}
            // give boundary 2 and (2 - 0.5) * 100 / 4 = 37.5 percent.
            zero = Math.max(0f, Math.min(100f, (boundary - 0.5f) * 100f / (steps.length - 1)));
        }
        slider.setZeroPercent(zero);
        slider.setLabelFormatter(new ActionCallback(this, 4, exportState));
        // Missing bounds default to the values at 0 and 100 percent; active is true when either
        // bound was given.
        this.lowValue = active != null ? active : FileReader2.valueAt(steps, 0f);
        this.highValue = high != null ? high : FileReader2.valueAt(steps, 100f);
        this.active = active != null || high != null;
        float lowPos = active != null ? FileReader2.percentOf(active, steps) : 0f;
        float highPos = high != null ? FileReader2.percentOf(high, steps) : 100f;
        int iLow = Math.round(lowPos);
        // The high thumb is never placed below the low one; e.g. positions 60 and 40 put both
        // thumbs at 60.
        int iHigh = Math.round(Math.max(lowPos, highPos));
        slider.setValues((float) iLow, (float) iHigh);
        refreshFields();
        slider.addOnChangeListener(new SliderListener(1, this));
        minField.setOnFocusChangeListener(new FieldFocusListener(this, minField, 0));
        maxField.setOnFocusChangeListener(new FieldFocusListener(this, maxField, 1));
    }

    /**
     * Parses the field, stores the value as the low bound when isFrom is true and as the high
     * bound otherwise, marks the binder active and moves both thumbs to the rounded percents of
     * the stored values.
     */
    public final void applyTypedValue(TextInputEditText field, boolean isFrom) {
        String txt = field.getText() == null ? "" : field.getText().toString().trim();
        Long value = DataCursor.parseCents(txt);
        // Unparsable text restores both fields from the stored values and leaves the bounds and
        // the slider unchanged.
        if (value == null) { refreshFields(); return; }
        if (isFrom) lowValue = value; else highValue = value;
        active = true;
        updating = true;
        int low = Math.round(FileReader2.percentOf(lowValue, steps));
        int high = Math.round(FileReader2.percentOf(highValue, steps));
        // When the bounds cross, the thumbs stay where they were even though the typed value is
        // kept.
        if (low <= high) slider.setValues((float) low, (float) high);
        updating = false;
    }

    /** A bound typed into the field that still has the cursor counts, as its focus loss would take it. */
    public final void applyFocusedField() {
        if (minField.hasFocus()) applyTypedValue(minField, true);
        if (maxField.hasFocus()) applyTypedValue(maxField, false);
    }

    public final boolean isFullRange() {
        // An inactive binder counts as full range, as do bounds that reach past both ends of
        // steps.
        return !active || (lowValue <= FileReader2.valueAt(steps, 0f) && highValue >= FileReader2.valueAt(steps, 100f));
    }

    public final void refreshFields() {
        updating = true;
        minField.setText(AmountFormatter.formatAmount(lowValue, false));
        maxField.setText(AmountFormatter.formatAmount(highValue, false));
        updating = false;
    }
}
