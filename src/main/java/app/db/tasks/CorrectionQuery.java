/*
 * Runs one of three database tasks on the object passed into h, and type picks which one. Type 0
 * sets an account's acct_type by account name and returns null. Type 1 and every other type read
 * payee_correction rows whose preferred value equals accountType and whose spoken text contains
 * the payee (type 1) or equals it (the others). The rows read are mapped into CoordinateSet
 * objects, newest created_at first, and returned as an ArrayList. All fields are final, so an
 * instance always runs the same statement, and any Throwable raised on the way leaves h unchanged
 * through sneakyThrow.
 */
package app.db.tasks;

import java.util.ArrayList;

public final class CorrectionQuery implements c4.l_2 {
    /**
     * Stored into acct_type by the update, but the two reads compare it with the preferred column.
     */
    public final int accountType;
    /**
     * The account name for type 0 and the search text for the reads.
     */
    public final String payee;
    public final int type;

    public CorrectionQuery(int accountType, int type, String payee) {
        this.type = type;
        this.accountType = accountType;
        this.payee = payee;
    }

    /**
     * obj is cast to r0.a_2, and each statement it yields is closed in a finally block, so it is
     * closed whether the body returns or throws.
     */
    @Override
    public final Object h(Object obj) {
        try {
            int i7 = this.type;
            int accountType = this.accountType;
            String str = this.payee;
            String sql;
            switch (i7) {
                case 0: {
                    r0.c_2 update = ((r0.a_2) obj).Y("UPDATE account SET acct_type = ? WHERE name = ?");
                    try {
                        update.b(1, accountType);
                        if (str == null) {
                            update.d(2);
                        } else {
                            update.n(str, 2);
                        }
                        update.N();
                    } finally {
                        update.close();
                    }
                    return null;
                }
                case 1:
                    // With a % on each side, payee matches anywhere inside spoken: "bak" matches
                    // "bakery" and, since SQLite's LIKE ignores ASCII case, also "Old Bake House";
                    // a % or _ inside payee acts as a wildcard.
                    sql = "SELECT * FROM payee_correction WHERE preferred = ? AND spoken LIKE '%' || ? || '%' ORDER BY created_at DESC";
                    break;
                default:
                    // Exact match on spoken; both read queries list the newest created_at first.
                    sql = "SELECT * FROM payee_correction WHERE preferred = ? AND spoken = ? ORDER BY created_at DESC";
                    break;
            }
            r0.c_2 c7 = ((r0.a_2) obj).Y(sql);
            try {
                // The two arguments follow the order of the ? marks: accountType for preferred,
                // then payee for spoken.
                c7.b(1, accountType);
                c7.n(str, 2);
                ArrayList<CoordinateSet> arrayList = new ArrayList<>();
                // Every column position is computed once from its name before the row loop and
                // reused for each row.
                int columnIndexRequired = L4.d_2.w(c7, "id");
                int columnIndexRequired2 = L4.d_2.w(c7, "spoken");
                int columnIndexRequired3 = L4.d_2.w(c7, "corrected");
                int columnIndexRequired4 = L4.d_2.w(c7, "created_at");
                int columnIndexRequired5 = L4.d_2.w(c7, "account");
                int columnIndexRequired6 = L4.d_2.w(c7, "cat_income_1");
                int columnIndexRequired7 = L4.d_2.w(c7, "cat_income_2");
                int columnIndexRequired8 = L4.d_2.w(c7, "cat_expense_1");
                int columnIndexRequired9 = L4.d_2.w(c7, "cat_expense_2");
                int columnIndexRequired10 = L4.d_2.w(c7, "cat_income_1_is_income");
                int columnIndexRequired11 = L4.d_2.w(c7, "cat_income_2_is_income");
                int columnIndexRequired12 = L4.d_2.w(c7, "cat_expense_1_is_income");
                int columnIndexRequired13 = L4.d_2.w(c7, "cat_expense_2_is_income");
                int columnIndexRequired14 = L4.d_2.w(c7, "from_account");
                int columnIndexRequired15 = L4.d_2.w(c7, "to_account");
                int columnIndexRequired16 = L4.d_2.w(c7, "place");
                int columnIndexRequired17 = L4.d_2.w(c7, "from_place");
                int columnIndexRequired18 = L4.d_2.w(c7, "to_place");
                int columnIndexRequired19 = L4.d_2.w(c7, "preferred");
                int columnIndexRequired20 = L4.d_2.w(c7, "type");
                int columnIndexRequired21 = L4.d_2.w(c7, "lat");
                int columnIndexRequired22 = L4.d_2.w(c7, "lon");
                int columnIndexRequired23 = L4.d_2.w(c7, "gps_list");
                int columnIndexRequired24 = L4.d_2.w(c7, "pct_low");
                int columnIndexRequired25 = L4.d_2.w(c7, "pct_high");
                int columnIndexRequired26 = L4.d_2.w(c7, "tags");
                // CoordinateSet field names don't follow the columns: spoken goes to name,
                // corrected to code, account to symbol, the four cat_ columns to currency, isin,
                // wkn and category, from_account and to_account to note and comment, place,
                // from_place and to_place to source, sourceId and region, type to title, gps_list
                // to coords and tags to label.
                while (c7.N()) {
                    CoordinateSet coordinateSet = new CoordinateSet();
                    coordinateSet.rowId = c7.r(columnIndexRequired);
                    if (c7.D(columnIndexRequired2)) {
                        coordinateSet.name = null;
                    } else {
                        coordinateSet.name = c7.p(columnIndexRequired2);
                    }
                    if (c7.D(columnIndexRequired3)) {
                        coordinateSet.code = null;
                    } else {
                        coordinateSet.code = c7.p(columnIndexRequired3);
                    }
                    coordinateSet.timestamp = c7.r(columnIndexRequired4);
                    if (c7.D(columnIndexRequired5)) {
                        coordinateSet.symbol = null;
                    } else {
                        coordinateSet.symbol = c7.p(columnIndexRequired5);
                    }
                    if (c7.D(columnIndexRequired6)) {
                        coordinateSet.currency = null;
                    } else {
                        coordinateSet.currency = c7.p(columnIndexRequired6);
                    }
                    if (c7.D(columnIndexRequired7)) {
                        coordinateSet.isin = null;
                    } else {
                        coordinateSet.isin = c7.p(columnIndexRequired7);
                    }
                    if (c7.D(columnIndexRequired8)) {
                        coordinateSet.wkn = null;
                    } else {
                        coordinateSet.wkn = c7.p(columnIndexRequired8);
                    }
                    if (c7.D(columnIndexRequired9)) {
                        coordinateSet.category = null;
                    } else {
                        coordinateSet.category = c7.p(columnIndexRequired9);
                    }
                    // The four *_is_income columns become nullable Booleans in column order
                    // (closedFlag, pinnedFlag, hiddenFlag, archivedFlag): a null column gives
                    // null, 0 gives false, and any other integer such as 1 or 2 gives true.
                    coordinateSet.closedFlag = c7.D(columnIndexRequired10) ? null : Boolean.valueOf(((int) c7.r(columnIndexRequired10)) != 0);
                    coordinateSet.pinnedFlag = c7.D(columnIndexRequired11) ? null : Boolean.valueOf(((int) c7.r(columnIndexRequired11)) != 0);
                    coordinateSet.hiddenFlag = c7.D(columnIndexRequired12) ? null : Boolean.valueOf(((int) c7.r(columnIndexRequired12)) != 0);
                    coordinateSet.archivedFlag = c7.D(columnIndexRequired13) ? null : Boolean.valueOf(((int) c7.r(columnIndexRequired13)) != 0);
                    if (c7.D(columnIndexRequired14)) {
                        coordinateSet.note = null;
                    } else {
                        coordinateSet.note = c7.p(columnIndexRequired14);
                    }
                    if (c7.D(columnIndexRequired15)) {
                        coordinateSet.comment = null;
                    } else {
                        coordinateSet.comment = c7.p(columnIndexRequired15);
                    }
                    if (c7.D(columnIndexRequired16)) {
                        coordinateSet.source = null;
                    } else {
                        coordinateSet.source = c7.p(columnIndexRequired16);
                    }
                    if (c7.D(columnIndexRequired17)) {
                        coordinateSet.sourceId = null;
                    } else {
                        coordinateSet.sourceId = c7.p(columnIndexRequired17);
                    }
                    if (c7.D(columnIndexRequired18)) {
                        coordinateSet.region = null;
                    } else {
                        coordinateSet.region = c7.p(columnIndexRequired18);
                    }
                    // preferred has no null branch and becomes a primitive boolean that is true
                    // for any nonzero value.
                    coordinateSet.ready = ((int) c7.r(columnIndexRequired19)) != 0;
                    if (c7.D(columnIndexRequired20)) {
                        coordinateSet.title = null;
                    } else {
                        coordinateSet.title = c7.p(columnIndexRequired20);
                    }
                    coordinateSet.lat = c7.Q(columnIndexRequired21);
                    coordinateSet.lng = c7.Q(columnIndexRequired22);
                    if (c7.D(columnIndexRequired23)) {
                        coordinateSet.coords = null;
                    } else {
                        coordinateSet.coords = c7.p(columnIndexRequired23);
                    }
                    // pct_low and pct_high are narrowed from double to float, so digits beyond
                    // float precision are lost.
                    coordinateSet.minZoom = (float) c7.Q(columnIndexRequired24);
                    coordinateSet.maxZoom = (float) c7.Q(columnIndexRequired25);
                    if (c7.D(columnIndexRequired26)) {
                        coordinateSet.label = null;
                    } else {
                        coordinateSet.label = c7.p(columnIndexRequired26);
                    }
                    arrayList.add(coordinateSet);
                }
                // No matching rows gives an empty list, not null.
                return arrayList;
            } finally {
                c7.close();
            }
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw keyword only lets the compiler see that this
            // branch ends.
            throw sneakyThrow(th);
        }
    }

    // Rethrows any exception from the statement unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no cast check happens and the original Throwable,
        // checked or not, leaves unwrapped.
        throw (T) thrown;
    }
}
