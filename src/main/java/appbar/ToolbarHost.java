package appbar;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/** ToolbarActionBar: decor wraps its toolbar, callback is the window callback it reports to. */
public final class ToolbarHost {
    /** ToolbarWidgetWrapper: the toolbar it decorates. */
    public static final class Decor {
        public final Toolbar toolbar;

        public Decor(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }

    public final Decor decor;
    public final Window.Callback callback;

    public ToolbarHost(Toolbar toolbar, Window.Callback callback) {
        this.decor = new Decor(toolbar);
        this.callback = callback;
    }
}
