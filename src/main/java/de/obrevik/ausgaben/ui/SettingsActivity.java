package de.obrevik.ausgaben.ui;

import I3.AppSettings;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.result.c_2;
import androidx.activity.result.contract.ActivityResultContracts;

import app.db.tasks.AccountEntry;
import app.db.tasks.FileStorage;
import app.db.tasks.TransactionRepository;
import app.db.tasks.WebDavStore;
import app.export.ExportCallback;
import app.export.ExportJob;
import app.ui.callbacks.CancelListener;
import app.ui.callbacks.DialogShowListener;
import app.ui.callbacks.HostedDialogHost;
import app.ui.callbacks.ProgressIndicator;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SettingsClickListener;
import app.ui.callbacks.SettingsResultHandler;
import app.ui.callbacks.SettingsSwitchListener;
import app.ui.callbacks.ThemedDialogBuilder;
import app.util2.AppUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.notify.BankNotificationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App settings: appearance, reminders, app lock, location, notification learning, profiles,
 * languages, export, backup and reset.
 */
public class SettingsActivity extends ScaledFontActivity implements HostedDialogHost {

    /** Font sizes as stored under "font_size". */
    public static final String[] sizeKeys = {"klein", "normal", "gross", "sehr_gross"};
    public static final String[] PERMISSIONS = {};

    public TransactionRepository repository;
    public AppSettings settingsStore;
    public FileStorage dialogHelper;
    public MaterialAutoCompleteTextView sizeDropdown;
    public MaterialAutoCompleteTextView fontDropdown;
    public MaterialSwitch scheduledReminderSwitch;
    public MaterialSwitch notifyLearnSwitch;
    public ProgressIndicator progress;
    /** Shows the progress and result of an export, also of one started before this screen opened. */
    public ExportJob exportJob;
    /** Languages offered in the language dropdown. */
    public List items = new ArrayList();
    /** Scope of the settings backup (null: what it holds, "all" with the database). */
    public Object exportOptions;
    public boolean backupChecked;
    public String backupPassword = "";
    public boolean permissionDialogShown;

    public c_2 openDocumentLauncher;
    public c_2 exportJsonLauncher;
    public c_2 folderLauncher;
    public c_2 importBackupLauncher;
    public c_2 backupLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        repository = new TransactionRepository(this);
        settingsStore = new AppSettings(this);
        openDocumentLauncher = r(new ActivityResultContracts.OpenDocument(), new SettingsResultHandler(this, 1));
        folderLauncher = r(new ActivityResultContracts.RequestPermission(), new SettingsResultHandler(this, 2));
        exportJsonLauncher = r(new ActivityResultContracts.CreateDocument("application/json"),
                new SettingsResultHandler(this, 5));
        importBackupLauncher = r(new ActivityResultContracts.OpenDocumentTree(), new SettingsResultHandler(this, 4));
        backupLauncher = r(new ActivityResultContracts.CreateDocument("application/octet-stream"),
                new SettingsResultHandler(this, 3));
        dialogHelper = new FileStorage(this);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 1));
        progress = new ProgressIndicator(findViewById(R.id.loading_overlay), findViewById(R.id.loading_shimmer),
                findViewById(R.id.loading_text), findViewById(R.id.progress_text));
        // The settings screen lists no bookings, so a finished export leaves nothing to reload.
        exportJob = new ExportJob(this, progress, () -> { });

        SharedPreferences prefs = settingsStore.preferences;
        bindSwitch(R.id.switch_night_mode, prefs.getInt("night_mode", 1) == 2, 0);
        scheduledReminderSwitch = bindSwitch(R.id.switch_scheduled, prefs.getBoolean("scheduled_reminder", false), 1);
        bindSwitch(R.id.switch_app_lock, prefs.getBoolean("app_lock", false), 2);
        bindSwitch(R.id.switch_gps, prefs.getBoolean("gps_enabled", false), 3);
        bindSwitch(R.id.switch_amount_suggest, prefs.getBoolean("amount_suggest", false), 4);
        bindSwitch(R.id.switch_offline_model, prefs.getBoolean("wear_install_offline_model", false), 5);
        bindSwitch(R.id.switch_statement, prefs.getBoolean("statement_enabled", false), 6);
        bindSwitch(R.id.switch_receipt, prefs.getBoolean("receipt_enabled", true), 7);
        notifyLearnSwitch = bindSwitch(R.id.switch_notify_learn, AppSettings.isLearningEnabled(this), 8);

        fontDropdown = findViewById(R.id.dropdown_font_size);
        String[] labels = getResources().getStringArray(R.array.font_size_labels);
        fontDropdown.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        int current = Arrays.asList(sizeKeys).indexOf(settingsStore.getFontSizeSetting());
        fontDropdown.setText(labels[Math.max(0, current)], false);
        fontDropdown.setOnItemClickListener((parent, view, position, id) -> onFontSizeChosen(position));

        sizeDropdown = findViewById(R.id.dropdown_language);
        ScreenQuery.load(repository, db -> {
            List<AccountEntry> languages = new ArrayList<>();
            for (Object[] r : ScreenQuery.rows(db,
                    "SELECT code, name, defaultCurrency, numberFormat FROM language ORDER BY name COLLATE NOCASE")) {
                languages.add(new AccountEntry((String) r[0], (String) r[1], (String) r[2], (String) r[3]));
            }
            return languages;
        }, new SettingsResultHandler(this, 0));

        int[] buttons = {R.id.btn_reset_db, R.id.btn_export_language, R.id.btn_import_language,
                R.id.button_change_profile, R.id.button_reset_profile, R.id.btn_export_all,
                R.id.button_backup_options, R.id.button_restore};
        int[] actions = {0, 2, 3, 4, 5, 6, 7, 8};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new SettingsClickListener(this, actions[i]));
        }
    }

    private MaterialSwitch bindSwitch(int id, boolean checked, int index) {
        MaterialSwitch view = findViewById(id);
        view.setChecked(checked);
        // The stored setting decides; a recreate must not restore the old state over it.
        view.setSaveEnabled(false);
        view.setOnCheckedChangeListener(new SettingsSwitchListener(this, index));
        return view;
    }

    /** Stores the font size and redraws the screen with it. */
    private void onFontSizeChosen(int position) {
        settingsStore.prefs.edit().putString("font_size", sizeKeys[position]).apply();
        AppUtils.updateFontScale(this);
        recreate();
    }

    /** The backup options (password twice) and the password of an encrypted backup to restore. */
    @Override
    public Dialog createDialog(String tag, Bundle args) {
        if (!"dlg_backupOptions".equals(tag)) return dialogHelper.createDialog(tag);
        View choice = LayoutInflater.from(this).inflate(R.layout.dialog_backup_options, null, false);
        ((TextView) choice.findViewById(R.id.backup_option_message)).setText(R.string.backup_options_message);
        ThemedDialogBuilder builder = new ThemedDialogBuilder(this);
        builder.setTitle(R.string.backup_options_title);
        builder.customView = choice;
        ((f.f_2) builder.source).t = choice;
        builder.setPositiveButton(R.string.backup_db, null);
        f.j_2 dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, dialog, (TextInputEditText) choice.findViewById(R.id.backup_option_username),
                (TextInputEditText) choice.findViewById(R.id.backup_option_password),
                (MaterialCheckBox) choice.findViewById(R.id.backup_option_encrypt), 1));
        return dialog;
    }

    @Override
    public void onDialogCancelled(String tag) {
    }

    /** Exports all bookings as the main screen does: the sync export, else the files into the chosen folder. */
    public final void exportAllData() {
        if (settingsStore.usesSyncExport()) {
            exportJob.startExport(repository, settingsStore);
            return;
        }
        Toast.makeText(this, R.string.export_running, Toast.LENGTH_SHORT).show();
        new WebDavStore(this, repository, settingsStore, settingsStore.usesInternal() ? null : settingsStore.getExportFolder())
                .notifyListener(true, new ExportCallback() {
                    @Override
                    public void onProgress(String step, int percent) {
                    }

                    @Override
                    public void onResult(String message, boolean changed) {
                        Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        exportJob.attach();
    }

    @Override
    protected void onPause() {
        exportJob.detach();
        super.onPause();
    }

    /**
     * Learning from bank notifications needs the notification access; without it the user is
     * sent to the system setting first, and cancelling switches learning off again.
     */
    public static void setNotifyLearnEnabled(SettingsActivity activity, boolean enabled) {
        if (enabled && !hasNotificationAccess(activity)) {
            activity.permissionDialogShown = true;
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.notify_access_title)
                    .setMessage(R.string.notify_access_message)
                    .setPositiveButton(R.string.notify_access_open, (d, w) -> {
                        activity.permissionDialogShown = false;
                        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    })
                    .setOnCancelListener(new CancelListener(1, activity))
                    .setNegativeButton(R.string.cancel, (d, w) -> d.cancel())
                    .show();
        }
        activity.getSharedPreferences(AppSettings.FILE, MODE_PRIVATE).edit().putBoolean("notify_learn", enabled).apply();
    }

    private static boolean hasNotificationAccess(SettingsActivity activity) {
        String granted = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
        return granted != null && granted.contains(
                new ComponentName(activity, BankNotificationListener.class).flattenToString());
    }

    public final void disableNotifyLearn() {
        getSharedPreferences(AppSettings.FILE, MODE_PRIVATE).edit().putBoolean("notify_learn", false).apply();
        notifyLearnSwitch.setChecked(false);
    }
}
