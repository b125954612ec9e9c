package app.ledger;

import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

import kotlin.jvm.functions.Function0;

/** Static helpers R8 merged under one name. */
public final class H {
    private H() {
    }

    /** Runs a database block on the calling thread and returns its result. */
    public static <T> T B(Function0<? extends T> block) {
        return block.invoke();
    }

    /** One bit-permutation step: swaps the bits under mask with those shift places higher. */
    public static long c(long x, long mask, int shift) {
        long t = (x ^ (x >>> shift)) & mask;
        return t ^ (t << shift) ^ x;
    }

    /** Shows the text as the view's tooltip. */
    public static void N(View view, CharSequence text) {
        TooltipCompat.setTooltipText(view, text);
    }
}
