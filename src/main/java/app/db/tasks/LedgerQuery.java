/*
 * Runs one of a fixed set of SQLite operations on a ledger database, chosen by the integer given
 * to the constructor and dispatched in execute. Read cases open a statement, look up column
 * positions, turn each row into a new object and return an ArrayList; update and delete cases step
 * once and return null. Private load methods hold the longer read mappings and follow the same
 * open, read, close pattern. Each statement is closed in a finally block, and any failure is
 * rethrown unchanged through sneakyThrow.
 */
package app.db.tasks;

import function.DatabaseTask;
import java.util.ArrayList;
import sqlite.Database;
import sqlite.SqlStatement;
import app.ui.util.StatementUtils;

/**
 * Database task over the ledger tables, selected by [queryIndex]: reads rows into
 * entity objects, backfills missing "is income" flags, or clears tables.
 */
public final class LedgerQuery implements DatabaseTask {

    /**
     * Set once at construction, so a given instance always runs the same operation. Values 0 to 28
     * pick a specific case. Any other value, negative ones included, falls through to the default
     * security_tx read.
     */
    public final int queryIndex;

    /**
     * No range check is done here; an index outside 0 to 28 is accepted and later runs the default
     * query.
     */
    public LedgerQuery(int queryIndex) {
        this.queryIndex = queryIndex;
    }

    /**
     * Every path casts db to Database, so passing any other object throws a ClassCastException,
     * which the catch rethrows as is. The result type depends on the index: an Integer for 0, null
     * for the update and delete cases, and an ArrayList for every read.
     */
    @Override
    public final Object execute(Object db) {
        try {
            switch (queryIndex) {
                case 0:
                    // COUNT(*) without GROUP BY always yields exactly one row, even for an empty
                    // table. The false branch of step() therefore returns 0 rather than reading a
                    // row that is not there.
                    SqlStatement read = ((Database) db).rawQuery("SELECT COUNT(*) FROM booking");
                    try {
                        return read.step() ? (int) read.getLong(0) : 0;
                    } finally {
                        // The finally block runs after the count has been read into the return
                        // value, so the statement is released only once the value is no longer
                        // needed.
                        read.close();
                    }
                case 1: 
                    return readRecords(db);
                case 2: 
                    // Rows come back in ascending id order, so while the table is unchanged,
                    // repeated calls return lists in the same order.
                    SqlStatement that = ((Database) db).rawQuery("SELECT * FROM booking_split ORDER BY id ASC");
                    try {
                        // Each position is looked up by column name once, before the loop. The
                        // mapping therefore does not depend on the order in which SELECT * returns
                        // the table's columns.
                        int column = StatementUtils.requireColumnIndex(that, "id");
                        int column2 = StatementUtils.requireColumnIndex(that, "booking_id");
                        int column3 = StatementUtils.requireColumnIndex(that, "category");
                        int column4 = StatementUtils.requireColumnIndex(that, "amount_cents");
                        int column5 = StatementUtils.requireColumnIndex(that, "category_is_income");
                        ArrayList arrayList = new ArrayList();
                        // step() is true while a row is available. An empty table gives an empty
                        // list, never null.
                        while (that.step()) {
                            Row row = new Row();
                            row.id = that.getLong(column);
                            row.value = that.getLong(column2);
                            // A NULL text column becomes a Java null rather than an empty string,
                            // so the two stay distinguishable to callers.
                            row.text = that.isNull(column3) ? null : that.getString(column3);
                            row.total = that.getLong(column4);
                            // The flag has three states. NULL becomes a null Boolean, 0 becomes
                            // false, and any other integer becomes true, so both 1 and 2 read as
                            // true. The null state is what the backfill cases fill in, here case
                            // 9.
                            row.enabled = that.isNull(column5) ? null : Boolean.valueOf((int) that.getLong(column5) != 0);
                            arrayList.add(row);
                        }
                        return arrayList;
                    } finally {
                        that.close();
                    }
                // Cases 3 to 11 backfill missing "is income" flags from category_type, with a fallback per table.
                case 3: {
                    // The subquery collects the category_type rows whose category equals this
                    // row's counterparty, ignoring ASCII case. If all of them agree,
                    // COUNT(DISTINCT) is 1 and MAX returns the shared value. If they disagree, or
                    // none match (the count is then 0), CASE yields NULL and COALESCE falls back
                    // to the row's own kind. Example: "Rent" 0 plus "rent" 0 gives 0, while "Rent"
                    // 0 plus "rent" 1 falls back to kind. Only rows with a NULL flag, a non-empty
                    // counterparty, kind other than 2 and split 0 are changed.
                    SqlStatement read2 = ((Database) db).rawQuery("UPDATE scheduled_transaction SET counterparty_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = scheduled_transaction.counterparty COLLATE NOCASE), kind) WHERE counterparty_is_income IS NULL AND counterparty != '' AND kind != 2 AND split = 0");
                    try {
                        // A single step() runs the UPDATE. Its result is not checked, and the case
                        // returns null.
                        read2.step();
                        return null;
                    } finally {
                        read2.close();
                    }
                }
                case 4: {
                    // For splits, the fallback comes from the parent scheduled_transaction, and a
                    // negative split amount flips the parent's kind. Example: parent kind 1 with
                    // split -500 gives 1 - 1 = 0, and with split 500 gives 1. If the parent has
                    // kind 2 or does not exist, the second subquery returns no row. COALESCE then
                    // gets NULL, and the flag stays NULL.
                    SqlStatement read3 = ((Database) db).rawQuery("UPDATE scheduled_split SET category_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = scheduled_split.category COLLATE NOCASE), (SELECT CASE WHEN scheduled_split.amount_cents < 0 THEN 1 - s.kind ELSE s.kind END  FROM scheduled_transaction s WHERE s.id = scheduled_split.scheduled_id AND s.kind != 2)) WHERE category_is_income IS NULL AND category != ''");
                    try {
                        read3.step();
                        return null;
                    } finally {
                        read3.close();
                    }
                }
                case 5: {
                    // Unlike cases 3 and 4, the fallback is a fixed value: the first expense
                    // category gets 0 when category_type holds no single agreed value. A NULL
                    // cat_expense_1 is skipped because NULL != '' is not true in SQL.
                    SqlStatement read4 = ((Database) db).rawQuery("UPDATE payee_correction SET cat_expense_1_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = payee_correction.cat_expense_1 COLLATE NOCASE), 0) WHERE cat_expense_1_is_income IS NULL AND cat_expense_1 != ''");
                    try {
                        read4.step();
                        return null;
                    } finally {
                        read4.close();
                    }
                }
                case 6: {
                    // Same pattern for the first income category, with fallback 1. For example, a
                    // "Salary" category with category_type rows 1 and 0 disagrees, so the column
                    // is set to 1.
                    SqlStatement read5 = ((Database) db).rawQuery("UPDATE payee_correction SET cat_income_1_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = payee_correction.cat_income_1 COLLATE NOCASE), 1) WHERE cat_income_1_is_income IS NULL AND cat_income_1 != ''");
                    try {
                        read5.step();
                        return null;
                    } finally {
                        read5.close();
                    }
                }
                case 7: {
                    // Same pattern for the second expense category, with fallback 0. Each
                    // payee_correction flag column has its own index, so filling all four takes
                    // cases 5, 6, 7 and 11.
                    SqlStatement read6 = ((Database) db).rawQuery("UPDATE payee_correction SET cat_expense_2_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = payee_correction.cat_expense_2 COLLATE NOCASE), 0) WHERE cat_expense_2_is_income IS NULL AND cat_expense_2 != ''");
                    try {
                        read6.step();
                        return null;
                    } finally {
                        read6.close();
                    }
                }
                case 8: {
                    // Bookings fall back to their own is_income column. Only rows with is_transfer
                    // equal to 0 are changed, so transfers keep a NULL category flag after this
                    // update.
                    SqlStatement read7 = ((Database) db).rawQuery("UPDATE booking SET category_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = booking.category COLLATE NOCASE), is_income) WHERE category_is_income IS NULL AND category != '' AND is_transfer = 0");
                    try {
                        read7.step();
                        return null;
                    } finally {
                        read7.close();
                    }
                }
                case 9: {
                    // Mirrors case 4, using the parent booking's is_income as the base. Parent
                    // is_income 0 with split -250 gives 1 - 0 = 1. Unlike case 4, no parent is
                    // excluded by kind, so only a missing parent or a NULL parent is_income leaves
                    // the flag NULL.
                    SqlStatement read8 = ((Database) db).rawQuery("UPDATE booking_split SET category_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = booking_split.category COLLATE NOCASE), (SELECT CASE WHEN booking_split.amount_cents < 0 THEN 1 - b.is_income ELSE b.is_income END  FROM booking b WHERE b.id = booking_split.booking_id)) WHERE category_is_income IS NULL AND category != ''");
                    try {
                        read8.step();
                        return null;
                    } finally {
                        read8.close();
                    }
                }
                case 10: {
                    // Fallback without a parent lookup: 1 only when the split's income column is 1
                    // and its amount is zero or positive, otherwise 0. Example: income 1 with
                    // amount -100 gives 0, and income 0 with 300 gives 0.
                    SqlStatement read9 = ((Database) db).rawQuery("UPDATE security_tx_split SET category_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = security_tx_split.category COLLATE NOCASE), CASE WHEN income = 1 AND amount_cents >= 0 THEN 1 ELSE 0 END) WHERE category_is_income IS NULL AND category != ''");
                    try {
                        read9.step();
                        return null;
                    } finally {
                        read9.close();
                    }
                }
                case 11: {
                    // Second income category, with fallback 1. None of cases 3 to 11 reads a
                    // column that another of them writes, so running them in any order gives the
                    // same result.
                    SqlStatement read10 = ((Database) db).rawQuery("UPDATE payee_correction SET cat_income_2_is_income = COALESCE((SELECT CASE WHEN COUNT(DISTINCT ct.is_income) = 1 THEN MAX(ct.is_income) END FROM category_type ct WHERE ct.category = payee_correction.cat_income_2 COLLATE NOCASE), 1) WHERE cat_income_2_is_income IS NULL AND cat_income_2 != ''");
                    try {
                        read10.step();
                        return null;
                    } finally {
                        read10.close();
                    }
                }
                case 12: {
                    // There is no ORDER BY, so the list follows whatever order SQLite returns.
                    SqlStatement that2 = ((Database) db).rawQuery("SELECT * FROM category_type");
                    try {
                        int column11 = StatementUtils.requireColumnIndex(that2, "category");
                        int column12 = StatementUtils.requireColumnIndex(that2, "is_income");
                        ArrayList arrayList2 = new ArrayList();
                        while (that2.step()) {
                            AccountStatus status = new AccountStatus();
                            status.name = "";
                            // The category text goes into name. A NULL category is kept as null.
                            status.name = that2.isNull(column11) ? null : that2.getString(column11);
                            // is_income is read without an isNull check. Any nonzero value sets
                            // closed to true.
                            status.closed = (int) that2.getLong(column12) != 0;
                            arrayList2.add(status);
                        }
                        return arrayList2;
                    } finally {
                        that2.close();
                    }
                }
                case 13: {
                    // Case 14 deletes every row of this table, so any rows needed from it must be
                    // read with this case first.
                    SqlStatement that3 = ((Database) db).rawQuery("SELECT * FROM kmy_pending_delete");
                    try {
                        int column13 = StatementUtils.requireColumnIndex(that3, "id");
                        int column14 = StatementUtils.requireColumnIndex(that3, "account");
                        int column15 = StatementUtils.requireColumnIndex(that3, "signed_cents");
                        int column16 = StatementUtils.requireColumnIndex(that3, "created_at");
                        int column17 = StatementUtils.requireColumnIndex(that3, "payee");
                        int column18 = StatementUtils.requireColumnIndex(that3, "queued_at");
                        ArrayList arrayList3 = new ArrayList();
                        while (that3.step()) {
                            SnapshotRow snapshotRow = new SnapshotRow();
                            snapshotRow.name = "";
                            snapshotRow.note = "";
                            // The three integer columns signed_cents, created_at and queued_at are
                            // read with getLong and stored in startTime, endTime and count
                            // respectively.
                            snapshotRow.id = that3.getLong(column13);
                            snapshotRow.name = that3.isNull(column14) ? null : that3.getString(column14);
                            snapshotRow.startTime = that3.getLong(column15);
                            snapshotRow.endTime = that3.getLong(column16);
                            snapshotRow.note = that3.isNull(column17) ? null : that3.getString(column17);
                            snapshotRow.count = that3.getLong(column18);
                            arrayList3.add(snapshotRow);
                        }
                        return arrayList3;
                    } finally {
                        that3.close();
                    }
                }
                case 14: {
                    // No WHERE clause, so every queued row is removed. One step runs the delete.
                    SqlStatement read11 = ((Database) db).rawQuery("DELETE FROM kmy_pending_delete");
                    try {
                        read11.step();
                        return null;
                    } finally {
                        read11.close();
                    }
                }
                case 15: {
                    // DISTINCT returns each package_name once, and it treats NULLs as equal, so
                    // all NULL names collapse into a single null entry. With no ORDER BY, the
                    // order is unspecified.
                    SqlStatement that4 = ((Database) db).rawQuery("SELECT DISTINCT package_name FROM notification_template");
                    try {
                        ArrayList arrayList4 = new ArrayList();
                        while (that4.step()) {
                            // The query selects a single column, so it is read at position 0
                            // without a name lookup.
                            arrayList4.add(that4.isNull(0) ? null : that4.getString(0));
                        }
                        return arrayList4;
                    } finally {
                        that4.close();
                    }
                }
                case 16: {
                    // Ordered by id. The columns map as follows: package_name to label,
                    // discriminator to code, account to format, is_income to flagged, amount_rule
                    // to note and payee_rule to value.
                    SqlStatement that5 = ((Database) db).rawQuery("SELECT * FROM notification_template ORDER BY id");
                    try {
                        int column19 = StatementUtils.requireColumnIndex(that5, "id");
                        int column20 = StatementUtils.requireColumnIndex(that5, "package_name");
                        int column21 = StatementUtils.requireColumnIndex(that5, "discriminator");
                        int column22 = StatementUtils.requireColumnIndex(that5, "account");
                        int column23 = StatementUtils.requireColumnIndex(that5, "is_income");
                        int column24 = StatementUtils.requireColumnIndex(that5, "amount_rule");
                        int column25 = StatementUtils.requireColumnIndex(that5, "payee_rule");
                        ArrayList arrayList5 = new ArrayList();
                        while (that5.step()) {
                            AccountEntry2 entry = new AccountEntry2();
                            entry.id = that5.getLong(column19);
                            entry.label = that5.isNull(column20) ? null : that5.getString(column20);
                            entry.code = that5.isNull(column21) ? null : that5.getString(column21);
                            entry.format = that5.isNull(column22) ? null : that5.getString(column22);
                            // is_income has no isNull check, unlike the text columns around it;
                            // any nonzero value sets flagged to true.
                            entry.flagged = (int) that5.getLong(column23) != 0;
                            entry.note = that5.isNull(column24) ? null : that5.getString(column24);
                            entry.value = that5.isNull(column25) ? null : that5.getString(column25);
                            arrayList5.add(entry);
                        }
                        return arrayList5;
                    } finally {
                        that5.close();
                    }
                }
                case 17:
                    return loadPayeeCorrections(db);
                case 18: {
                    // NOCASE folds only ASCII letters. "apple" therefore sorts before "Banana",
                    // whereas binary order would put "Banana" first because uppercase ASCII sorts
                    // before lowercase.
                    SqlStatement that6 = ((Database) db).rawQuery("SELECT name FROM payee ORDER BY name COLLATE NOCASE ASC");
                    try {
                        ArrayList arrayList6 = new ArrayList();
                        while (that6.step()) {
                            arrayList6.add(that6.isNull(0) ? null : that6.getString(0));
                        }
                        return arrayList6;
                    } finally {
                        that6.close();
                    }
                }
                case 19: {
                    // One entry per account and place pair. Example: rows (Cash, Home, 500) and
                    // (Cash, Home, -200) produce a single entry with balanceCents 300. The aliased
                    // columns are read by position 0, 1 and 2, in SELECT order.
                    SqlStatement that7 = ((Database) db).rawQuery("SELECT account AS account, place AS place, SUM(amount_cents) AS balance_cents FROM place_entry GROUP BY account, place");
                    try {
                        ArrayList arrayList7 = new ArrayList();
                        while (that7.step()) {
                            PlaceBalance balance = new PlaceBalance();
                            balance.account = that7.isNull(0) ? null : that7.getString(0);
                            balance.place = that7.isNull(1) ? null : that7.getString(1);
                            balance.balanceCents = that7.getLong(2);
                            arrayList7.add(balance);
                        }
                        return arrayList7;
                    } finally {
                        that7.close();
                    }
                }
                case 20: {
                    // Entries with equal created_at are ordered by id, so ties always come back in
                    // the same order.
                    SqlStatement that8 = ((Database) db).rawQuery("SELECT * FROM place_entry ORDER BY created_at ASC, id ASC");
                    try {
                        int column26 = StatementUtils.requireColumnIndex(that8, "id");
                        int column27 = StatementUtils.requireColumnIndex(that8, "account");
                        int column28 = StatementUtils.requireColumnIndex(that8, "place");
                        int column29 = StatementUtils.requireColumnIndex(that8, "amount_cents");
                        int column30 = StatementUtils.requireColumnIndex(that8, "created_at");
                        int column31 = StatementUtils.requireColumnIndex(that8, "type");
                        int column32 = StatementUtils.requireColumnIndex(that8, "note");
                        ArrayList arrayList8 = new ArrayList();
                        while (that8.step()) {
                            ChangeLogEntry logEntry = new ChangeLogEntry();
                            logEntry.id = that8.getLong(column26);
                            logEntry.account = that8.isNull(column27) ? null : that8.getString(column27);
                            logEntry.place = that8.isNull(column28) ? null : that8.getString(column28);
                            logEntry.amountCents = that8.getLong(column29);
                            logEntry.createdAt = that8.getLong(column30);
                            logEntry.type = that8.isNull(column31) ? null : that8.getString(column31);
                            logEntry.note = that8.isNull(column32) ? null : that8.getString(column32);
                            arrayList8.add(logEntry);
                        }
                        return arrayList8;
                    } finally {
                        that8.close();
                    }
                }
                case 21:
                    return loadScheduledAdvances(db);
                case 22: {
                    // Removes every scheduled_advance row, which is the table that case 21 reads.
                    SqlStatement read12 = ((Database) db).rawQuery("DELETE FROM scheduled_advance");
                    try {
                        read12.step();
                        return null;
                    } finally {
                        read12.close();
                    }
                }
                case 23:
                    return loadScheduledSplits(db);
                case 24: {
                    // Removes every scheduled_split row, which is the table that case 23 reads and
                    // case 4 backfills.
                    SqlStatement read13 = ((Database) db).rawQuery("DELETE FROM scheduled_split");
                    try {
                        read13.step();
                        return null;
                    } finally {
                        read13.close();
                    }
                }
                case 25:
                    return loadScheduledTransactions(db);
                case 26: {
                    // Removes every scheduled_transaction row. The splits and advances are cleared
                    // only by their own cases, 24 and 22.
                    SqlStatement read14 = ((Database) db).rawQuery("DELETE FROM scheduled_transaction");
                    try {
                        read14.step();
                        return null;
                    } finally {
                        read14.close();
                    }
                }
                case 27:
                    return loadSecurityNotes(db);
                case 28:
                    return loadSecurityDepots(db);
                default: {
                    // Reached for every index not matched above. The aliased columns are read by
                    // position. Date is read as a long and shares as a double, so fractional share
                    // counts are kept. Rows are in ascending date order.
                    SqlStatement that9 = ((Database) db).rawQuery("SELECT depot, security_kmy_id AS kmyId, date, shares FROM security_tx ORDER BY date ASC");
                    try {
                        ArrayList arrayList9 = new ArrayList();
                        while (that9.step()) {
                            BackupRecord record = new BackupRecord();
                            record.title = that9.isNull(0) ? null : that9.getString(0);
                            record.category = that9.isNull(1) ? null : that9.getString(1);
                            record.timestamp = that9.getLong(2);
                            record.amount = that9.getDouble(3);
                            arrayList9.add(record);
                        }
                        return arrayList9;
                    } finally {
                        that9.close();
                    }
                }
            }
        } catch (Throwable thrown) {
            // The catch takes any Throwable, including Errors. sneakyThrow rethrows the same
            // object without wrapping it, so a checked exception from the database layer reaches
            // the caller with its own type, even though execute declares no throws clause. The
            // throw keyword only satisfies the compiler; sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rows are sorted case-insensitively by spoken. The four nullable flags closedFlag,
     * pinnedFlag, hiddenFlag and archivedFlag receive cat_income_1, cat_income_2, cat_expense_1
     * and cat_expense_2 is_income. Those columns are backfilled by cases 6, 11, 5 and 7
     * respectively.
     */
    private final Object loadPayeeCorrections(Object db) throws Exception {
        SqlStatement that = ((Database) db).rawQuery("SELECT * FROM payee_correction ORDER BY spoken COLLATE NOCASE ASC");
        try {
            int column = StatementUtils.requireColumnIndex(that, "id");
            int column2 = StatementUtils.requireColumnIndex(that, "spoken");
            int column3 = StatementUtils.requireColumnIndex(that, "corrected");
            int column4 = StatementUtils.requireColumnIndex(that, "created_at");
            int column5 = StatementUtils.requireColumnIndex(that, "account");
            int column6 = StatementUtils.requireColumnIndex(that, "cat_income_1");
            int column7 = StatementUtils.requireColumnIndex(that, "cat_income_2");
            int column8 = StatementUtils.requireColumnIndex(that, "cat_expense_1");
            int column9 = StatementUtils.requireColumnIndex(that, "cat_expense_2");
            int column10 = StatementUtils.requireColumnIndex(that, "cat_income_1_is_income");
            int column11 = StatementUtils.requireColumnIndex(that, "cat_income_2_is_income");
            int column12 = StatementUtils.requireColumnIndex(that, "cat_expense_1_is_income");
            int column13 = StatementUtils.requireColumnIndex(that, "cat_expense_2_is_income");
            int column14 = StatementUtils.requireColumnIndex(that, "from_account");
            int column15 = StatementUtils.requireColumnIndex(that, "to_account");
            int column16 = StatementUtils.requireColumnIndex(that, "place");
            int column17 = StatementUtils.requireColumnIndex(that, "from_place");
            int column18 = StatementUtils.requireColumnIndex(that, "to_place");
            int column19 = StatementUtils.requireColumnIndex(that, "preferred");
            int column20 = StatementUtils.requireColumnIndex(that, "type");
            int column21 = StatementUtils.requireColumnIndex(that, "lat");
            int column22 = StatementUtils.requireColumnIndex(that, "lon");
            int column23 = StatementUtils.requireColumnIndex(that, "gps_list");
            int column24 = StatementUtils.requireColumnIndex(that, "pct_low");
            int column25 = StatementUtils.requireColumnIndex(that, "pct_high");
            int column26 = StatementUtils.requireColumnIndex(that, "tags");
            ArrayList arrayList = new ArrayList();
            while (that.step()) {
                CoordinateSet correction = new CoordinateSet();
                correction.rowId = that.getLong(column);
                correction.name = that.isNull(column2) ? null : that.getString(column2);
                correction.code = that.isNull(column3) ? null : that.getString(column3);
                correction.timestamp = that.getLong(column4);
                correction.symbol = that.isNull(column5) ? null : that.getString(column5);
                correction.currency = that.isNull(column6) ? null : that.getString(column6);
                correction.isin = that.isNull(column7) ? null : that.getString(column7);
                correction.wkn = that.isNull(column8) ? null : that.getString(column8);
                correction.category = that.isNull(column9) ? null : that.getString(column9);
                correction.closedFlag = that.isNull(column10) ? null : Boolean.valueOf((int) that.getLong(column10) != 0);
                correction.pinnedFlag = that.isNull(column11) ? null : Boolean.valueOf((int) that.getLong(column11) != 0);
                correction.hiddenFlag = that.isNull(column12) ? null : Boolean.valueOf((int) that.getLong(column12) != 0);
                correction.archivedFlag = that.isNull(column13) ? null : Boolean.valueOf((int) that.getLong(column13) != 0);
                correction.note = that.isNull(column14) ? null : that.getString(column14);
                correction.comment = that.isNull(column15) ? null : that.getString(column15);
                correction.source = that.isNull(column16) ? null : that.getString(column16);
                correction.sourceId = that.isNull(column17) ? null : that.getString(column17);
                correction.region = that.isNull(column18) ? null : that.getString(column18);
                // preferred is read without an isNull check, and any nonzero value sets ready.
                correction.ready = (int) that.getLong(column19) != 0;
                correction.title = that.isNull(column20) ? null : that.getString(column20);
                correction.lat = that.getDouble(column21);
                correction.lng = that.getDouble(column22);
                correction.coords = that.isNull(column23) ? null : that.getString(column23);
                // pct_low and pct_high are narrowed from double to float, which keeps about seven
                // significant digits. For example, 0.123456789 is stored as roughly 0.12345679.
                correction.minZoom = (float) that.getDouble(column24);
                correction.maxZoom = (float) that.getDouble(column25);
                correction.label = that.isNull(column26) ? null : that.getString(column26);
                arrayList.add(correction);
            }
            return arrayList;
        } finally {
            that.close();
        }
    }

    /**
     * No ORDER BY, so the list order is unspecified. The three *_ms columns and updated_at are
     * read as plain longs.
     */
    private final Object loadScheduledAdvances(Object db) throws Exception {
        SqlStatement that = ((Database) db).rawQuery("SELECT * FROM scheduled_advance");
        try {
            int column = StatementUtils.requireColumnIndex(that, "id");
            int column2 = StatementUtils.requireColumnIndex(that, "kmy_id");
            int column3 = StatementUtils.requireColumnIndex(that, "from_due_ms");
            int column4 = StatementUtils.requireColumnIndex(that, "next_due_ms");
            int column5 = StatementUtils.requireColumnIndex(that, "last_payment_ms");
            int column6 = StatementUtils.requireColumnIndex(that, "updated_at");
            int column7 = StatementUtils.requireColumnIndex(that, "security_depot");
            int column8 = StatementUtils.requireColumnIndex(that, "security_kmy_id");
            int column9 = StatementUtils.requireColumnIndex(that, "new_shares");
            ArrayList arrayList = new ArrayList();
            while (that.step()) {
                ScheduledAdvance advance = new ScheduledAdvance();
                advance.id = that.getLong(column);
                advance.kmyId = that.isNull(column2) ? null : that.getString(column2);
                advance.fromDueMs = that.getLong(column3);
                advance.nextDueMs = that.getLong(column4);
                advance.lastPaymentMs = that.getLong(column5);
                advance.updatedAt = that.getLong(column6);
                advance.securityDepot = that.isNull(column7) ? null : that.getString(column7);
                advance.securityKmyId = that.isNull(column8) ? null : that.getString(column8);
                // new_shares stays nullable: NULL gives a null Double, which is distinct from an
                // actual 0.0.
                advance.newShares = that.isNull(column9) ? null : Double.valueOf(that.getDouble(column9));
                arrayList.add(advance);
            }
            return arrayList;
        } finally {
            that.close();
        }
    }

    /**
     * Unordered. The nullable flag read here is the column that case 4 fills.
     */
    private final Object loadScheduledSplits(Object db) throws Exception {
        SqlStatement that = ((Database) db).rawQuery("SELECT * FROM scheduled_split");
        try {
            int column = StatementUtils.requireColumnIndex(that, "id");
            int column2 = StatementUtils.requireColumnIndex(that, "scheduled_id");
            int column3 = StatementUtils.requireColumnIndex(that, "category");
            int column4 = StatementUtils.requireColumnIndex(that, "amount_cents");
            int column5 = StatementUtils.requireColumnIndex(that, "category_is_income");
            ArrayList arrayList = new ArrayList();
            while (that.step()) {
                EntryDraft split = new EntryDraft();
                split.id = that.getLong(column);
                // scheduled_id is read as a long without an isNull check. It is the link that case
                // 4 follows to the parent schedule's kind.
                split.scheduledId = that.getLong(column2);
                split.label = that.isNull(column3) ? null : that.getString(column3);
                split.amountCents = that.getLong(column4);
                split.flag = that.isNull(column5) ? null : Boolean.valueOf((int) that.getLong(column5) != 0);
                arrayList.add(split);
            }
            return arrayList;
        } finally {
            that.close();
        }
    }

    private final Object loadScheduledTransactions(Object db) throws Exception {
        // Rows are sorted by next_due_ms, then by name ignoring ASCII case. Two schedules due at
        // the same time therefore come back as "alpha" before "Beta".
        SqlStatement that = ((Database) db).rawQuery("SELECT * FROM scheduled_transaction ORDER BY next_due_ms ASC, name COLLATE NOCASE ASC");
        try {
            int column = StatementUtils.requireColumnIndex(that, "id");
            int column2 = StatementUtils.requireColumnIndex(that, "kmy_id");
            int column3 = StatementUtils.requireColumnIndex(that, "name");
            int column4 = StatementUtils.requireColumnIndex(that, "kind");
            int column5 = StatementUtils.requireColumnIndex(that, "next_due_ms");
            int column6 = StatementUtils.requireColumnIndex(that, "amount_cents");
            int column7 = StatementUtils.requireColumnIndex(that, "payee");
            int column8 = StatementUtils.requireColumnIndex(that, "account");
            int column9 = StatementUtils.requireColumnIndex(that, "counterparty");
            int column10 = StatementUtils.requireColumnIndex(that, "occurrence");
            int column11 = StatementUtils.requireColumnIndex(that, "occurrence_multiplier");
            int column12 = StatementUtils.requireColumnIndex(that, "end_ms");
            int column13 = StatementUtils.requireColumnIndex(that, "split");
            int column14 = StatementUtils.requireColumnIndex(that, "incoming");
            int column15 = StatementUtils.requireColumnIndex(that, "tags");
            int column16 = StatementUtils.requireColumnIndex(that, "counterparty_is_income");
            ArrayList arrayList = new ArrayList();
            while (that.step()) {
                BookingDraft scheduled = new BookingDraft();
                scheduled.id = that.getLong(column);
                scheduled.payee = that.isNull(column2) ? null : that.getString(column2);
                scheduled.account = that.isNull(column3) ? null : that.getString(column3);
                // kind is copied as a raw int, so a kind of 2, which cases 3 and 4 skip, reaches
                // the object as 2 rather than as a boolean.
                scheduled.isIncome = (int) that.getLong(column4);
                scheduled.amountCents = that.getLong(column5);
                scheduled.createdAt = that.getLong(column6);
                scheduled.category = that.isNull(column7) ? null : that.getString(column7);
                scheduled.note = that.isNull(column8) ? null : that.getString(column8);
                scheduled.tags = that.isNull(column9) ? null : that.getString(column9);
                scheduled.version = (int) that.getLong(column10);
                scheduled.isTransfer = (int) that.getLong(column11);
                scheduled.origCreatedAt = that.getLong(column12);
                scheduled.status = (int) that.getLong(column13);
                scheduled.flags = (int) that.getLong(column14);
                scheduled.transferAccount = that.isNull(column15) ? null : that.getString(column15);
                // counterparty_is_income stays nullable. It is the column that case 3 backfills.
                scheduled.categoryIsIncome = that.isNull(column16) ? null : Boolean.valueOf((int) that.getLong(column16) != 0);
                arrayList.add(scheduled);
            }
            return arrayList;
        } finally {
            that.close();
        }
    }

    private final Object loadSecurityDepots(Object db) throws Exception {
        // Each depot appears once, and the list is sorted case-insensitively. A NULL depot becomes
        // a null entry.
        SqlStatement that = ((Database) db).rawQuery("SELECT DISTINCT depot FROM security ORDER BY depot COLLATE NOCASE ASC");
        try {
            ArrayList arrayList = new ArrayList();
            while (that.step()) {
                arrayList.add(that.isNull(0) ? null : that.getString(0));
            }
            return arrayList;
        } finally {
            that.close();
        }
    }

    private final Object loadSecurityNotes(Object db) throws Exception {
        // SQLite's LIKE ignores ASCII case by default, so a note containing "beleg:" also matches.
        // The % wildcards allow either marker anywhere in the note. A NULL note never satisfies
        // LIKE, so no null reaches this list.
        SqlStatement that = ((Database) db).rawQuery("SELECT note FROM security_tx WHERE note LIKE '%BELEG:%' OR note LIKE '%BELEG (PDF):%'");
        try {
            ArrayList arrayList = new ArrayList();
            while (that.step()) {
                arrayList.add(that.isNull(0) ? null : that.getString(0));
            }
            return arrayList;
        } finally {
            that.close();
        }
    }

    private final Object readRecords(Object db) throws Exception {
        // Returns bookings that are not exported, not edited and not referenced by any
        // security_tx. The booking_id > 0 filter also drops NULL booking ids. This matters because
        // one NULL inside NOT IN would make the test unknown for every booking and return nothing.
        // Example: security_tx booking_ids 5, 0 and NULL reduce to {5}, so only booking 5 is
        // excluded.
        SqlStatement that = ((Database) db).rawQuery("SELECT * FROM booking WHERE exported = 0 AND edited = 0 AND id NOT IN (SELECT booking_id FROM security_tx WHERE booking_id > 0) ORDER BY created_at ASC, id ASC");
        try {
            int column = StatementUtils.requireColumnIndex(that, "id");
            int column2 = StatementUtils.requireColumnIndex(that, "amount_cents");
            int column3 = StatementUtils.requireColumnIndex(that, "is_income");
            int column4 = StatementUtils.requireColumnIndex(that, "payee");
            int column5 = StatementUtils.requireColumnIndex(that, "account");
            int column6 = StatementUtils.requireColumnIndex(that, "category");
            int column7 = StatementUtils.requireColumnIndex(that, "category_is_income");
            int column8 = StatementUtils.requireColumnIndex(that, "note");
            int column9 = StatementUtils.requireColumnIndex(that, "tags");
            int column10 = StatementUtils.requireColumnIndex(that, "place");
            int column11 = StatementUtils.requireColumnIndex(that, "place_managed");
            int column12 = StatementUtils.requireColumnIndex(that, "created_at");
            int column13 = StatementUtils.requireColumnIndex(that, "exported");
            int column14 = StatementUtils.requireColumnIndex(that, "edited");
            int column15 = StatementUtils.requireColumnIndex(that, "orig_account");
            int column16 = StatementUtils.requireColumnIndex(that, "orig_signed_cents");
            int column17 = StatementUtils.requireColumnIndex(that, "orig_created_at");
            int column18 = StatementUtils.requireColumnIndex(that, "orig_payee");
            int column19 = StatementUtils.requireColumnIndex(that, "reconciled");
            int column20 = StatementUtils.requireColumnIndex(that, "kmy_tx_id");
            int column21 = StatementUtils.requireColumnIndex(that, "is_transfer");
            int column22 = StatementUtils.requireColumnIndex(that, "transfer_account");
            int column23 = StatementUtils.requireColumnIndex(that, "transfer_group");
            int column24 = StatementUtils.requireColumnIndex(that, "spoken_text");
            ArrayList arrayList = new ArrayList();
            while (that.step()) {
                ParseState booking = new ParseState();
                booking.offset = that.getLong(column);
                booking.length = that.getLong(column2);
                booking.isCompressed = (int) that.getLong(column3) != 0;
                booking.name = that.isNull(column4) ? null : that.getString(column4);
                booking.label = that.isNull(column5) ? null : that.getString(column5);
                booking.title = that.isNull(column6) ? null : that.getString(column6);
                // category_is_income stays nullable in optional. It is the column that case 8
                // backfills.
                booking.optional = that.isNull(column7) ? null : Boolean.valueOf((int) that.getLong(column7) != 0);
                booking.summary = that.isNull(column8) ? null : that.getString(column8);
                booking.detail = that.isNull(column9) ? null : that.getString(column9);
                booking.keyText = that.isNull(column10) ? null : that.getString(column10);
                booking.dirty = (int) that.getLong(column11) != 0;
                booking.position = that.getLong(column12);
                // The WHERE clause admits only rows with exported = 0 and edited = 0, so closed
                // and ready are always false for the rows returned here.
                booking.closed = (int) that.getLong(column13) != 0;
                booking.ready = (int) that.getLong(column14) != 0;
                booking.notes = that.isNull(column15) ? null : that.getString(column15);
                booking.startPos = that.getLong(column16);
                booking.endPos = that.getLong(column17);
                booking.tag = that.isNull(column18) ? null : that.getString(column18);
                booking.active = (int) that.getLong(column19) != 0;
                booking.message = that.isNull(column20) ? null : that.getString(column20);
                booking.visible = (int) that.getLong(column21) != 0;
                booking.comment = that.isNull(column22) ? null : that.getString(column22);
                booking.description = that.isNull(column23) ? null : that.getString(column23);
                booking.caption = that.isNull(column24) ? null : that.getString(column24);
                arrayList.add(booking);
            }
            return arrayList;
        } finally {
            that.close();
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the original throwable is
        // thrown. Because the caller's inferred T is unchecked, checked exceptions pass without a
        // throws clause.
        throw (T) thrown;
    }
}
