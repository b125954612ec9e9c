/*
 * Reacts to global layout passes to follow the soft keyboard. Kind 0 sets a SearchBarController's
 * searchVisible flag from how much of the root view the visible window frame leaves uncovered. Any
 * other kind checks the root's window insets, and when the keyboard shows, it posts DispatchTask
 * 15 for a focused EditText whose delete_callback tag is Boolean.TRUE.
 */
package app.ui.callbacks;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import app.task.DispatchTask;
import app.view.InsetsHelper;
import app.view.WindowInsetsHolder;
import de.obrevik.ausgaben.R;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;
    public final View view;

    public KeyboardLayoutListener(Object activity, View root, int kind) {
        this.kind = kind;
        this.target = activity;
        this.view = root;
    }

    @Override
    public void onGlobalLayout() {
        switch (this.kind) {
            case 0: {

                // Tastatur gilt als offen, wenn mehr als ein Viertel der Hoehe verdeckt ist

                SearchBarController barController =
                        (SearchBarController) this.target;
                View decorView = this.view;
                Rect windowVisibleDisplayFrame = barController.visibleRect;
                decorView.getWindowVisibleDisplayFrame(
                        windowVisibleDisplayFrame);
                // A height of 0 or less means the view has no size yet, so the pass is ignored
                // rather than counting the whole height as covered.
                int screenHeight = decorView.getHeight();

                if (screenHeight <= 0) {
                    return;
                }

                // The covered height is compared with a quarter of the total; for example, 2000 px
                // tall with a 1200 px visible frame gives 800 > 500, so the keyboard counts as
                // open.
                int keypadHeight =
                        screenHeight - windowVisibleDisplayFrame.height();

                if (keypadHeight > screenHeight / 4) {
                    barController.searchVisible = true;
                } else if (barController.searchVisible) {
                    barController.searchVisible = false;
                    decorView.post(
                            new DeferredAction(barController, 1));
                }
                return;
            }
            default: {

                // Bei offener Tastatur das fokussierte Eingabefeld nachbehandeln

                android.app.Activity activity =
                        (android.app.Activity) this.target;
                View rootView = this.view;
                activity.getClass();

                WindowInsetsHolder windowInsets =
                        InsetsHelper.rootInsets(rootView);
                // Null insets count as no keyboard, so nothing is posted.
                boolean keyboardVisible = windowInsets != null
                        && windowInsets.impl.isVisible(
                        8);
                if (keyboardVisible)
                {
                    View currentFocus = activity.getCurrentFocus();
                    if (currentFocus instanceof EditText) {
                        EditText focused = (EditText) currentFocus;
                        if (Boolean.TRUE.equals(focused.getTag(R
                        .id.delete_callback))) {
                            // Posting queues the task to run after this layout pass instead of
                            // inside it.
                            focused.post(new DispatchTask(15, focused));
                        }
                    }
                }
                return;
            }
        }
    }
}
