package app.ui.callbacks;

import androidx.activity.OnBackPressedCallback;

/** While the search field is open, back closes it instead of leaving the screen. */
public final class SearchToggleCallback implements EditStateListener {
    public final OnBackPressedCallback backCallback;

    public SearchToggleCallback(OnBackPressedCallback backCallback) {
        this.backCallback = backCallback;
    }

    @Override
    public void accept(Boolean editing) {
        backCallback.setEnabled(Boolean.TRUE.equals(editing));
    }
}
