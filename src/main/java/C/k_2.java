package C;

import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

/** The ColorStateList cache: a per-thread TypedValue, b the entries per key, c their lock. */
public final class k_2 {
    public static final ThreadLocal<TypedValue> a = new ThreadLocal<>();
    public static final WeakHashMap<i_2, SparseArray<h_2>> b = new WeakHashMap<>(0);
    public static final Object c = new Object();

    private k_2() {
    }
}
