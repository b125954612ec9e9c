package androidx.emoji2.text;

import android.text.Spannable;

/** UnprecomputeTextOnModificationSpannable. */
public class x_2 extends UnprecomputeTextOnModificationSpannable {
    public x_2(Spannable text) {
        super(text);
    }
}
