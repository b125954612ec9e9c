package u1;

import com.google.android.material.slider.LabelFormatter;

/** LabelFormatter; a formats a slider value for its label. */
public interface g extends LabelFormatter {
    String a(float value);

    @Override
    default String getFormattedValue(float value) {
        return a(value);
    }
}
