package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.radiobutton.MaterialRadioButton;

/** A Material radio button for choices built in code. */
public class ChoiceRadioButton extends MaterialRadioButton {
    public ChoiceRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
