package app.db.tasks;

import de.obrevik.ausgaben.db.AppDatabase_Impl;
import app.util3.AppUtils;

/**
 * The translation and language DAO: translationBinder writes translation rows, defaultBinder
 * language rows.
 */
public final class FileStorage implements backup.PasswordPrompt {
    public final AppDatabase_Impl database;
    public final InsertBinder translationBinder = new InsertBinder(23);
    public final InsertBinder defaultBinder = new InsertBinder(24);

    public FileStorage(AppDatabase_Impl database) {
        this.database = database;
    }

    /** As a read KMyMoney file: its reader (app.export.EncodingDetector) and the app context. */
    public Object detector;
    public android.content.Context context;
    /** As restore host: the screen that asked for the restore. */
    public Object activity;

    public FileStorage(Object detector, android.content.Context context) {
        this.database = null;
        this.detector = detector;
        this.context = context;
    }

    /** As a read KMyMoney file: the currency of each account read by readAll (export.ImportIndex). */
    public Object index;
    private export.KmyReader reader;
    private final java.util.LinkedHashMap collected = new java.util.LinkedHashMap();

    private export.KmyReader reader() {
        if (reader == null) reader = new export.KmyReader((app.export.EncodingDetector) detector);
        return reader;
    }

    /** The categories of the file as (path, income) pairs. */
    public java.util.ArrayList readEntries() {
        return reader().categories();
    }

    public java.util.ArrayList readBookings() {
        return readEntries();
    }

    /** The categories the bookings read by readAll refer to, as (path, income) pairs. */
    public java.util.ArrayList collectedList() {
        return readEntries();
    }

    /** The accounts read by readAll: name to closed flag. */
    public java.util.LinkedHashMap collectedMap() {
        return collected;
    }

    /** The bookings of the named accounts (name to list of ParseState), noting their currency and state. */
    public java.util.LinkedHashMap readAll(java.util.ArrayList names, options.ImportOptions progress) {
        export.ImportIndex currencies = new export.ImportIndex();
        java.util.LinkedHashMap result = reader().bookings(names, progress);
        for (Object name : names) {
            currencies.add((String) name, reader().currency((String) name));
            collected.put(name, reader().isClosed((String) name));
        }
        index = currencies;
        return result;
    }

    public java.util.LinkedHashMap loadTransactions(java.util.ArrayList names, options.ImportOptions progress) {
        return readAll(names, progress);
    }

    /** Writes the file's schedules in place of the stored ones (DbTaskRunnable kind 21). */
    public void storeSchedules(TransactionRepository repository) {
        app.recurrence.DialogHolder holder = repository.recurrenceService;
        holder.executor.execute(new DbTaskRunnable(holder, reader().schedules(), (Runnable) () -> { }, 21));
    }

    /** Writes the file's tag names in place of the stored tag list (ImportTask kind 0). */
    public void storeTags(TransactionRepository repository) {
        repository.deleteTransactions((java.util.ArrayList) reader().tags());
    }

    /** The securities, security transactions and prices of the named depot. */
    public AccountDao2 readDepot(String depot, options.ImportOptions progress) {
        return reader().depot(depot, progress);
    }

    public AccountDao2 loadStages(String depot, options.ImportOptions progress) {
        return readDepot(depot, progress);
    }

    public AccountDao2 loadAccounts(String depot, options.ImportOptions progress) {
        return readDepot(depot, progress);
    }

    public AccountDao2 parse(String depot, options.ImportOptions progress) {
        return readDepot(depot, progress);
    }

    /** As restore host: the picker for the backup file, and the encrypted backup awaiting its password. */
    public Object launcher;
    public byte[] pendingBackup;

    /** Restore host of a screen: its backup file picker reads the picked file (ActivityCallback 19). */
    public FileStorage(app.ui.callbacks.ScaledFontActivity activity) {
        this.database = null;
        this.activity = activity;
        this.launcher = activity.r(new androidx.activity.result.contract.ActivityResultContracts.OpenDocument(), uri -> {
            if (uri != null) new Thread(new app.ui.callbacks.ActivityCallback(this, 19, uri)).start();
        });
    }

    /** The password dialog of an encrypted full backup; null for other tags. */
    public android.app.Dialog createDialog(String tag) {
        if (!"dlg_fullBackupPassword".equals(tag)) return null;
        app.ui.callbacks.ScaledFontActivity owner = (app.ui.callbacks.ScaledFontActivity) activity;
        if (pendingBackup == null) {
            android.widget.Toast.makeText(owner, de.obrevik.ausgaben.R.string.restore_pick_again, android.widget.Toast.LENGTH_LONG).show();
            return null;
        }
        com.google.android.material.textfield.TextInputEditText input = new com.google.android.material.textfield.TextInputEditText(owner, null);
        input.setHint(owner.getString(de.obrevik.ausgaben.R.string.backup_password_hint));
        input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
        int pad = Math.round(24 * owner.getResources().getDisplayMetrics().density);
        android.widget.LinearLayout wrapper = new android.widget.LinearLayout(owner);
        wrapper.setPadding(pad, pad / 2, pad, 0);
        wrapper.addView(input);
        app.ui.callbacks.ThemedDialogBuilder builder = new app.ui.callbacks.ThemedDialogBuilder(owner);
        builder.setMessage(de.obrevik.ausgaben.R.string.restore_password_title);
        builder.customView = wrapper;
        ((f.f_2) builder.source).t = wrapper;
        builder.setPositiveAction(de.obrevik.ausgaben.R.string.restore_db, new app.ui.callbacks.DialogActions(this, input, pendingBackup, 7));
        return builder.create();
    }

    /** As restore host: asks for the password of the pending backup again after a wrong one. */
    @Override
    public void askPassword(boolean retry) {
        app.ui.callbacks.ScaledFontActivity owner = (app.ui.callbacks.ScaledFontActivity) activity;
        if (retry) android.widget.Toast.makeText(owner, de.obrevik.ausgaben.R.string.restore_wrong_password, android.widget.Toast.LENGTH_LONG).show();
        app.ui.callbacks.HostedDialogFragment.showDialog(owner, "dlg_fullBackupPassword", null);
    }

    /** As restore host: reads a plain backup and asks what to take from it (ActivityCallback 21). */
    public void restore(byte[] data) throws java.io.IOException {
        app.backup.BackupData read = backup.BackupReader.parse(data);
        app.ui.callbacks.ScaledFontActivity owner = (app.ui.callbacks.ScaledFontActivity) activity;
        if (!read.hasData() && !read.hasSettings()) {
            owner.runOnUiThread(() -> android.widget.Toast.makeText(owner, de.obrevik.ausgaben.R.string.restore_nothing,
                    android.widget.Toast.LENGTH_LONG).show());
            return;
        }
        owner.runOnUiThread(new app.ui.callbacks.ActivityCallback(this, 21, read));
    }

    /** As restore host: shows why reading or restoring the backup failed (ActivityCallback 22). */
    public void onRestoreFailed(Exception e) {
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        ((app.ui.callbacks.ScaledFontActivity) activity).runOnUiThread(new app.ui.callbacks.ActivityCallback(this, 22, message));
    }

    /** Inserts the language or replaces the stored one with the same code. */
    public final void upsertLanguage(AccountEntry language) {
        AppUtils.runInDatabase(database, false, true, new DbTransaction(this, 20, language));
    }
}
