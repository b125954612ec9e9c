/*
 * Handles a click in one of three ways, chosen by kind. Kind 0 checks a password pair for a
 * profile export and kind 1 opens the options menu for one profile. Any other kind checks a
 * password pair for a backup. The two password branches store the checkbox state and password on
 * their activity, close the dialog and pass a suggested file name to that activity's launcher.
 * Each branch casts the generic fields to its own types, so the objects given to the constructor
 * must match the kind.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import I3.ProfileItem;
import I3.ProfileManager;
import app.util.AppUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;
import de.obrevik.ausgaben.ui.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BackupClickListener implements View.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final Object first;
    public final Object second;
    public final View anchor;
    public final Object extra;

    /**
     * The kind picks the branch in onClick. The object fields are cast there without checks, so a
     * wrong combination fails with a ClassCastException only when the click happens.
     */
    public BackupClickListener(Activity activity, Object first, Object second, View anchor, Object extra, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.anchor = anchor;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Both password branches use this suffix for encrypted output. Unencrypted output ends in
        // .zip instead.
        String encryptedSuffix = ".abk";
        Object extra = this.extra;
        View anchor = this.anchor;
        Object second = this.second;
        Object first = this.first;
        Activity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    ProfileSettingsActivity settings = (ProfileSettingsActivity) activity;
                    String password = app.util2.AppUtils.getTextString((TextInputEditText) first);
                    // The two fields must match before the length is checked. An empty password
                    // passes both checks and means no encryption. A password of 1 to 7 characters
                    // is rejected, so "abc" shows the too-short message and "" goes on.
                    if (!password.equals(app.util2.AppUtils.getTextString((TextInputEditText) second))) {
                        Toast.makeText(settings, R.string.backup_password_mismatch, 1).show();
                    } else if (!password.isEmpty() && password.length() < 8) {
                        Toast.makeText(settings,
                                settings.getString(R.string.backup_password_too_short, Integer.valueOf(8)), 1).show();
                    } else {
                        // The checkbox is read only after both checks pass. A rejected input
                        // leaves the earlier export settings and the open dialog unchanged.
                        settings.exportChecked = ((MaterialCheckBox) anchor).isChecked();
                        settings.exportPassword = settings.exportChecked ? password : "";
                        ((f.j_2) extra).dismiss();
                        // The box decides: unticked, the password is dropped and the file is not
                        // encrypted. The suggested file name is the prefix, a local timestamp of
                        // pattern yyyyMMdd-HHmmss, then .zip unencrypted or .abk encrypted.
                        settings.exportFileLauncher.N(new StringBuilder("kmysync-profil-")
                                .append(new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.GERMANY).format(new Date()))
                                .append(settings.exportPassword.isEmpty() ? ".zip" : encryptedSuffix).toString());
                    }
                    return;
                }
            case 1:
                {
                    PopupMenu menu = new PopupMenu(activity, (ImageButton) anchor);
                    // The item ids are 1, 2, 4 and 3, shown in orders 0 to 3. The menu listener
                    // tells the entries apart by these ids.
                    menu.getMenu().add(0, 1, 0, R.string.profile_rename);
                    menu.getMenu().add(0, 2, 1, R.string.profile_change_color);
                    menu.getMenu().add(0, 4, 2, R.string.settings_profile_change);
                    ProfileManager manager = (ProfileManager) first;
                    // The delete entry is added only when more than one profile exists, so the
                    // menu never offers to delete the last one.
                    if (manager.getProfiles().size() > 1) {
                        menu.getMenu().add(0, 3, 3, R.string.profile_delete);
                    }
                    // The listener receives the activity, the manager, the clicked profile and the
                    // dialog holder array, and it handles the chosen entry.
                    menu.setOnMenuItemClickListener(new ProfileMenuItemListener(activity, (I3.ColorUtil) manager, (ProfileItem) second, (f.j_2[]) extra));
                    menu.show();
                    return;
                }
            default:
                {
                    SettingsActivity settings = (SettingsActivity) activity;
                    String password = app.util2.AppUtils.getTextString((TextInputEditText) first);
                    if (!password.equals(app.util2.AppUtils.getTextString((TextInputEditText) second))) {
                        Toast.makeText(settings, R.string.backup_password_mismatch, 1).show();
                    } else if (!password.isEmpty() && password.length() < 8) {
                        Toast.makeText(settings,
                                settings.getString(R.string.backup_password_too_short, Integer.valueOf(8)), 1).show();
                    } else {
                        // This works like kind 0 but writes the backup fields of SettingsActivity
                        // and uses the prefix kmysync-backup-. The timestamp is formatted with
                        // Locale.GERMANY, so the digits do not depend on the device language.
                        settings.backupChecked = ((MaterialCheckBox) anchor).isChecked();
                        settings.backupPassword = settings.backupChecked ? password : "";
                        ((f.j_2) extra).dismiss();
                        settings.backupLauncher.N(new StringBuilder("kmysync-backup-")
                                .append(new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.GERMANY).format(new Date()))
                                .append(settings.backupPassword.isEmpty() ? ".zip" : encryptedSuffix).toString());
                    }
                    return;
                }
        }
    }
}
