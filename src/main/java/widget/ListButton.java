package widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/** MaterialButton as a row of a choice list. */
public class ListButton extends MaterialButton {
    public ListButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
