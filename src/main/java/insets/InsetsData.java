package insets;

import androidx.core.view.WindowInsetsCompat;

import graphics.Insets;

/** WindowInsetsCompat's insets by type mask. */
public final class InsetsData {
    public final WindowInsetsCompat compat;

    public InsetsData(WindowInsetsCompat compat) {
        this.compat = compat;
    }

    public Insets getInsets(int typeMask) {
        return new Insets(compat.getInsets(typeMask));
    }
}
