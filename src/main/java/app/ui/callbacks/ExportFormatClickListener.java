/*
 * Turns the position picked in a format list into a format key and starts the export mode change
 * in either the onboarding screen (kind 0) or the profile settings screen (any other kind). Both
 * branches map positions in the same way and differ only in the activity cast, its data source and
 * the task codes of the two UI callbacks. The list of items is passed on to the second callback.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.AdapterView;

import app.export.UiRunnable;
import app.export.UiTaskRunnable;
import app.ui.util.ViewUtils;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import java.util.List;

/**
 * Maps the chosen list entry to a file type and starts the matching flow of
 * the onboarding or the profile settings screen.
 */
public final class ExportFormatClickListener implements AdapterView.OnItemClickListener {

    /**
     * The entries of the list that was clicked; they are passed unchanged to the UiTaskRunnable
     * created on each click.
     */
    public final List items;

    /**
     * Cast to OnboardingActivity for kind 0 and to ProfileSettingsActivity for other kinds, so it
     * must be an instance of the class that matches the kind.
     */
    public final ScaledFontActivity owner;

    public final int kind;

    public ExportFormatClickListener(ScaledFontActivity owner, List items, int i) {
        this.kind = i;
        this.owner = owner;
        this.items = items;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j3) {
        switch (this.kind) {
            case 0: {
                final String strValueOfModels;
                // Positions 1 and 3 map to "kmy_csv", 2 and 4 map to "kmy", and 0 or any other
                // position maps to "csv"; for example position 4 gives "kmy" with slideDown true.
                switch (i) {
                    case 1: {
                        strValueOfModels = "kmy_csv";
                        break;
                    }
                    case 2: {
                        strValueOfModels = "kmy";
                        break;
                    }
                    case 3: {
                        strValueOfModels = "kmy_csv";
                        break;
                    }
                    case 4: {
                        strValueOfModels = "kmy";
                        break;
                    }
                    default: {
                        strValueOfModels = "csv";
                        break;
                    }
                }
                // Only positions 3 and 4 set slideDown, so they share their key with positions 1
                // and 2 and differ from them only by this flag, which goes into the UiRunnable.
                boolean slideDown = i == 3 || i == 4;
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.owner;
                // The UiRunnable with code 3 gets the chosen key and slideDown, and the
                // UiTaskRunnable with code 23 gets the items; the settings screen uses codes 4 and
                // 25 for the same roles.
                ViewUtils.changeExportMode(onboardingActivity, onboardingActivity.repository, onboardingActivity.settings, strValueOfModels, new UiRunnable(onboardingActivity, strValueOfModels, slideDown, 3), new UiTaskRunnable(onboardingActivity, 23, this.items));
                return;
            }
            default: {
                final String strValueOfModels;
                switch (i) {
                    case 1: {
                        strValueOfModels = "kmy_csv";
                        break;
                    }
                    case 2: {
                        strValueOfModels = "kmy";
                        break;
                    }
                    case 3: {
                        strValueOfModels = "kmy_csv";
                        break;
                    }
                    case 4: {
                        strValueOfModels = "kmy";
                        break;
                    }
                    default: {
                        strValueOfModels = "csv";
                        break;
                    }
                }
                // The same mapping as in kind 0: only positions 3 and 4 set the flag.
                boolean slideDown = i == 3 || i == 4;
                ProfileSettingsActivity profileSettingsActivity = (ProfileSettingsActivity) this.owner;
                ViewUtils.changeExportMode(profileSettingsActivity, profileSettingsActivity.dataManager, profileSettingsActivity.settings, strValueOfModels, new UiRunnable(profileSettingsActivity, strValueOfModels, slideDown, 4), new UiTaskRunnable(profileSettingsActivity, 25, this.items));
                return;
            }
        }
    }
}
