package app.db.tasks;

import de.obrevik.ausgaben.db.AppDatabase_Impl;
import app.util3.AppUtils;

/**
 * The translation and language DAO: translationBinder writes translation rows, defaultBinder
 * language rows.
 */
public final class FileStorage {
    public final AppDatabase_Impl database;
    public final InsertBinder translationBinder = new InsertBinder(23);
    public final InsertBinder defaultBinder = new InsertBinder(24);

    public FileStorage(AppDatabase_Impl database) {
        this.database = database;
    }

    /** As a read KMyMoney file: its reader (app.export.EncodingDetector) and the app context. */
    public Object detector;
    public android.content.Context context;

    public FileStorage(Object detector, android.content.Context context) {
        this.database = null;
        this.detector = detector;
        this.context = context;
    }

    /** Inserts the language or replaces the stored one with the same code. */
    public final void upsertLanguage(AccountEntry language) {
        AppUtils.runInDatabase(database, false, true, new DbTransaction(this, 19, language));
    }
}
