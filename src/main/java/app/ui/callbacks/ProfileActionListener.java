/*
 * Performs one of three click actions from the profile settings screen, chosen by the mode fixed
 * at construction. Mode 0 asks before deleting the profile, mode 1 opens a rename dialog with an
 * edit field, and any other mode asks before removing a place. Each action only builds a themed
 * dialog; the dialog's positive button passes the profile or place name to another listener. Mode
 * 0 is refused while an export or an import is running.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.export.ExportJob;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

/**
 * Click listener of {@link ProfileSettingsActivity}: mode 0 asks before deleting the profile,
 * mode 1 opens the rename dialog for a place, any other mode asks before removing a place.
 */
public final class ProfileActionListener implements View.OnClickListener {
    public final int mode;
    public final ProfileSettingsActivity activity;
    public final String name;

    public ProfileActionListener(ProfileSettingsActivity activity, String profileName, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.name = profileName;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String profileName = this.name;
        ProfileSettingsActivity profileSettingsActivity = this.activity;
        switch (this.mode) {
            case 0:
                // While an export (as decided by ExportJob.blockIfExporting) or an import is in
                // progress, no dialog opens and nothing happens.
                if (ExportJob.blockIfExporting(profileSettingsActivity) || profileSettingsActivity.importRunning) {
                    return;
                }
                ThemedDialogBuilder themedDialogBuilder = new ThemedDialogBuilder(profileSettingsActivity, 0);
                themedDialogBuilder.setTitleRes(R.string.profile_delete);
                themedDialogBuilder.setMessageRes(R.string.profile_delete_confirm_message);
                // ProfileDeleteClickListener is given mode 0 here; the default branch reuses it
                // with mode 1 for place removal.
                themedDialogBuilder.setPositiveAction(R.string.profile_delete, new ProfileDeleteClickListener(profileSettingsActivity, profileName, 0));
                // The cancel button is added without an action listener.
                themedDialogBuilder.setNegativeAction(android.R.string.cancel, null);
                themedDialogBuilder.show();
                return;
            case 1:
                EditText editText = new EditText(profileSettingsActivity);
                editText.setText(profileName);
                // With select-all on focus, typing straight away replaces the old name instead of
                // appending to it.
                editText.setSelectAllOnFocus(true);
                // 20dp padding in pixels
                int padding = (int) (profileSettingsActivity.getResources().getDisplayMetrics().density * 20.0f);
                FrameLayout frameLayout = new FrameLayout(profileSettingsActivity);
                // Top padding is half the side padding and the bottom has none; at density 2.0
                // this gives 40, 20, 40 and 0 pixels.
                frameLayout.setPadding(padding, padding / 2, padding, 0);
                frameLayout.addView(editText);
                ThemedDialogBuilder themedDialogBuilder2 = new ThemedDialogBuilder(profileSettingsActivity);
                themedDialogBuilder2.setTitleRes(R.string.place_rename_title);
                themedDialogBuilder2.customView = frameLayout;
                ((f.f_2) themedDialogBuilder2.source).t = frameLayout;
                // The EditText itself is passed rather than its current text, so the handler can
                // read whatever the user has typed when the button is pressed.
                themedDialogBuilder2.setPositiveAction(R.string.rename, new DialogActions(profileSettingsActivity, editText, profileName, 6));
                themedDialogBuilder2.show();
                return;
            default:
                // Modes other than 0 and 1 land here; the place name is supplied as the format
                // argument of place_remove_message.
                ThemedDialogBuilder themedDialogBuilder3 = new ThemedDialogBuilder(profileSettingsActivity, 0);
                themedDialogBuilder3.setTitleRes(R.string.place_remove_title);
                ((f.f_2) themedDialogBuilder3.source).f = profileSettingsActivity.getString(R.string.place_remove_message, profileName);
                themedDialogBuilder3.setPositiveAction(R.string.remove, new ProfileDeleteClickListener(profileSettingsActivity, profileName, 1));
                themedDialogBuilder3.show();
                return;
        }
    }
}
