package app.ui.callbacks;

import de.obrevik.ausgaben.ui.MainActivity;

/**
 * Holds the MainActivity so the booking list can open a booking for editing.
 */
public final class ActivityHolder {
        public final MainActivity activity;
        public ActivityHolder(MainActivity activity) {
            this.activity = activity;
        }
    }
