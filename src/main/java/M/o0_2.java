package M;

import androidx.core.view.WindowInsetsCompat;

/** WindowInsetsCompat.Impl: f is getInsets, g getInsetsIgnoringVisibility. */
public final class o0_2 {
    public final WindowInsetsCompat a;

    public o0_2(WindowInsetsCompat insets) {
        a = insets;
    }

    public D.c_2 f(int typeMask) {
        return new D.c_2(a.getInsets(typeMask));
    }

    public D.c_2 g(int typeMask) {
        return new D.c_2(a.getInsetsIgnoringVisibility(typeMask));
    }
}
