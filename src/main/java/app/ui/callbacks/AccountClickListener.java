package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import app.events.Events;
import app.refresh.Refresher;
import app.ui.base.EventBus;

/**
 * Item clicks of the profile settings lists, selected by mode.
 * Mode 2 skips the write (and the refresh/event) when the picked account is unchanged.
 */
public final class AccountClickListener implements AdapterView.OnItemClickListener {
    public final ProfileSettingsActivity activity;
    public final int mode;

    public AccountClickListener(final ProfileSettingsActivity activity, final int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        switch (mode) {
            // position indexes straight into the static arrays, so the list must be filled from
            // the same array in the same order.
            case 0: { activity.csvSeparator = ProfileSettingsActivity.CSV_SEPARATORS[position]; break; }
            case 1: { activity.numberFormat = ProfileSettingsActivity.NUMBER_FORMAT_KEYS[position]; break; }
            default: {
                // Any mode other than 0 and 1 reads the account key from pendingItems at the
                // clicked position.
                final String picked = activity.pendingItems.get(position).code;
                if (!picked.equals(activity.settings.getActiveAccount())) {
                    // The new account is stored before the refresh and the event, so both see the
                    // updated setting.
                    activity.settings.setActiveAccount(picked);
                    Refresher.refresh(activity, false);
                    EventBus.post(Events.accountChanged(picked));
                }
                break;
            }
        }
    }
}
