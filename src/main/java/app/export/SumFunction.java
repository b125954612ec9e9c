/*
 * Adds two Integer values; a null argument throws NullPointerException on unboxing, and overflow
 * wraps.
 */
package app.export;

import java.util.function.BiFunction;

public final class SumFunction implements BiFunction {
    @Override
    public final Object apply(Object obj, Object obj2) {
        return Integer.sum(((Integer) obj).intValue(), ((Integer) obj2).intValue());
    }
}
