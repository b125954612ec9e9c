/*
 * Runs one of several fixed SQL statements against the Database passed to execute, chosen by kind
 * and bound with the single string depot. Delete cases return null; read cases map each row to a
 * small record and return an ArrayList of them. Each statement is closed by try-with-resources,
 * including when a step throws.
 */
package app.db.tasks;

import java.util.ArrayList;

import app.ui.util.StatementUtils;
import sqlite.Database;
import sqlite.SqlStatement;
import task.DatabaseTask;

public final class DepotQuery implements DatabaseTask {

    /**
     * Selects the statement: 0 deletes split rows of the depot's transactions, 1 deletes its
     * prices, 2 reads its value overrides, 3 sums shares per security, 4 sums amounts per action,
     * 5 reads translations, 6 deletes translations, and any other value reads translations ordered
     * by key.
     */
    public final int kind;
    /**
     * Bound as the only parameter; for case 5, case 6 and the default it is compared with
     * translation.lang, not a depot column.
     */
    public final String depot;

    public DepotQuery(String depot, int kind) {
        this.kind = kind;
        this.depot = depot;
    }

    @Override
    public Object execute(Object o) {
        Database db = (Database) o;
        switch(kind) {
            case 0:
                try (SqlStatement stmt = db.prepare("DELETE FROM security_tx_split WHERE tx_id IN (SELECT id FROM security_tx WHERE depot = ?)")) {
                    // A null depot binds SQL NULL, and "depot = NULL" is never true in SQL, so no
                    // rows match.
                    if(depot == null) stmt.bindNull(1);
                    else stmt.bindText(depot, 1);

                    // One step runs the DELETE; its result is not read.
                    stmt.step();
                }
                return null;

            case 1:
                try (SqlStatement stmt = db.prepare("DELETE FROM security_price WHERE depot = ?")) {
                    if(depot == null) stmt.bindNull(1);
                    else stmt.bindText(depot, 1);

                    stmt.step();
                }
                return null;

            case 2:
                try (SqlStatement stmt = db.prepare("SELECT * FROM security_tx_value_override WHERE depot = ?")) {
                    if(depot == null) stmt.bindNull(1);
                    else stmt.bindText(depot, 1);

                    // Columns are looked up by name because SELECT * fixes no column order in the
                    // query text.
                    int index = StatementUtils.requireColumnIndex(stmt, "depot");
                    int index3 = StatementUtils.requireColumnIndex(stmt, "security_kmy_id");
                    int index4 = StatementUtils.requireColumnIndex(stmt, "date");
                    int index5 = StatementUtils.requireColumnIndex(stmt, "action");
                    int index6 = StatementUtils.requireColumnIndex(stmt, "shares");
                    int index7 = StatementUtils.requireColumnIndex(stmt, "amount_cents");

                    ArrayList<SecurityTxValueOverrideEntity> list = new ArrayList<>();
                    while (stmt.step()) {
                        SecurityTxValueOverrideEntity entity = new SecurityTxValueOverrideEntity();
                        // These defaults are overwritten just below, so a NULL column still ends
                        // up null rather than "".
                        entity.depot = "";
                        entity.securityKmyId = "";
                        entity.action = "";

                        entity.depot = stmt.isNull(index) ? null : stmt.getText(index);
                        entity.securityKmyId = stmt.isNull(index3) ? null : stmt.getText(index3);
                        entity.date = stmt.getLong(index4);
                        entity.action = stmt.isNull(index5) ? null : stmt.getText(index5);
                        entity.shares = stmt.getDouble(index6);
                        entity.amountCents = stmt.getLong(index7);
                        list.add(entity);
                    }

                    return list;
                }

            case 3:
                try (SqlStatement stmt = db.prepare("SELECT security_kmy_id AS kmyId, SUM(shares) AS shares FROM security_tx WHERE depot = ? GROUP BY security_kmy_id")) {
                    if(depot == null) stmt.bindNull(1);
                    else stmt.bindText(depot, 1);

                    ArrayList<AmountRecord> list = new ArrayList<>();
                    while(stmt.step()) {
                        AmountRecord record = new AmountRecord();
                        // Read by position, matching the SELECT order: title gets the security id
                        // and amount the summed shares.
                        record.title = stmt.isNull(0) ? null : stmt.getText(0);
                        record.amount = stmt.getDouble(1);
                        list.add(record);
                    }

                    return list;
                }

            case 4:
                // Per transaction, an override amount replaces the transaction's own amount only
                // when depot, security, date, action and shares all match; net is never
                // overridden. Example: an action with a 1000-cent transaction overridden to 1200
                // and a 500-cent one without override gives amount 1700.
                try (SqlStatement stmt = db.prepare("SELECT t.action AS `action`, SUM(COALESCE(o.amount_cents, t.amount_cents)) AS amount, SUM(t.net_cents) AS net FROM security_tx t LEFT JOIN security_tx_value_override o ON o.depot = t.depot AND o.security_kmy_id = t.security_kmy_id AND o.date = t.date AND o.action = t.action AND o.shares = t.shares WHERE t.depot = ? GROUP BY t.action")) {
                    if(depot == null) stmt.bindNull(1);
                    else stmt.bindText(depot, 1);

                    ArrayList<NamedRange> list = new ArrayList<>();
                    while(stmt.step()) {
                        NamedRange namedRange = new NamedRange();
                        namedRange.name = stmt.isNull(0) ? null : stmt.getText(0);
                        // start receives the summed amount and end the summed net cents.
                        namedRange.start = stmt.getLong(1);
                        namedRange.end = stmt.getLong(2);
                        list.add(namedRange);
                    }

                    return list;
                }

            case 5:
                try (SqlStatement stmt = db.prepare("SELECT key, value FROM translation WHERE lang = ?")) {
                    if(depot == null) stmt.bindNull(1);
                    else stmt.bindText(depot, 1);

                    ArrayList<StringPair> list = new ArrayList<>();
                    while(stmt.step()) {
                        StringPair kv = new StringPair();
                        kv.key = stmt.isNull(0) ? null : stmt.getText(0);
                        kv.value = stmt.isNull(1) ? null : stmt.getText(1);
                        list.add(kv);
                    }

                    return list;
                }

            case 6:
                try (SqlStatement stmt = db.prepare("DELETE FROM translation WHERE lang = ?")) {
                    stmt.bindText(depot, 1);
                    stmt.step();
                }
                return null;

            default:
                // Same rows as case 5, ordered by key.
                try (SqlStatement stmt = db.prepare("SELECT key, value FROM translation WHERE lang = ? ORDER BY key")) {
                    if(depot == null) stmt.bindNull(1);
                    else stmt.bindText(depot, 1);

                    ArrayList<StringPair> list = new ArrayList<>();
                    while(stmt.step()) {
                        StringPair kv = new StringPair();
                        kv.key = stmt.isNull(0) ? null : stmt.getText(0);
                        kv.value = stmt.isNull(1) ? null : stmt.getText(1);
                        list.add(kv);
                    }

                    return list;
                }
        }
    }

}
