package app.view;

import android.view.View;

import java.util.WeakHashMap;

/** ViewCompat's table of views by id. */
public final class ViewCompatHolder {

    public static final WeakHashMap<View, Object> views = new WeakHashMap<>();

    private ViewCompatHolder() {
    }
}
