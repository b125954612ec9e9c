package A;

import android.graphics.Typeface;

/** Posted font result: hands the typeface to the request callback. */
public final class b_2 implements Runnable {
    public final O2.p_2 a;
    public final int b;
    public final Object c;

    public b_2(O2.p_2 callback, int kind, Object typeface) {
        a = callback;
        b = kind;
        c = typeface;
    }

    @Override
    public void run() {
        a.c((Typeface) c);
    }
}
