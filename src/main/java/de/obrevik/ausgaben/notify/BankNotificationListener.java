package de.obrevik.ausgaben.notify;

import export.Strings;
import app.export.UiTaskRunnable;

import app.notify.NotificationBufferDb;
import app.notify.NotificationEntry;
import app.notify.PriceTextParser;

import app.rules.NumberFormatting;

import app.task.DispatchTask;

import I3.AppSettings;

import app.util2.AppUtils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** gets active notifications, parse them and store them. */
public class BankNotificationListener extends NotificationListenerService {

    /**
     * One thread runs all posted work one task at a time, in the order it was submitted, so
     * buffered notifications are handled in posting order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns the active notifications of the bound listener, or an empty array.
     */
    public static StatusBarNotification[] fetchActiveNotifications(Context context) {
        // The volatile field is read once into a local so a disconnect between the null check and
        // the call cannot clear it mid-use.
        BankNotificationListener listener = instance;
        if (listener == null) {
            // service not bound: ask for a rebind, then return empty.
            requestRebind(new ComponentName(context, BankNotificationListener.class));
            return new StatusBarNotification[0];
        }
        // getActiveNotifications can throw while the binding is going away; any runtime failure
        // yields an empty array, never null.
        try {
            StatusBarNotification[] active = listener.getActiveNotifications();
            return active == null ? new StatusBarNotification[0] : active;
        } catch (RuntimeException e) {
            return new StatusBarNotification[0];
        }
    }

    /** Verbundene Instanz, sonst null. */
    public static volatile BankNotificationListener instance;

    @Override
    public final void onListenerConnected() {
        // The instance is published before the dispatch task is queued, so that task can already
        // fetch active notifications.
        instance = this;
        if (AppSettings.isEnabled(this)) {
            executor.execute(new DispatchTask(5, this));
        }
    }

    @Override
    public final void onListenerDisconnected() {
        // This clears the field only if it still holds this instance, so an older instance
        // disconnecting late cannot clear a newer one.
        if (instance == this) instance = null;
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        // Also while no app is watched: bufferNotification remembers unwatched apps as seen.
        NotificationEntry entry = buildEntry(sbn, getPackageName());
        if (entry == null) return;
        executor.execute(new UiTaskRunnable(this, 4, entry));
    }

    /**
     * Reads package, post time, title, text and key of a notification.
     * Returns null for own notifications, group summaries, notifications
     * without extras and ones with neither title nor text.
     */
    public static NotificationEntry buildEntry(StatusBarNotification sbn,
            String ownPackage) {
        // ownPackage must not be null. The app's own notifications are skipped so they are never
        // buffered.
        if (sbn == null || ownPackage.equals(sbn.getPackageName())) return null;
        Notification n = sbn.getNotification();
        if (n == null || n.extras == null) return null;
        // Group summaries repeat their children's content, so only the children are read.
        if ((n.flags & Notification.FLAG_GROUP_SUMMARY) != 0) return null;

        Object titleObj = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        String title = titleObj == null ? "" : titleObj.toString();
        // The expanded big text is preferred; the short text is used only when the big text is
        // missing or empty.
        Object textObj = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        String text = textObj == null ? "" : textObj.toString();
        if (text.isEmpty()) {
            Object t = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            text = t == null ? "" : t.toString();
        }
        // Whitespace-only title and text count as empty.
        if (title.trim().isEmpty() && text.trim().isEmpty()) return null;
        return new NotificationEntry(
                sbn.getPackageName(), sbn.getPostTime(),
                title, text, sbn.getKey());
    }

    /**
     * Stores the notification in the buffer table if an account assigned to its
     * package can read an amount from it.
     * @param scanPackage {@code null} = alle zugeordneten Pakete, sonst
     *                    nur diese.
     * @return the row id, or -1 if nothing was stored
     */
    public static long bufferNotification(Context ctx, NotificationEntry entry,
            HashSet<String> scanPackage, long readyAt) {

        // An empty set rejects every package, while null accepts all.
        if (scanPackage != null && !scanPackage.contains(entry.packageName)) return -1;
        if (!AppUtils.containsInAnySet(ctx, entry.packageName)) {
            // Package not assigned: remember it if the text shows amounts.
            if (PriceTextParser.hasAmounts(entry.title, entry.text, NumberFormatting.DEFAULT)) {
                AppUtils.markNotifySeen(ctx, entry.packageName);
            }
            return -1;
        }
        if (!PriceTextParser.hasAmounts(entry.title, entry.text,
                NumberFormatting.DEFAULT)) {
            // No amount in the default format: try the number format of each
            // account the package is assigned to.
            HashMap<String, String> formats = new HashMap<>();
            for (java.util.Map.Entry<String, ?> e :
                    ctx.getApplicationContext().getSharedPreferences(
                            "ausgaben_settings", Context.MODE_PRIVATE)
                            .getAll().entrySet()) {
                String k = e.getKey();
                // "p_" and "_number_format" are 2 and 14 characters long, matching the trim
                // counts; the name left over is looked up by account key below.
                if (k.startsWith("p_") && k.endsWith("_number_format")
                        && e.getValue() instanceof String) {
                    formats.put(Strings.trimEnds(14, 2, k), (String) e.getValue());
                }
            }
            boolean parses = false;
            for (Map.Entry<String, Set<String>> acc :
                    AppSettings.getPackageAccounts(ctx).entrySet()) {
                if (!acc.getValue().contains(entry.packageName)) continue;
                NumberFormatting fmt =
                        NumberFormatting.forName(formats.get(acc.getKey()));
                if (PriceTextParser.hasAmounts(entry.title, entry.text, fmt)) {
                    parses = true;
                    break;
                }
            }
            // This returns -1 when no account assigned to the package finds an amount in its own
            // format.
            if (!parses) return -1;
        }

        SQLiteOpenHelper helper = NotificationBufferDb.getInstance(ctx);
        long id;
        // Inserts are serialized on the shared helper because several threads may buffer at once.
        synchronized (helper) {
            ContentValues values = new ContentValues();
            values.put("ready_at", readyAt);
            values.put("package_name", entry.packageName == null ? "" : entry.packageName);
            values.put("post_time", entry.postTime);
            values.put("title", entry.title);
            values.put("text", entry.text == null ? "" : entry.text);
            values.put("notif_key", entry.key == null ? "" : entry.key);
            // With CONFLICT_IGNORE, a row rejected by a constraint or a failed insert returns -1,
            // the same as "nothing stored".
            id = helper.getWritableDatabase().insertWithOnConflict(
                    "notification_buffer", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        return id;
    }
}
