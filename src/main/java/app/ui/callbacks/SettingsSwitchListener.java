/*
 * Applies settings switches, chosen by index, and writes each choice to the shared preferences of
 * settingsStore with apply. Some switches also act at once: night mode is applied, the reminder
 * may request notification permission, the app lock first checks that biometric authentication is
 * possible, and enabling statements shows a notice. Any other index goes to
 * SettingsActivity.setNotifyLearnEnabled.
 */
package app.ui.callbacks;

import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.CompoundButton;

import app.compat.NightModeHelper;
import app.db.tasks.AccountDao2;
import app.util2.AppUtils;
import biometric.FingerprintHelper;
import com.google.crypto.tink.shaded.protobuf.r0_2;
import de.obrevik.ausgaben.AusgabenApp;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.SettingsActivity;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final SettingsActivity settingsActivity;

    public SettingsSwitchListener(SettingsActivity settingsActivity, int index) {
        this.index = index;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsActivity settingsActivity = this.settingsActivity;
        switch (index) {
            case 0:
                // Stores 2 when checked and 1 when not, and passes the same value to
                // NightModeHelper, so the stored and applied modes agree.
                int nightMode = isChecked ? 2 : 1;
                settingsActivity.settingsStore.preferences.edit()
                        .putInt("night_mode", nightMode).apply();
                NightModeHelper.applyMode(nightMode);
                return;
            case 1:
                // The preference is saved before the permission check, so it reads true even while
                // the request is pending. Only API 33 and above without POST_NOTIFICATIONS
                // launches the request; every other case goes straight on.
                settingsActivity.settingsStore.preferences.edit()
                        .putBoolean("scheduled_reminder", isChecked).apply();
                if (isChecked && Build.VERSION.SDK_INT >= 33
                        && AppUtils.checkPermissionCompat(settingsActivity,
                                android.Manifest.permission.POST_NOTIFICATIONS)
                                != PackageManager.PERMISSION_GRANTED) {
                    settingsActivity.folderLauncher.launch(
                            android.Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    r0_2.a(settingsActivity);
                }
                return;
            case 2:
                if (isChecked) {
                    String errorMessage = null;
                    // the allowed authenticators depend on the API level
                    int authResult = new AccountDao2(new FingerprintHelper(settingsActivity, 2))
                            .canAuthenticate(Build.VERSION.SDK_INT >= 30 ? 33023 : 255);
                    // A result of 0 means authentication is possible. 11 maps to the none-enrolled
                    // message, and any other nonzero result, such as 12, maps to the no-hardware
                    // message.
                    if (authResult != 0) {
                        if (authResult != 11) {
                            errorMessage = settingsActivity.getString(R.string.biometric_no_hardware);
                        } else {
                            errorMessage = settingsActivity.getString(R.string.biometric_none_enrolled);
                        }
                    }
                    if (errorMessage == null) {
                        // Turning the lock on marks the running app as unlocked with no lock
                        // screen shown, just as turning it off does below.
                        settingsActivity.settingsStore.preferences.edit()
                                .putBoolean("app_lock", true).apply();
                        AusgabenApp app = (AusgabenApp) settingsActivity.getApplication();
                        app.unlocked = true;
                        app.lockShown = false;
                    } else {
                        // Unchecking the switch calls this listener again with isChecked false,
                        // which writes app_lock false before the error dialog opens.
                        buttonView.setChecked(false);
                        ThemedDialogBuilder builder = new ThemedDialogBuilder(settingsActivity);
                        builder.setMessageRes(R.string.app_lock_switch);
                        ((f.f_2) builder.source).f = errorMessage;
                        builder.setPositiveAction(android.R.string.ok, null);
                        builder.show();
                    }
                } else {
                    settingsActivity.settingsStore.preferences.edit()
                            .putBoolean("app_lock", false).apply();
                    AusgabenApp app = (AusgabenApp) settingsActivity.getApplication();
                    app.unlocked = true;
                    app.lockShown = false;
                }
                return;
            case 3:
                settingsActivity.settingsStore.preferences.edit()
                        .putBoolean("gps_enabled", isChecked).apply();
                return;
            case 4:
                settingsActivity.settingsStore.preferences.edit()
                        .putBoolean("amount_suggest", isChecked).apply();
                return;
            case 5:
                settingsActivity.settingsStore.preferences.edit()
                        .putBoolean("wear_install_offline_model", isChecked).apply();
                return;
            case 6:
                settingsActivity.settingsStore.preferences.edit()
                        .putBoolean("statement_enabled", isChecked).apply();
                // The preference is saved either way, but the notice dialog appears only when the
                // switch is turned on.
                if (isChecked) {
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(settingsActivity);
                    builder.setMessageRes(R.string.statement_switch);
                    builder.setTitleRes(R.string.statement_switch_notice);
                    builder.setPositiveAction(android.R.string.ok, null);
                    builder.show();
                }
                return;
            case 7:
                settingsActivity.settingsStore.preferences.edit()
                        .putBoolean("receipt_enabled", isChecked).apply();
                return;
            default:
                // Any index outside 0 to 7 ends here.
                SettingsActivity.setNotifyLearnEnabled(settingsActivity, isChecked);
                return;
        }
    }
}
