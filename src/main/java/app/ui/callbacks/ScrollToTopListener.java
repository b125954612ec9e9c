/*
 * Click listener that scrolls its ScrollView smoothly back to the top-left corner.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.ScrollView;

public final class ScrollToTopListener implements View.OnClickListener {
    public final int kind;
    public final ScrollView scrollView;

    public ScrollToTopListener(ScrollView scrollView, int kind) {
        this.kind = kind;
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View view) {
        // Kind only tells instances apart; every value scrolls to (0, 0).
        switch (kind) {
            case 0:
                scrollView.smoothScrollTo(0, 0);
                break;
            default:
                scrollView.smoothScrollTo(0, 0);
                break;
        }
    }
}
