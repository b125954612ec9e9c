package app.ui.callbacks;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import de.obrevik.ausgaben.ui.NotificationBatchActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

/**
 * The back-press handler of a screen (an OnBackPressedCallback, always enabled): type 2 asks
 * before dropping a notification batch, 3 leaves the onboarding, 4 leaves the profile settings.
 */
public final class ListenerRegistry extends OnBackPressedCallback {

    public int type;
    public Object payload;

    public ListenerRegistry(Activity holder, int type) {
        super(true);
        this.type = type;
        this.payload = holder;
    }

    @Override
    public void handleOnBackPressed() {
        switch (type) {
            case 2 -> ((NotificationBatchActivity) payload).confirmCancel();
            case 3 -> new OnboardingClickListener((OnboardingActivity) payload, 0).onClick(null);
            default -> new ProfileSettingsClickListener((ProfileSettingsActivity) payload, 0).onClick(null);
        }
    }
}
