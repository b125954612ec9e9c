/*
 * Runs one of five fixed SQL statements on the object passed to h, chosen by kind, and binds the
 * int field as the only parameter. Kinds 0 and the default resolve column indexes by name once,
 * then build one BudgetEntity or CoordinateSet per row. Kind 1 returns one string or null, kind 2
 * deletes rows and returns null, and kind 3 returns a list of strings. Every branch closes its
 * statement in a finally block, so the statement is released even when reading throws.
 */
package app.db.tasks;

import java.util.ArrayList;

/**
 * Runs one of several budget and payee-correction statements, chosen by kind,
 * with a single int parameter.
 */
public final class QueryTask implements c4.l_2 {
    /**
     * 0 reads the budget rows of a year, 1 reads one budget source, 2 deletes a year's budget
     * rows, 3 reads the spoken column of payee_correction, and any other value reads the filtered
     * payee_correction rows.
     */
    public final int kind;
    /**
     * Bound as parameter 1 in every branch after widening to long; in kind 3 and the default
     * branch it is matched against the preferred column, not a year.
     */
    public final int year;

    /**
     * The arguments are in the order (year, kind), so new QueryTask(5, 2) deletes the budget rows
     * whose year is 5.
     */
    public QueryTask(int year, int kind) {
        this.kind = kind;
        this.year = year;
    }

    /**
     * db is cast to r0.a_2 in every branch; the result is an ArrayList, a String or null,
     * depending on kind.
     */
    @Override
    public Object h(Object db) {
        switch (kind) {
            case 0: {
                int year = this.year;
                r0.c_2 stmt = ((r0.a_2) db).Y("SELECT * FROM budget WHERE year = ?");
                try {
                    stmt.b(1, (long) year);
                    // The seven indexes are resolved once by column name, because SELECT * fixes
                    // no column order; the loop then reads every row by index.
                    int id = L4.d_2.w(stmt, "id");
                    int year2 = L4.d_2.w(stmt, "year");
                    int month = L4.d_2.w(stmt, "month");
                    int category = L4.d_2.w(stmt, "category");
                    int income = L4.d_2.w(stmt, "is_income");
                    int cents = L4.d_2.w(stmt, "amount_cents");
                    int source = L4.d_2.w(stmt, "source");
                    ArrayList result = new ArrayList();
                    while (stmt.N()) {
                        BudgetEntity budgetEntity2 = new BudgetEntity();
                        // These defaults never survive, because category and source are
                        // overwritten on every row: with null when D reports the column, otherwise
                        // with its text.
                        budgetEntity2.category = "";
                        budgetEntity2.source = "internal";
                        budgetEntity2.id = stmt.r(id);
                        // year and month are narrowed from long to int by the cast, so values
                        // outside the int range wrap.
                        budgetEntity2.year = (int) stmt.r(year2);
                        budgetEntity2.month = (int) stmt.r(month);
                        if (stmt.D(category)) {
                            budgetEntity2.category = null;
                        } else {
                            budgetEntity2.category = stmt.p(category);
                        }
                        // Any non-zero stored value reads as true, so 1 or 2 give true and only 0
                        // gives false.
                        budgetEntity2.isIncome = ((int) stmt.r(income)) != 0;
                        budgetEntity2.amountCents = stmt.r(cents);
                        if (stmt.D(source)) {
                            budgetEntity2.source = null;
                        } else {
                            budgetEntity2.source = stmt.p(source);
                        }
                        result.add(budgetEntity2);
                    }
                    // An empty result set yields an empty list, never null.
                    return result;
                } finally {
                    stmt.close();
                }
            }
            case 1: {
                int year = this.year;
                // LIMIT 1 means at most one row is read, and the query does not say which row that
                // is when a year has several.
                r0.c_2 stmt2 = ((r0.a_2) db).Y("SELECT source FROM budget WHERE year = ? LIMIT 1");
                try {
                    stmt2.b(1, (long) year);
                    // null comes back both when there is no row and when the first row's source is
                    // flagged by D, so the caller cannot tell these cases apart.
                    if (stmt2.N() && !stmt2.D(0)) {
                        return stmt2.p(0);
                    }
                    return null;
                } finally {
                    stmt2.close();
                }
            }
            case 2: {
                int year = this.year;
                // The number of deleted rows is not reported; the branch always returns null.
                r0.c_2 stmt3 = ((r0.a_2) db).Y("DELETE FROM budget WHERE year = ?");
                try {
                    stmt3.b(1, (long) year);
                    stmt3.N();
                } finally {
                    stmt3.close();
                }
                return null;
            }
            case 3: {
                int year = this.year;
                r0.c_2 stmt4 = ((r0.a_2) db).Y("SELECT spoken FROM payee_correction WHERE preferred = ?");
                try {
                    stmt4.b(1, (long) year);
                    ArrayList result2 = new ArrayList();
                    while (stmt4.N()) {
                        // A flagged value is added as null rather than skipped, so the list size
                        // equals the row count.
                        result2.add(stmt4.D(0) ? null : stmt4.p(0));
                    }
                    return result2;
                } finally {
                    stmt4.close();
                }
            }
            default: {
                int year = this.year;
                // Only rows with a non-zero lat or lon, or a gps_list other than the empty string,
                // are read. Under SQL rules, a row with lat 0, lon 0 and a NULL gps_list makes the
                // whole OR evaluate to NULL, so that row is excluded.
                r0.c_2 stmt5 = ((r0.a_2) db).Y("SELECT * FROM payee_correction WHERE preferred = ?"
                        + " AND (lat != 0 OR lon != 0 OR gps_list != '')");
                try {
                    stmt5.b(1, (long) year);
                    // Twenty-six columns are resolved here, and several go into CoordinateSet
                    // fields with different names. For example, spoken goes to name, corrected to
                    // code, account to symbol, and cat_income_1 to currency.
                    int id2 = L4.d_2.w(stmt5, "id");
                    int spoken = L4.d_2.w(stmt5, "spoken");
                    int corrected = L4.d_2.w(stmt5, "corrected");
                    int createdAt = L4.d_2.w(stmt5, "created_at");
                    int account = L4.d_2.w(stmt5, "account");
                    int catIncome1 = L4.d_2.w(stmt5, "cat_income_1");
                    int catIncome2 = L4.d_2.w(stmt5, "cat_income_2");
                    int catExpense1 = L4.d_2.w(stmt5, "cat_expense_1");
                    int catExpense2 = L4.d_2.w(stmt5, "cat_expense_2");
                    int catIncome1IsIncome = L4.d_2.w(stmt5, "cat_income_1_is_income");
                    int catIncome2IsIncome = L4.d_2.w(stmt5, "cat_income_2_is_income");
                    int catExpense1IsIncome = L4.d_2.w(stmt5, "cat_expense_1_is_income");
                    int catExpense2IsIncome = L4.d_2.w(stmt5, "cat_expense_2_is_income");
                    int fromAccount = L4.d_2.w(stmt5, "from_account");
                    int toAccount = L4.d_2.w(stmt5, "to_account");
                    int place = L4.d_2.w(stmt5, "place");
                    int fromPlace = L4.d_2.w(stmt5, "from_place");
                    int toPlace = L4.d_2.w(stmt5, "to_place");
                    int preferred = L4.d_2.w(stmt5, "preferred");
                    int type = L4.d_2.w(stmt5, "type");
                    int lat = L4.d_2.w(stmt5, "lat");
                    int lon = L4.d_2.w(stmt5, "lon");
                    int gpsList = L4.d_2.w(stmt5, "gps_list");
                    int pctLow = L4.d_2.w(stmt5, "pct_low");
                    int pctHigh = L4.d_2.w(stmt5, "pct_high");
                    int tags = L4.d_2.w(stmt5, "tags");
                    ArrayList result3 = new ArrayList();
                    while (stmt5.N()) {
                        CoordinateSet coordinateSet2 = new CoordinateSet();
                        coordinateSet2.rowId = stmt5.r(id2);
                        if (stmt5.D(spoken)) {
                            coordinateSet2.name = null;
                        } else {
                            coordinateSet2.name = stmt5.p(spoken);
                        }
                        if (stmt5.D(corrected)) {
                            coordinateSet2.code = null;
                        } else {
                            coordinateSet2.code = stmt5.p(corrected);
                        }
                        coordinateSet2.timestamp = stmt5.r(createdAt);
                        if (stmt5.D(account)) {
                            coordinateSet2.symbol = null;
                        } else {
                            coordinateSet2.symbol = stmt5.p(account);
                        }
                        if (stmt5.D(catIncome1)) {
                            coordinateSet2.currency = null;
                        } else {
                            coordinateSet2.currency = stmt5.p(catIncome1);
                        }
                        if (stmt5.D(catIncome2)) {
                            coordinateSet2.isin = null;
                        } else {
                            coordinateSet2.isin = stmt5.p(catIncome2);
                        }
                        if (stmt5.D(catExpense1)) {
                            coordinateSet2.wkn = null;
                        } else {
                            coordinateSet2.wkn = stmt5.p(catExpense1);
                        }
                        if (stmt5.D(catExpense2)) {
                            coordinateSet2.category = null;
                        } else {
                            coordinateSet2.category = stmt5.p(catExpense2);
                        }
                        // Each nullable int column becomes a three-state Boolean: NULL stays null,
                        // 0 gives FALSE, and any other value, such as 3, gives TRUE.
                        Integer num = stmt5.D(catIncome1IsIncome) ? null : (int) stmt5.r(catIncome1IsIncome);
                        coordinateSet2.closedFlag = num == null ? null : Boolean.valueOf(num != 0);
                        Integer num2 = stmt5.D(catIncome2IsIncome) ? null : (int) stmt5.r(catIncome2IsIncome);
                        coordinateSet2.pinnedFlag = num2 == null ? null : Boolean.valueOf(num2 != 0);
                        Integer num3 = stmt5.D(catExpense1IsIncome) ? null : (int) stmt5.r(catExpense1IsIncome);
                        coordinateSet2.hiddenFlag = num3 == null ? null : Boolean.valueOf(num3 != 0);
                        Integer num4 = stmt5.D(catExpense2IsIncome) ? null : (int) stmt5.r(catExpense2IsIncome);
                        coordinateSet2.archivedFlag = num4 == null ? null : Boolean.valueOf(num4 != 0);
                        if (stmt5.D(fromAccount)) {
                            coordinateSet2.note = null;
                        } else {
                            coordinateSet2.note = stmt5.p(fromAccount);
                        }
                        if (stmt5.D(toAccount)) {
                            coordinateSet2.comment = null;
                        } else {
                            coordinateSet2.comment = stmt5.p(toAccount);
                        }
                        if (stmt5.D(place)) {
                            coordinateSet2.source = null;
                        } else {
                            coordinateSet2.source = stmt5.p(place);
                        }
                        if (stmt5.D(fromPlace)) {
                            coordinateSet2.sourceId = null;
                        } else {
                            coordinateSet2.sourceId = stmt5.p(fromPlace);
                        }
                        if (stmt5.D(toPlace)) {
                            coordinateSet2.region = null;
                        } else {
                            coordinateSet2.region = stmt5.p(toPlace);
                        }
                        // preferred is read without a null check, and any non-zero value sets
                        // ready.
                        coordinateSet2.ready = ((int) stmt5.r(preferred)) != 0;
                        if (stmt5.D(type)) {
                            coordinateSet2.title = null;
                        } else {
                            coordinateSet2.title = stmt5.p(type);
                        }
                        // lat and lon are read with Q without a null check, unlike the text
                        // columns.
                        coordinateSet2.lat = stmt5.Q(lat);
                        coordinateSet2.lng = stmt5.Q(lon);
                        if (stmt5.D(gpsList)) {
                            coordinateSet2.coords = null;
                        } else {
                            coordinateSet2.coords = stmt5.p(gpsList);
                        }
                        // pct_low and pct_high are narrowed to float, so precision beyond float is
                        // lost.
                        coordinateSet2.minZoom = (float) stmt5.Q(pctLow);
                        coordinateSet2.maxZoom = (float) stmt5.Q(pctHigh);
                        if (stmt5.D(tags)) {
                            coordinateSet2.label = null;
                        } else {
                            coordinateSet2.label = stmt5.p(tags);
                        }
                        result3.add(coordinateSet2);
                    }
                    // As in kind 0, no matching rows give an empty list.
                    return result3;
                } finally {
                    stmt5.close();
                }
            }
        }
    }
}
