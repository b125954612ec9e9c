package snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * BaseTransientBottomBar's main-thread handler: message 0 shows the bar view in obj, message 1
 * hides it (arg1 is the dismiss event).
 */
public final class BaseBar {
    public static final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (!(msg.obj instanceof View)) {
            return false;
        }
        View bar = (View) msg.obj;
        if (msg.what == 0) {
            bar.setVisibility(View.VISIBLE);
            return true;
        }
        if (msg.what == 1) {
            bar.setVisibility(View.GONE);
            return true;
        }
        return false;
    });

    private BaseBar() {
    }
}
