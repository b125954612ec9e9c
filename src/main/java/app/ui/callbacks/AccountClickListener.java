package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import compat.AppDelegate;
import setup.SetupHelper;
import tags.TagList;

/**
 * Item clicks of the profile settings lists, selected by mode.
 * Mode 2 is the language dropdown; it skips the write (and the locale update) when the picked code is unchanged.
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
                // Any mode other than 0 and 1 reads the language code from pendingItems at the
                // clicked position.
                final String picked = activity.pendingItems.get(position).code;
                if (!picked.equals(activity.settings.getSelectedCode())) {
                    // The new code is stored before the formats are read again and the locale is
                    // applied, so both see the updated setting.
                    activity.settings.setSelectedCode(picked);
                    SetupHelper.update(activity, false);
                    AppDelegate.applyTags(TagList.parse(picked));
                }
                break;
            }
        }
    }
}
