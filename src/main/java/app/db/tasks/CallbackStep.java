package app.db.tasks;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Deletes or updates one row, found by the entity's id. kind picks table and action: 0 deletes a
 * booking; 1 notification_template, 2 place_entry, 3 scheduled_advance and 4 security_tx are
 * written back with the entity's values.
 */
public final class CallbackStep {
    public final int kind;

    public CallbackStep(int kind) {
        this.kind = kind;
    }

    /** Runs the update on the given connection and returns the number of changed rows. */
    public final int execute(Object database, Object entity) {
        SQLiteConnection connection = (SQLiteConnection) database;
        try (SQLiteStatement stmt = connection.prepare(sql())) {
            bind(stmt, entity);
            stmt.step();
            try (SQLiteStatement changes = connection.prepare("SELECT changes()")) {
                return changes.step() ? (int) changes.getLong(0) : 0;
            }
        }
    }

    private String sql() {
        switch (kind) {
            case 0:
                return "DELETE FROM `booking` WHERE `id` = ?";
            case 1:
                return "UPDATE `notification_template` SET `package_name` = ?,`discriminator` = ?,`account` = ?,`is_income` = ?,`amount_rule` = ?,`payee_rule` = ? WHERE `id` = ?";
            case 2:
                return "UPDATE `place_entry` SET `account` = ?,`place` = ?,`amount_cents` = ?,`created_at` = ?,`type` = ?,`note` = ? WHERE `id` = ?";
            case 3:
                return "UPDATE `scheduled_advance` SET `kmy_id` = ?,`from_due_ms` = ?,`next_due_ms` = ?,`last_payment_ms` = ?,`updated_at` = ?,`security_depot` = ?,`security_kmy_id` = ?,`new_shares` = ? WHERE `id` = ?";
            default:
                return "UPDATE `security_tx` SET `depot` = ?,`security_kmy_id` = ?,`security_name` = ?,`date` = ?,`action` = ?,`shares` = ?,`amount_cents` = ?,`net_cents` = ?,`fee_cents` = ?,`pending` = ?,`money_account` = ?,`fee_category` = ?,`income_category` = ?,`booking_id` = ?,`note` = ? WHERE `id` = ?";
        }
    }

    /** Binds the entity's values in column order and its id last; returns the id. */
    private long bind(SQLiteStatement s, Object entity) {
        int i = 1;
        switch (kind) {
            case 0: {
                ParseState b = (ParseState) entity;
                s.bindLong(i, b.offset);
                return b.offset;
            }
            case 1: {
                AccountEntry2 t = (AccountEntry2) entity;
                text(s, i++, t.label);
                text(s, i++, t.code);
                text(s, i++, t.format);
                s.bindLong(i++, t.flagged ? 1 : 0);
                text(s, i++, t.note);
                text(s, i++, t.value);
                s.bindLong(i, t.id);
                return t.id;
            }
            case 2: {
                PlaceEntry p = (PlaceEntry) entity;
                text(s, i++, p.account);
                text(s, i++, p.place);
                s.bindLong(i++, p.amountCents);
                s.bindLong(i++, p.createdAt);
                text(s, i++, p.type);
                text(s, i++, p.note);
                s.bindLong(i, p.id);
                return p.id;
            }
            case 3: {
                ScheduledAdvance a = (ScheduledAdvance) entity;
                text(s, i++, a.kmyId);
                s.bindLong(i++, a.fromDueMs);
                s.bindLong(i++, a.nextDueMs);
                s.bindLong(i++, a.lastPaymentMs);
                s.bindLong(i++, a.updatedAt);
                text(s, i++, a.securityDepot);
                text(s, i++, a.securityKmyId);
                if (a.newShares == null) s.bindNull(i++); else s.bindDouble(i++, a.newShares);
                s.bindLong(i, a.id);
                return a.id;
            }
            default: {
                Transaction t = (Transaction) entity;
                text(s, i++, t.title);
                text(s, i++, t.notes);
                text(s, i++, t.category);
                s.bindLong(i++, t.date);
                text(s, i++, t.type);
                s.bindDouble(i++, t.amount);
                s.bindLong(i++, t.balanceBefore);
                s.bindLong(i++, t.balanceAfter);
                s.bindLong(i++, t.units);
                s.bindLong(i++, t.archived ? 1 : 0);
                text(s, i++, t.currency);
                text(s, i++, t.tag);
                text(s, i++, t.payee);
                s.bindLong(i++, t.bookingId);
                text(s, i++, t.place);
                s.bindLong(i, t.id);
                return t.id;
            }
        }
    }

    private static void text(SQLiteStatement s, int index, String value) {
        if (value == null) s.bindNull(index); else s.bindText(index, value);
    }

    /** Opens the old plain preferences file that held the server password before encryption. */
    public static prefs.LegacyStore openLegacyStore(android.content.Context context) {
        return new prefs.LegacyStore(context.getSharedPreferences("ausgaben_secret", 0));
    }

    /** Puts one migrated value into the editor under its own type. */
    public static void putValue(secrets.EncryptedEditor editor, String key, Object value) {
        if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof java.util.Set) editor.putStringSet(key, (java.util.Set<String>) value);
    }

    /** The name an app shows in the launcher, or its package name when it is not installed. */
    public static String appLabel(android.content.Context context, String packageName) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The buffered notifications whose app is among the enabled ones, in their order. */
    public static java.util.ArrayList filterByApps(java.util.List buffered, java.util.Set apps) {
        java.util.ArrayList kept = new java.util.ArrayList();
        for (Object o : buffered) {
            if (apps.contains(((app.notify.BufferedNotification) o).app)) kept.add(o);
        }
        return kept;
    }

    /**
     * Title line of a booking row: a transfer names its target account, otherwise the payee
     * shows; without a payee a split booking shows the split marker and any other its category.
     */
    public static String buildTitle(android.content.Context context, ParseState booking, boolean split) {
        if (booking.visible) {
            String target = booking.comment == null ? "" : booking.comment.trim();
            String transfer = context.getString(de.obrevik.ausgaben.R.string.movement_transfer);
            return target.isEmpty() ? transfer
                    : transfer + " " + context.getString(de.obrevik.ausgaben.R.string.alias_arrow) + " " + target;
        }
        String payee = booking.name == null ? "" : booking.name.trim();
        if (!payee.isEmpty()) return payee;
        if (split) return context.getString(de.obrevik.ausgaben.R.string.split_marker);
        return booking.title == null ? "" : booking.title.trim();
    }

    /**
     * Marks the rows of a notification batch that repeat an earlier row (done): the same account,
     * direction and amount on the same calendar day in zone, or, without an amount, the same app
     * and the same text once the number format is normalized. Earlier rows stay unmarked.
     */
    public static void evaluate(java.util.List payloads, java.time.ZoneId zone, app.rules.NumberFormatting format) {
        java.util.HashSet<String> seen = new java.util.HashSet<>();
        for (Object o : payloads) {
            app.notify.NotificationPayload p = (app.notify.NotificationPayload) o;
            String key;
            if (p.readyAt > 0 && !p.summary.isEmpty()) {
                key = "a|" + p.summary.trim().toLowerCase(java.util.Locale.ROOT) + "|" + p.clearable + "|" + p.readyAt
                        + "|" + java.time.Instant.ofEpochMilli(p.lastUpdate).atZone(zone).toLocalDate();
            } else {
                key = "t|" + p.packageName + "|" + format.normalize(p.getCombinedText()).trim();
            }
            p.done = !seen.add(key);
        }
    }

    /** A value's canonical text: equal for values of equal content, arrays included. */
    public static String canonicalString(Object value) {
        return java.util.Arrays.deepToString(new Object[] {value});
    }
}
