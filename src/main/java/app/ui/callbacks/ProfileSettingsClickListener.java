/*
 * Dispatches clicks on the profile settings screen. A single listener class serves many buttons,
 * and the integer given to the constructor picks which branch of onClick runs. Each branch reads
 * the activity's input fields and settings, then hands the work to dialogs, activity launchers,
 * the data manager's executor or new threads, so onClick itself returns quickly. Branches that
 * save, import or change data first check the activity's busy state or a running export, and do
 * nothing when blocked. The activity reference is the only state, and every branch shares it.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.notify.BankNotificationListener;
import de.obrevik.ausgaben.ui.AliasActivity;
import de.obrevik.ausgaben.ui.ExportDiffActivity;
import de.obrevik.ausgaben.ui.ProfileSettingsActivity;

import app.biometric.util.TextViewHelper;
import app.db.tasks.QueryPostTask;
import app.db.tasks.TransactionRepository;
import app.export.ActionCallback;
import app.export.BackgroundTask;
import app.export.ExportJob;
import app.files.PathUtils;
import parsing.NumberParser;
import app.notify.NotificationEntry;
import app.notify.PriceTextParser;
import app.rules.NumberFormatting;
import I3.AppSettings;
import I3.ProfileColors;
import app.export.AppUtils;
import app.smb2.SmbHelper;
import app.smb2.UiTask;

import java.util.Calendar;

public final class ProfileSettingsClickListener implements View.OnClickListener {

    /**
     * Selects the branch of onClick. Values 0 to 16 have their own case, and any other value falls
     * to the default branch, which reloads the folder browser.
     */
    public final int action;
    public final ProfileSettingsActivity activity;

    public ProfileSettingsClickListener(ProfileSettingsActivity profileSettingsActivity, int i) {
        this.action = i;
        this.activity = profileSettingsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProfileSettingsActivity profileSettingsActivity = this.activity;
        switch (this.action) {
            case 0:
                // When checkBusy returns true another operation is running, so the click is
                // ignored without any feedback.
                if (!profileSettingsActivity.checkBusy()) {
                    new ProfileSettingsTask(profileSettingsActivity, 1).run();
                    return;
                }
                return;
            case 1:
                ReceiptImporter receiptImporter = profileSettingsActivity.exportController;
                // Opens the folder that contains the path shown in the importer's path view, not
                // that path itself.
                receiptImporter.openFolder(PathUtils.getParentDirectory(AppUtils.textOf(receiptImporter.pathView)));
                return;
            case 2:
                ReceiptImporter pathImporter = profileSettingsActivity.exportController;
                TextInputEditText pathInput = profileSettingsActivity.pathInput;
                // Cases 2 and 3 differ only in which field they use: the picker gets the field's
                // current text as its starting point and the field itself as its target.
                pathImporter.pickFolder(AppUtils.textOf(pathInput), pathInput);
                return;
            case 3:
                ReceiptImporter secondPathImporter = profileSettingsActivity.exportController;
                TextInputEditText secondPathInput = profileSettingsActivity.receiptFolderInput;
                secondPathImporter.pickFolder(AppUtils.textOf(secondPathInput), secondPathInput);
                return;
            case 4:
                if (!profileSettingsActivity.checkBusy()) {
                    profileSettingsActivity.saveSettings();
                    // For storage type "none" the import goes through a local file picked on the
                    // device.
                    if ("none".equals(profileSettingsActivity.settings.storageType())) {
                        if (profileSettingsActivity.settings.isConfigured()) {
                            // A configured local profile skips the picker. The stored kmy path is
                            // parsed to a Uri and passed directly to onActivityResult of a
                            // ProfileSettingsCallback, as if it had just been picked.
                            new ProfileSettingsCallback(profileSettingsActivity, 2).onActivityResult(Uri.parse(profileSettingsActivity.settings.getKmyPath()));
                            return;
                        } else {
                            // Without a configuration the user picks a file. The MIME list covers
                            // plain text, the CSV variants and octet-stream, since a file may be
                            // labelled in any of these ways.
                            profileSettingsActivity.folderPickerLauncher.launch(new String[]{"text/*", "text/csv",
                                    "text/comma-separated-values", "application/octet-stream"});
                            return;
                        }
                    } else {
                        if (!profileSettingsActivity.settings.isConfigured()) {
                            // Remote storage without a configuration only shows a long toast;
                            // duration 1 is Toast.LENGTH_LONG.
                            Toast.makeText(profileSettingsActivity, R.string.export_no_config, 1).show();
                            return;
                        }
                        // In the CSV format Pfad is a folder: its CSV files are offered to pick from.
                        if (!profileSettingsActivity.settings.isExportEnabled()) {
                            profileSettingsActivity.listFolder(profileSettingsActivity.settings.getRootPath());
                            return;
                        }
                        // From here the stored kmy file is downloaded. An empty kmy path stops
                        // with a toast before any progress indicator is shown.
                        String q = profileSettingsActivity.settings.getKmyPath();
                        if (q.isEmpty()) {
                            Toast.makeText(profileSettingsActivity, R.string.kmy_path_missing, 1).show();
                            return;
                        } else {
                            profileSettingsActivity.showProgress(profileSettingsActivity.getString(R.string.progress_download));
                            // The download runs on its own thread, started after the progress
                            // indicator is shown from the calling thread.
                            new Thread(new ProfileImportTask(profileSettingsActivity, q, 2)).start();
                            return;
                        }
                    }
                } else {
                    return;
                }
            case 5:
                profileSettingsActivity.startActivity(new Intent(profileSettingsActivity, ExportDiffActivity.class));
                return;
            case 6:
                if (!profileSettingsActivity.checkBusy()) {
                    // When parseDecimal returns null the dividend tax rate cannot be parsed: the
                    // error goes on its layout, focus moves to the field, and nothing is saved.
                    if (NumberParser.parseDecimal(AppUtils.textOf(profileSettingsActivity.dividendRateInput)) != null) {
                        profileSettingsActivity.dividendRateLayout.setError(null);
                        ProfileSettingsTask profileSettingsTask = new ProfileSettingsTask(profileSettingsActivity, 1);
                        // With kmy storage the directory comes from the kmy file path. Otherwise
                        // the path field is the directory.
                        String joinPaths = AppSettings.normalizePath(AppUtils.textOf(profileSettingsActivity.pathInput));
                        // With a kmy format the path field holds a file, so only its directory is
                        // compared with the stored root path.
                        if (profileSettingsActivity.backupFormat.startsWith("kmy")) joinPaths = PathUtils.getParentDirectory(joinPaths);
                        // Only a changed path of a configured profile needs the background check first
                        if (!joinPaths.equals(profileSettingsActivity.settings.getRootPath()) && profileSettingsActivity.settings.isConfigured()) {
                            // The save task is not run here. It is handed, together with the new
                            // directory, to a BackgroundTask on the data manager's executor.
                            profileSettingsActivity.dataManager.executor.execute(new BackgroundTask(profileSettingsActivity, joinPaths, profileSettingsTask, 14));
                            return;
                        } else {
                            // When the path is unchanged or the profile is not yet configured, the
                            // settings are saved at once on the calling thread.
                            profileSettingsTask.run();
                            return;
                        }
                    } else {
                        profileSettingsActivity.dividendRateLayout.setError(profileSettingsActivity.getString(R.string.dividend_tax_rate_invalid));
                        profileSettingsActivity.dividendRateInput.requestFocus();
                        return;
                    }
                } else {
                    return;
                }
            case 7:
                HostedDialogFragment.showDialog(profileSettingsActivity, "dlg_backupOptions", null);
                return;
            case 8:
                if (!ExportJob.blockIfExporting(profileSettingsActivity)) {
                    profileSettingsActivity.filePickerLauncher.launch(new String[]{"*/*"});
                    return;
                }
                return;
            case 9:
                // Calendar.get(1) is Calendar.YEAR. The same current-year value goes into the
                // confirmation message and into ConfirmDialogListener, so the dialog text and the
                // action match.
                int i = Calendar.getInstance().get(1);
                ThemedDialogBuilder themedDialogBuilder = new ThemedDialogBuilder(profileSettingsActivity, 0);
                themedDialogBuilder.setTitle(R.string.budget_compute_confirm_title);
                ((f.f_2) themedDialogBuilder.source).f =
                        profileSettingsActivity.getString(R.string.budget_compute_confirm_message, Integer.valueOf(i));
                themedDialogBuilder.setPositiveButton(R.string.budget_compute, new ConfirmDialogListener(profileSettingsActivity, i, 0));
                themedDialogBuilder.setNegativeButton(R.string.cancel, null);
                themedDialogBuilder.show();
                return;
            case 10:
                // Uses the same current-year lookup as case 9 but runs at once, without a
                // confirmation dialog.
                TextViewHelper.exportWithProgress(profileSettingsActivity, profileSettingsActivity.settings, profileSettingsActivity.dataManager, Calendar.getInstance().get(1), null);
                return;
            case 11:
                profileSettingsActivity.startActivity(new Intent(profileSettingsActivity, AliasActivity.class));
                return;
            case 12:
                TransactionRepository transactionRepository = profileSettingsActivity.dataManager;
                // Each active notification is turned into an entry. Entries that are null, or
                // whose title and text contain no amounts under the "de_group" number format, are
                // skipped.
                for (StatusBarNotification statusBarNotification : BankNotificationListener.fetchActiveNotifications(profileSettingsActivity)) {
                    NotificationEntry entry = BankNotificationListener.buildEntry(statusBarNotification, profileSettingsActivity.getPackageName());
                    if (entry != null && PriceTextParser.hasAmounts(entry.title, entry.text, NumberFormatting.forName("de_group"))) {
                        // Each matching entry is buffered on the repository executor instead of
                        // the UI thread. Entry is a new variable on each iteration, so each lambda
                        // captures its own entry.
                        transactionRepository.executor.execute(() -> BankNotificationListener.bufferNotification(profileSettingsActivity, entry, null, 0L));
                    }
                }
                // Submitted to the same executor after all buffering tasks, with an ActionCallback
                // bound to the activity and repository.
                transactionRepository.executor.execute(new QueryPostTask(transactionRepository, new ActionCallback(profileSettingsActivity, 14, transactionRepository), 1));
                return;
            case 13:
                com.google.crypto.tink.shaded.protobuf.r0_2.K(profileSettingsActivity, R.string.profile_change_color, ProfileColors.COLORS, new ProfileSettingsCallback(profileSettingsActivity, 6));
                return;
            case 14:
                String h = AppUtils.textOf(profileSettingsActivity.hostInput);
                // In the KMyMoney formats the field holds a full file path, split into directory and
                // file name. Otherwise the whole text is the directory and the file name is empty.
                boolean equals = profileSettingsActivity.backupFormat.startsWith("kmy");
                String pathText = AppUtils.textOf(profileSettingsActivity.pathInput);
                String parentDirectory = equals ? PathUtils.getParentDirectory(pathText) : pathText;
                String fileName = equals ? PathUtils.getFileName(pathText) : "";
                // An empty host field falls back to the host stored in settings, so the check can
                // run against the saved values.
                if (h.isEmpty()) {
                    h = profileSettingsActivity.settings.getHost();
                }
                // An SMB address on the screen (smb://host:port/share/folder) selects SMB; the path is
                // taken below its share and folder, as the export uses it.
                String[] smb = AppSettings.splitSmbUrl(h);
                // A non-empty first part means the text is an SMB address and forces "smb".
                // Otherwise the protocol held by the export controller decides.
                String str = smb[0].isEmpty() ? profileSettingsActivity.exportController.protocol : "smb";
                if ("smb".equals(str)) {
                    LoadingViewHolder panel = profileSettingsActivity.progressHelper;
                    String user = AppUtils.textOf(profileSettingsActivity.usernameInput);
                    String password = AppUtils.textOf(profileSettingsActivity.passwordInput);
                    String title = app.util3.AppUtils.chooseForGermanLocale("SMB-Diagnose (KMySync)", "SMB diagnostics (KMySync)");
                    // The server string is the host alone, or host:port when the fourth part is
                    // non-empty. The remote directory joins the share, the folder and the local
                    // directory in that order.
                    SmbDiagnostics smbDiagnostics = new SmbDiagnostics(user, password, smb[3].isEmpty() ? smb[0] : smb[0] + ':' + smb[3],
                            SmbHelper.joinPath(smb[1], SmbHelper.joinPath(smb[2], parentDirectory)), fileName, panel);
                    // The panel's loading animation is posted to its handler before the
                    // diagnostics thread is started.
                    panel.handler.post(new ShimmerRunnable(panel, 0));
                    // The diagnostics run off the UI thread inside a UiTask that receives the
                    // panel and the activity. The title text depends on whether the locale is
                    // German.
                    new Thread(new UiTask(smbDiagnostics, title, panel, profileSettingsActivity, R.string.diag_title_smb, 1), "verbindungspruefung").start();
                    return;
                } else {
                    LoadingViewHolder panel = profileSettingsActivity.progressHelper;
                    String user = AppUtils.textOf(profileSettingsActivity.usernameInput);
                    String password = AppUtils.textOf(profileSettingsActivity.passwordInput);
                    // Every non-SMB protocol other than "webdav" is passed as true. Unlike SMB,
                    // this branch receives the raw host text h, not a split address.
                    boolean notWebDav = !"webdav".equals(str);
                    String title = app.util3.AppUtils.chooseForGermanLocale("WebDAV-Diagnose (KMySync)", "WebDAV diagnostics (KMySync)");
                    WebDavDiagnostics webDavDiagnostics = new WebDavDiagnostics(user, password, h, notWebDav, parentDirectory, fileName, panel);
                    panel.handler.post(new ShimmerRunnable(panel, 0));
                    new Thread(new UiTask(webDavDiagnostics, title, panel, profileSettingsActivity, R.string.diag_title_webdav, 1), "verbindungspruefung").start();
                    return;
                }
            case 15:
                if (!ExportJob.blockIfExporting(profileSettingsActivity)) {
                    // Queues a query on the data manager's executor, with its result going to
                    // ProfileSettingsCallback mode 5. The query is blocked while an export runs.
                    profileSettingsActivity.dataManager.executor.execute(new QueryPostTask(profileSettingsActivity.dataManager, new ProfileSettingsCallback(profileSettingsActivity, 5), 5));
                    return;
                }
                return;
            case 16:
                if (!ExportJob.blockIfExporting(profileSettingsActivity)) {
                    ThemedDialogBuilder themedDialogBuilder2 = new ThemedDialogBuilder(profileSettingsActivity, 0);
                    themedDialogBuilder2.setTitle(R.string.reset_profile_confirm_title);
                    themedDialogBuilder2.setMessage(R.string.reset_profile_confirm_message);
                    // Only a positive button is set. The reset itself is done by
                    // DialogClickListener2 in mode 4.
                    themedDialogBuilder2.setPositiveButton(R.string.reset_profile_db, new DialogClickListener2(4, profileSettingsActivity));
                    themedDialogBuilder2.show();
                    return;
                }
                return;
            default:
                // Reset the browser state before reloading
                profileSettingsActivity.exportController.cancelled = false;
                profileSettingsActivity.exportController.reload();
                return;
        }
    }
}
