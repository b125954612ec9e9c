package lazy;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin's UnsafeLazyImpl: computes its value on first use without locking. initializer is a
 * Function0, dropped once it has run.
 */
public final class UnsafeLazyValue implements LazyValue {
    public Object initializer;
    public Object value = UninitializedMarker.INSTANCE;

    @Override
    public Object getValue() {
        if (value == UninitializedMarker.INSTANCE) {
            value = ((Function0<?>) initializer).invoke();
            initializer = null;
        }
        return value;
    }

    @Override
    public boolean isInitialized() {
        return value != UninitializedMarker.INSTANCE;
    }

    @Override
    public String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
