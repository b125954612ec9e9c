package app.service;

import android.content.Context;

import app.io.FontGlyphMapper;

import de.obrevik.ausgaben.db.AppDatabase;

/**
 * Brings the notification listener's cache of known apps (the packages that have templates) in
 * line with the database after rules or templates changed. Runs the query on the calling thread.
 */
public final class NotificationSync {
    private NotificationSync() {
    }

    public static void update(Context context) {
        FontGlyphMapper store = new FontGlyphMapper();
        store.cmap = context.getApplicationContext();
        store.emptyMap = AppDatabase.getInstance(context).getAnalysisExtraDao();
        store.saveKnownApps();
    }
}
