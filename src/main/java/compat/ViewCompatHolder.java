package compat;

import android.view.View;

import java.util.WeakHashMap;

/** ViewCompat's table of property animators by view. */
public final class ViewCompatHolder {

    public static final WeakHashMap<View, Object> viewAnimators = new WeakHashMap<>();

    private ViewCompatHolder() {
    }
}
