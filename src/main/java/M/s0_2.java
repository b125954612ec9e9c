package M;

import androidx.core.view.WindowInsetsCompat;

/** WindowInsetsCompat; a answers the insets by type. */
public final class s0_2 {
    public final o0_2 a;

    public s0_2(WindowInsetsCompat insets) {
        a = new o0_2(insets);
    }
}
