package J;

import android.graphics.Typeface;

/** FontRequestWorker.TypefaceResult: a the typeface, b the result code (0 = found). */
public final class f_2 {
    public final Typeface a;
    public final int b;

    public f_2(Typeface typeface, int result) {
        a = typeface;
        b = result;
    }
}
