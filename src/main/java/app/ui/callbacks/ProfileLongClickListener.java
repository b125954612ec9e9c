/*
 * Long-pressing a profile dismisses the dialog held in the shared array, if any, and switches to
 * that profile. Returning true consumes the press.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.View;

import I3.ProfileItem;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

public final class ProfileLongClickListener implements View.OnLongClickListener {
    public final f.j_2[] dialogHolder;
    public final Activity activity;
    public final ProfileItem profile;

    public ProfileLongClickListener(f.j_2[] dialogRef, Activity a, ProfileItem profile) {
        this.dialogHolder = dialogRef;
        this.activity = a;
        this.profile = profile;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Slot 0 is read at press time, so the dialog may be stored after the listener is built.
        f.j_2 dialog = this.dialogHolder[0];
        if (dialog != null) {
            dialog.dismiss();
        }
        String key = this.profile.key;
        ProfileSettingsActivity.switchProfile(this.activity, key);
        return true;
    }
}
