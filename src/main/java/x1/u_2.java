package x1;

import android.view.View;

import com.google.android.material.internal.CheckableImageButton;

/** The text field's end layout: f its end icon, k the icon's long-click listener. */
public final class u_2 {
    public final CheckableImageButton f;
    public View.OnLongClickListener k;

    public u_2(CheckableImageButton endIcon) {
        f = endIcon;
    }
}
