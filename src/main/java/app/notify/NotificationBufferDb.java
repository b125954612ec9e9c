package app.notify;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Own small database of buffered bank notifications, kept apart from the profile databases so
 * that every profile sees the same notifications; each marks the ones it handled in
 * notification_done.
 */
public final class NotificationBufferDb extends SQLiteOpenHelper {
    /** Buffered notifications older than this are dropped. */
    public static final long RETENTION_MS = 30L * 24 * 60 * 60 * 1000;

    private static NotificationBufferDb instance;

    private NotificationBufferDb(Context ctx) {
        super(ctx, "notification_buffer.db", null, 1);
    }

    public static synchronized NotificationBufferDb getInstance(Context ctx) {
        if (instance == null) instance = new NotificationBufferDb(ctx.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE notification_buffer (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ready_at INTEGER NOT NULL DEFAULT 0, package_name TEXT NOT NULL, "
                + "post_time INTEGER NOT NULL, title TEXT NOT NULL DEFAULT '', "
                + "text TEXT NOT NULL DEFAULT '', notif_key TEXT NOT NULL DEFAULT '', "
                + "coords TEXT NOT NULL DEFAULT '', UNIQUE (package_name, post_time, notif_key))");
        db.execSQL("CREATE TABLE notification_done (entry_id INTEGER NOT NULL, "
                + "profile_id TEXT NOT NULL, PRIMARY KEY (entry_id, profile_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Reads the buffered rows chosen by whereSuffix ("WHERE … ", may be ""), oldest first. */
    public ArrayList<BufferedNotification> queryBuffer(String whereSuffix, String[] args) {
        ArrayList<BufferedNotification> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, package_name, post_time, title, text, "
                + "notif_key, coords FROM notification_buffer " + whereSuffix + "ORDER BY post_time, id", args)) {
            while (c.moveToNext()) {
                list.add(new BufferedNotification(c.getLong(0), c.getString(1), c.getLong(2),
                        c.getString(3), c.getString(4), c.getString(5), c.getString(6)));
            }
        }
        return list;
    }

    /** Records the entries as handled for the given install. */
    public synchronized void markDone(String installId, List<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Long id : ids) {
                db.execSQL("INSERT OR IGNORE INTO notification_done (entry_id, profile_id) VALUES (?, ?)",
                        new Object[]{id, installId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Drops entries past the retention time and done-markers whose entry is gone. */
    public static void purgeExpired(Context ctx) {
        NotificationBufferDb helper = getInstance(ctx);
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete("notification_buffer", "post_time < ?",
                    new String[]{String.valueOf(System.currentTimeMillis() - RETENTION_MS)});
            db.delete("notification_done", "entry_id NOT IN (SELECT id FROM notification_buffer)", null);
        }
    }

    /** Empties both tables. */
    public synchronized void clearAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("notification_done", null, null);
        db.delete("notification_buffer", null, null);
    }
}
