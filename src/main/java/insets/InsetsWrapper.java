package insets;

import androidx.core.view.WindowInsetsCompat;

/** WindowInsetsCompat: insets answers by type, bottomInset is the system-window bottom. */
public final class InsetsWrapper {
    public final InsetsData insets;

    public InsetsWrapper(WindowInsetsCompat compat) {
        insets = new InsetsData(compat);
    }

    @SuppressWarnings("deprecation")
    public int bottomInset() {
        return insets.compat.getSystemWindowInsetBottom();
    }
}
