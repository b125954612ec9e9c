package o1;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

/** MaterialButton. */
public class a_2 extends MaterialButton {
    public a_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
