package viewcompat;

import java.util.WeakHashMap;

/** ViewCompat's static registry of view property animators, by view. */
public final class ViewCompatHolder {
    public static final WeakHashMap registry = new WeakHashMap();

    private ViewCompatHolder() {
    }
}
