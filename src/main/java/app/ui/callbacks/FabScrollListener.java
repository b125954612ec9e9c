/*
 * Scroll listener that shows a floating action button once the view has moved down from its top
 * and hides it again at the top. Kinds 0 and 1 treat the target itself as the button; any other
 * kind takes addButton from a ScheduledActivity.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.obrevik.ausgaben.ui.ScheduledActivity;

/**
 * Schaltet den schwebenden Button je nachdem, ob die Ansicht vom oberen Rand weggescrollt ist.
 */
public final class FabScrollListener implements View.OnScrollChangeListener {
    /**
     * Kinds 0 and 1 behave the same; the value only decides how target is cast.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    public FabScrollListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrollChange(View v, int sx, int sy, int ox, int oy) {
        switch (kind) {
            case 0:
                FloatingActionButton button = (FloatingActionButton) target;
                // Only the new vertical offset counts: sy of 0 means the top, so the button hides.
                // Horizontal and old offsets are ignored.
                if (sy > 0) {
                    button.show();
                } else {
                    button.hide();
                }
                break;
            case 1:
                FloatingActionButton button2 = (FloatingActionButton) target;
                if (sy > 0) {
                    button2.show();
                } else {
                    button2.hide();
                }
                break;
            default:
                ScheduledActivity activity = (ScheduledActivity) target;
                if (sy > 0) {
                    activity.addButton.show();
                } else {
                    activity.addButton.hide();
                }
                break;
        }
    }
}
