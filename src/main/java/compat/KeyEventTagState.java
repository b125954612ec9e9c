package compat;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/** A view's unhandled-key dispatch state before API 28 (ViewCompat's UnhandledKeyEventManager). */
public final class KeyEventTagState {
    public WeakHashMap<View, Boolean> listenerViews;
    /** The view that captured each key code, until its key goes up. */
    public SparseArray<WeakReference<View>> capturedKeys;
    /** The last event dispatched, so that each event is handled once. */
    public WeakReference<KeyEvent> lastEvent;
}
