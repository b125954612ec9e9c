/*
 * Animation listener that refreshes a list adapter of the target activity when its animation ends;
 * start and progress events are ignored.
 */
package app.ui.callbacks;

import anim.AnimationCallback;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.MainActivity;

public final class ActivityRefreshListener implements AnimationCallback {
    public final int kind;
    public final ScaledFontActivity target;

    public ActivityRefreshListener(ScaledFontActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onEnd() {
        // Kind 0 expects a DepotActivity and any other kind a MainActivity; a target of the other
        // class fails the cast.
        switch (kind) {
            case 0:
                ((DepotActivity) target).adapter.refresh();
                return;
            default:
                ((MainActivity) target).accountAdapter.refresh();
                return;
        }
    }

    @Override
    public void onProgress(float fraction) {
        // no-op
    }
}
