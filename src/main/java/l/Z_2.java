package l;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** AppCompatTextView. */
public class Z_2 extends AppCompatTextView {
    public Z_2(Context context) {
        super(context);
    }

    public Z_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Z_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
