package app.view;

import androidx.core.view.WindowInsetsCompat;

/** WindowInsetsCompat; {@code impl} answers isVisible(type). */
public final class WindowInsetsHolder {

    public final WindowInsetsCompat impl;

    public WindowInsetsHolder(WindowInsetsCompat insets) {
        impl = insets;
    }
}
