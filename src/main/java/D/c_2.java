package D;

import androidx.core.graphics.Insets;

/** androidx.core.graphics.Insets; b is max. */
public final class c_2 {
    public final Insets a;

    public c_2(Insets insets) {
        a = insets;
    }

    public static c_2 b(c_2 x, c_2 y) {
        return new c_2(Insets.max(x.a, y.a));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c_2 && a.equals(((c_2) o).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
