/*
 * Receives results for the settings screen through three callback interfaces: toast messages, the
 * entry list for a dropdown, and activity results whose meaning depends on INDEX. The activity
 * results cover importing a translation file, the notification permission answer, picking a backup
 * target, picking an export folder, and handling a picked document for the selected code. Database
 * work is sent to repository.reminderService.executor as a DbTaskRunnable with task code 5 or 6,
 * while the backup runs on a new thread.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import app.biometric.util.TextViewHelper;
import app.biometric.util.ViewUtils;
import app.db.tasks.AccountEntry;
import app.db.tasks.DbTaskRunnable;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.export.BackgroundTask;
import app.export.ExpenseHelper;
import app.export.ResultCallback;
import app.files.FileReader2;
import app.http.AmountOkListener;
import com.google.crypto.tink.shaded.protobuf.r0_2;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.SettingsActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class SettingsResultHandler implements ResultCallback, ValueListener,
        ActivityResultCallback {
    public final int INDEX;
    public final SettingsActivity activity;

    public SettingsResultHandler(SettingsActivity settingsActivity, int index) {
        this.INDEX = index;
        this.activity = settingsActivity;
    }

    @Override
    public void onResult(String message, boolean success) {
        this.activity.getClass();
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void accept(Object obj) {
        SettingsActivity activity = this.activity;
        String str = "";
        // The list replaces activity.items, and names keep the list order, so each dropdown
        // position equals the matching index in items.
        List<AccountEntry> list = (List) obj;
        activity.items = list;
        String[] names = new String[list.size()];
        String storedName = activity.settingsStore.getSelectedCode();
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).name;
            // Preselects the name whose code equals the stored code. With duplicates the last
            // match wins; with no match str stays empty and the field text is left unchanged.
            if (list.get(i).code.equals(storedName)) {
                str = list.get(i).name;
            }
        }
        TextViewHelper.setupSimpleSuggestions(activity.sizeDropdown,
                Arrays.asList(names));
        if (!str.isEmpty()) {
            // Passing false keeps the dropdown from filtering and opening for the preset text.
            activity.sizeDropdown.setText((CharSequence) str, false);
        }
        activity.sizeDropdown.setOnItemClickListener(
                new SizeSelectionListener(1, activity));
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.INDEX) {
            // Any INDEX outside 2 to 5 lands here. The picked file is read as UTF-8, parsed by
            // parseTranslations and stored with task code 5, and ActivityCallback code 6 receives
            // the parsed object.
            default:
                Uri uri = (Uri) obj;
                this.activity.getClass();
                if (uri != null) {
                    try {
                        ExpenseHelper unusedHelper = ViewUtils.parseTranslations(
                                new String(FileReader2.readBytes(this.activity, uri),
                                        StandardCharsets.UTF_8));
                        TransactionRepository repository = this.activity.repository;
                        ActivityCallback dbCallback =
                                new ActivityCallback(this.activity, 6, unusedHelper);
                        repository.reminderService.executor.execute(
                                new DbTaskRunnable(repository.reminderService, unusedHelper,
                                        dbCallback, 5));
                        return;
                    } catch (Exception e) {
                        String message = e.getMessage();
                        Toast.makeText(this.activity, this.activity.getString(
                                R.string.language_upload_failed,
                                message == null || message.isEmpty() ? String.valueOf(e) : message),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            case 2:
                Boolean bool = (Boolean) obj;
                this.activity.getClass();
                // A refused permission turns the reminder preference and its switch off. A granted
                // one goes on with the same call the reminder switch makes when permission is
                // already held.
                if (!bool) {
                    this.activity.settingsStore.preferences.edit()
                            .putBoolean("scheduled_reminder", false).apply();
                    this.activity.scheduledReminderSwitch.setChecked(false);
                    Toast.makeText(this.activity,
                            R.string.reminder_no_permission,
                            Toast.LENGTH_LONG).show();
                } else {
                    r0_2.a(this.activity);
                }
                return;
            case 3:
                Uri res = (Uri) obj;
                if (res != null) {
                    // backupPassword is taken and cleared only when a target was picked. On cancel it
                    // stays for a later attempt.
                    String json = this.activity.backupPassword;
                    this.activity.backupPassword = "";
                    // The backup runs on a new thread of its own, not on the repository executor.
                    new Thread(new BackgroundTask(this.activity, json, res, 19)).start();
                } else {
                    this.activity.getClass();
                }
                return;
            case 4:
                Uri uri2 = (Uri) obj;
                if (uri2 != null) {
                    // Keeps read and write access to the folder across restarts, then stores its
                    // URI and exports at once. A cancelled pick changes nothing.
                    this.activity.getContentResolver()
                            .takePersistableUriPermission(uri2,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    this.activity.settingsStore.setExportUri(uri2.toString());
                    this.activity.exportAllData();
                } else {
                    this.activity.getClass();
                }
                return;
            case 5:
                Uri uri3 = (Uri) obj;
                if (uri3 != null) {
                    // The language code is read once and given to both the task and its callback, so
                    // both refer to the same language. The task code is 6.
                    String profileId = this.activity.settingsStore.getSelectedCode();
                    TransactionRepository repository =
                            this.activity.repository;
                    AmountOkListener dbCallback2 =
                            new AmountOkListener(this.activity, uri3,
                                    profileId);
                    repository.reminderService.executor.execute(
                            new DbTaskRunnable(repository.reminderService, profileId,
                                    dbCallback2, 6));
                } else {
                    this.activity.getClass();
                }
        }
    }
}
