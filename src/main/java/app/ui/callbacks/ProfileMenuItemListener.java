/*
 * Handles the popup menu of one profile entry by item id: 1 opens a rename dialog, 2 a colour
 * choice, 3 a delete confirmation, and 4 switches to the profile after closing the dialog held in
 * the shared array. The rename, colour and delete steps go to listener objects that receive the
 * profile, the profile store, the dialog array and the activity.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.http.ActivityTaskHandler;
import I3.ColorUtil;
import I3.ProfileItem;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

public final class ProfileMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final Activity activity;
    public final ColorUtil profiles;
    public final ProfileItem profile;
    public final f.j_2[] dialogHolder;

    public ProfileMenuItemListener(Activity a, ColorUtil profiles, ProfileItem profile, f.j_2[] dialogRef) {
        this.activity = a;
        this.profiles = profiles;
        this.profile = profile;
        this.dialogHolder = dialogRef;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        ColorUtil profiles = this.profiles;
        ProfileItem profile = this.profile;
        f.j_2[] dialogRef = this.dialogHolder;
        Activity a = this.activity;
        if (itemId == 1) {
            TextInputLayout nameLayout = new TextInputLayout(a, null);
            // Uses 24 dp of side padding, half of it on top and none at the bottom.
            int padding = AppUtils.dpToPx(a, 24);
            nameLayout.setPadding(padding, padding / 2, padding, 0);
            TextInputEditText nameInput = new TextInputEditText(nameLayout.getContext(), null);
            nameInput.setText(profile.name);
            nameLayout.addView(nameInput);
            ThemedDialogBuilder builder = new ThemedDialogBuilder(a);
            builder.setTitleRes(R.string.profile_rename);
            builder.customView = nameLayout;
            ((f.f_2) builder.source).t = nameLayout;
            // The input field is handed to the OK listener so the name is read when OK is pressed;
            // cancel only closes.
            builder.setPositiveAction(android.R.string.ok, new ActionDialogListener(nameInput, profiles, profile, dialogRef, a));
            builder.setNegativeAction(android.R.string.cancel, null);
            builder.show();
        } else if (item.getItemId() == 2) {
            // Passes the colour choices and a handler built with kind 6 from the same profile,
            // store, dialog array and activity.
            com.google.crypto.tink.shaded.protobuf.r0_2.K(a, R.string.profile_change_color, ColorUtil.colorChoices, new ActivityTaskHandler(profiles, profile, dialogRef, a, 6));
        } else if (item.getItemId() == 3) {
            ThemedDialogBuilder builder2 = new ThemedDialogBuilder(a, 0);
            builder2.message = a.getString(R.string.profile_delete_confirm_title, new Object[]{profile.name});
            builder2.setMessageRes(R.string.profile_delete_confirm_message);
            // The delete listener gets the same profile, store and dialog array, with kind 3.
            builder2.setPositiveAction(R.string.profile_delete, new ActionClickListener2(profile, profiles, a, dialogRef, 3));
            builder2.setNegativeAction(android.R.string.cancel, null);
            builder2.show();
        } else if (item.getItemId() == 4) {
            f.j_2 activeDialog = dialogRef[0];
            if (activeDialog != null) {
                activeDialog.dismiss();
            }
            ProfileSettingsActivity.switchProfile(a, profile.key);
        }
        // Returns true for every item id, including ids no branch handles.
        return true;
    }
}
