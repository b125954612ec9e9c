package app.db.tasks;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

/** Depot data: securities, their transactions, splits, prices and value overrides. */
public final class CorrectionDao {
    public final AppDatabase_Impl database;
    /** Inserts security_tx rows; callbackStep updates them. */
    public final InsertBinder insertBinder = new InsertBinder(18);
    public final CallbackStep callbackStep = new CallbackStep(4);
    public final InsertBinder bookingBinder = new InsertBinder(17);
    public final InsertBinder categoryBinder = new InsertBinder(19);
    public final InsertBinder transactionBinder = new InsertBinder(20);
    public final InsertBinder securityBinder = new InsertBinder(21);

    public CorrectionDao(AppDatabase_Impl database) {
        this.database = database;
    }

    /** The securities of a depot, by name. */
    public final List queryBookings(String depot) {
        return (List) DBUtil.performBlocking(database, true, false, conn -> {
            try (SQLiteStatement stmt = conn.prepare("SELECT id, kmy_id, name, symbol, currency, isin, price, price_date FROM security WHERE depot = ? ORDER BY name")) {
                stmt.bindText(1, depot);
                List<BookingRecord> out = new ArrayList<>();
                while (stmt.step()) {
                    BookingRecord r = new BookingRecord();
                    r.id = stmt.getLong(0);
                    r.category = stmt.getText(1);
                    r.tag = stmt.getText(2);
                    r.account = stmt.getText(3);
                    r.currencyCode = stmt.getText(4);
                    r.note = stmt.getText(5);
                    r.amount = stmt.getDouble(6);
                    r.timestamp = stmt.getLong(7);
                    r.title = depot;
                    out.add(r);
                }
                return out;
            }
        });
    }

    /** Shares held per security of a depot, summed over its transactions. */
    public final List queryAmounts(String depot) {
        return (List) DBUtil.performBlocking(database, true, false, conn -> {
            try (SQLiteStatement stmt = conn.prepare("SELECT security_kmy_id, SUM(shares) FROM security_tx WHERE depot = ? GROUP BY security_kmy_id")) {
                stmt.bindText(1, depot);
                List<AmountRecord> out = new ArrayList<>();
                while (stmt.step()) {
                    AmountRecord r = new AmountRecord();
                    r.title = stmt.getText(0);
                    r.amount = stmt.getDouble(1);
                    out.add(r);
                }
                return out;
            }
        });
    }

    /** The value overrides stored for the same depot, security, day and action as tx. */
    public final List findCorrections(Transaction tx) {
        return (List) DBUtil.performBlocking(database, true, false, conn -> {
            try (SQLiteStatement stmt = conn.prepare("SELECT depot, security_kmy_id, date, action, shares, amount_cents FROM security_tx_value_override WHERE depot = ? AND security_kmy_id = ? AND date = ? AND action = ?")) {
                stmt.bindText(1, tx.title);
                stmt.bindText(2, tx.notes);
                stmt.bindLong(3, tx.date);
                stmt.bindText(4, tx.type);
                List<SecurityTxValueOverrideEntity> out = new ArrayList<>();
                while (stmt.step()) {
                    SecurityTxValueOverrideEntity o = new SecurityTxValueOverrideEntity();
                    o.depot = stmt.getText(0);
                    o.securityKmyId = stmt.getText(1);
                    o.date = stmt.getLong(2);
                    o.action = stmt.getText(3);
                    o.shares = stmt.getDouble(4);
                    o.amountCents = stmt.getLong(5);
                    out.add(o);
                }
                return out;
            }
        });
    }

    /** The latest price of each security of a depot: title is the security id, amount the price. */
    public final List<AmountRecord> getCommoditiesByTag(String depot) {
        return (List<AmountRecord>) DBUtil.performBlocking(database, true, false, conn -> {
            try (SQLiteStatement stmt = conn.prepare("SELECT kmy_id, price FROM security WHERE depot = ?")) {
                stmt.bindText(1, depot);
                List<AmountRecord> out = new ArrayList<>();
                while (stmt.step()) {
                    AmountRecord r = new AmountRecord();
                    r.title = stmt.getText(0);
                    r.amount = stmt.getDouble(1);
                    out.add(r);
                }
                return out;
            }
        });
    }

    /**
     * The holdings of a depot, one per security: tag is the depot, account the security name,
     * category the security id, amount the shares held and timestamp the latest transaction date.
     */
    public final List<BookingRecord> getSplitsByTag(String depot) {
        return (List<BookingRecord>) DBUtil.performBlocking(database, true, false, conn -> {
            try (SQLiteStatement stmt = conn.prepare("SELECT security_kmy_id, MAX(security_name), SUM(shares), MAX(date) FROM security_tx"
                    + " WHERE depot = ? GROUP BY security_kmy_id ORDER BY MAX(security_name) COLLATE NOCASE")) {
                stmt.bindText(1, depot);
                List<BookingRecord> out = new ArrayList<>();
                while (stmt.step()) {
                    BookingRecord r = new BookingRecord();
                    r.tag = depot;
                    r.category = stmt.getText(0);
                    r.account = stmt.isNull(1) ? "" : stmt.getText(1);
                    r.amount = stmt.getDouble(2);
                    r.timestamp = stmt.getLong(3);
                    out.add(r);
                }
                return out;
            }
        });
    }

    /** The stored transaction with the same depot, security, action and date as tx, or null. */
    public final Transaction resolveSecurity(Transaction tx) {
        List found = (List) DBUtil.performBlocking(database, true, false,
                new TransactionQuery(tx.date, tx.date + 1, tx.title, tx.notes, tx.type));
        return found == null || found.isEmpty() ? null : (Transaction) found.get(0);
    }
}
