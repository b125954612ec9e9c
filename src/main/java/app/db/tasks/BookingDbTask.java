/*
 * Runs a caller-supplied SQL string with positional Long parameters taken from ids, and the type
 * chosen at construction decides what comes back. Type 0 maps every result row into a ParseState
 * by looking up columns by name. Type 1 returns the first column of every row as a list. Types 2,
 * 3, 4 and any other value share one path that binds, steps once and returns null. Each branch
 * prepares its own statement and closes it in a finally block, also when binding or reading
 * throws.
 */
package app.db.tasks;

import functions.DatabaseTask;
import sql.Database;
import sql.SqlStatement;
import app.ui.util.StatementUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class BookingDbTask implements DatabaseTask {
    /**
     * Selects the branch in invoke: 0 and 1 read rows, and every other value runs the single-step
     * path.
     */
    public final int type;
    /**
     * The complete SQL text, prepared unchanged, so its placeholders must line up one to one with
     * the entries of ids.
     */
    public final String arg;
    /**
     * Parameter values in placeholder order; a null entry is bound as SQL NULL. Types 0 and 1
     * iterate this list without a null check, so it must be non-null for them.
     */
    public final ArrayList ids;

    public BookingDbTask(int type, String arg, ArrayList ids) {
        this.type = type;
        this.arg = arg;
        this.ids = ids;
    }

    @Override // functions.DatabaseTask
    public final Object invoke(Object database) {
        switch (this.type) {
            case 0:
                Database db = (Database) database;
                String arg = this.arg;
                ArrayList ids = this.ids;
                SqlStatement statement = db.prepare(arg);
                try {
                    // Parameters are numbered from 1, so ids [5, null, 7] binds ?1 = 5, ?2 = NULL
                    // and ?3 = 7; an empty list binds nothing.
                    Iterator iterator = ids.iterator();
                    int index = 1;
                    while (iterator.hasNext()) {
                        // The cast expects every element to be a Long or null; any other element
                        // type throws ClassCastException.
                        Long l = (Long) iterator.next();
                        if (l == null) {
                            statement.bindNull(index);
                        } else {
                            statement.bindLong(index, l.longValue());
                        }
                        index++;
                    }
                    // Each column position is looked up by name once, before any row is read. The
                    // query may therefore list its columns in any order, and the loop reuses the
                    // same positions for every row.
                    int idIndex = StatementUtils.requireColumnIndex(statement, "id");
                    int amountCentsIndex = StatementUtils.requireColumnIndex(statement, "amount_cents");
                    int isIncomeIndex = StatementUtils.requireColumnIndex(statement, "is_income");
                    int payeeIndex = StatementUtils.requireColumnIndex(statement, "payee");
                    int accountIndex = StatementUtils.requireColumnIndex(statement, "account");
                    int categoryIndex = StatementUtils.requireColumnIndex(statement, "category");
                    int categoryIsIncomeIndex = StatementUtils.requireColumnIndex(statement, "category_is_income");
                    int noteIndex = StatementUtils.requireColumnIndex(statement, "note");
                    int tagsIndex = StatementUtils.requireColumnIndex(statement, "tags");
                    int placeIndex = StatementUtils.requireColumnIndex(statement, "place");
                    int placeManagedIndex = StatementUtils.requireColumnIndex(statement, "place_managed");
                    int createdAtIndex = StatementUtils.requireColumnIndex(statement, "created_at");
                    int exportedIndex = StatementUtils.requireColumnIndex(statement, "exported");
                    int editedIndex = StatementUtils.requireColumnIndex(statement, "edited");
                    int origAccountIndex = StatementUtils.requireColumnIndex(statement, "orig_account");
                    int origSignedCentsIndex = StatementUtils.requireColumnIndex(statement, "orig_signed_cents");
                    int origCreatedAtIndex = StatementUtils.requireColumnIndex(statement, "orig_created_at");
                    int origPayeeIndex = StatementUtils.requireColumnIndex(statement, "orig_payee");
                    int reconciledIndex = StatementUtils.requireColumnIndex(statement, "reconciled");
                    int kmyTxIdIndex = StatementUtils.requireColumnIndex(statement, "kmy_tx_id");
                    int isTransferIndex = StatementUtils.requireColumnIndex(statement, "is_transfer");
                    int transferAccountIndex = StatementUtils.requireColumnIndex(statement, "transfer_account");
                    int transferGroupIndex = StatementUtils.requireColumnIndex(statement, "transfer_group");
                    int spokenTextIndex = StatementUtils.requireColumnIndex(statement, "spoken_text");
                    ArrayList arrayList = new ArrayList();
                    while (statement.step()) {
                        // A fresh ParseState per row. Its field names differ from the column
                        // names: id goes into offset, amount_cents into length and created_at into
                        // position. The assignments below are the only link between the two.
                        ParseState parseState = new ParseState();
                        parseState.offset = statement.getLong(idIndex);
                        parseState.length = statement.getLong(amountCentsIndex);
                        // Integer flag columns become booleans by testing for non-zero, so 1, 2 or
                        // -1 all read as true. The same rule applies to place_managed, exported,
                        // edited, reconciled and is_transfer.
                        parseState.isCompressed = ((int) statement.getLong(isIncomeIndex)) != 0;
                        // Each text column is checked with isNull first, so SQL NULL arrives as a
                        // Java null rather than being read as text.
                        parseState.name = statement.isNull(payeeIndex) ? null : statement.getText(payeeIndex);
                        parseState.label = statement.isNull(accountIndex) ? null : statement.getText(accountIndex);
                        parseState.title = statement.isNull(categoryIndex) ? null : statement.getText(categoryIndex);
                        // category_is_income stays three-valued: NULL becomes null, 0 becomes
                        // FALSE and any other value becomes TRUE.
                        Integer categoryIsIncome = statement.isNull(categoryIsIncomeIndex) ? null : Integer.valueOf((int) statement.getLong(categoryIsIncomeIndex));
                        parseState.optional = categoryIsIncome == null ? null : Boolean.valueOf(categoryIsIncome.intValue() != 0);
                        parseState.summary = statement.isNull(noteIndex) ? null : statement.getText(noteIndex);
                        parseState.detail = statement.isNull(tagsIndex) ? null : statement.getText(tagsIndex);
                        parseState.keyText = statement.isNull(placeIndex) ? null : statement.getText(placeIndex);
                        parseState.dirty = ((int) statement.getLong(placeManagedIndex)) != 0;
                        parseState.position = statement.getLong(createdAtIndex);
                        parseState.closed = ((int) statement.getLong(exportedIndex)) != 0;
                        parseState.ready = ((int) statement.getLong(editedIndex)) != 0;
                        parseState.notes = statement.isNull(origAccountIndex) ? null : statement.getText(origAccountIndex);
                        parseState.startPos = statement.getLong(origSignedCentsIndex);
                        parseState.endPos = statement.getLong(origCreatedAtIndex);
                        parseState.tag = statement.isNull(origPayeeIndex) ? null : statement.getText(origPayeeIndex);
                        parseState.active = ((int) statement.getLong(reconciledIndex)) != 0;
                        parseState.message = statement.isNull(kmyTxIdIndex) ? null : statement.getText(kmyTxIdIndex);
                        parseState.visible = ((int) statement.getLong(isTransferIndex)) != 0;
                        parseState.comment = statement.isNull(transferAccountIndex) ? null : statement.getText(transferAccountIndex);
                        parseState.description = statement.isNull(transferGroupIndex) ? null : statement.getText(transferGroupIndex);
                        parseState.caption = statement.isNull(spokenTextIndex) ? null : statement.getText(spokenTextIndex);
                        arrayList.add(parseState);
                    }
                    return arrayList;
                } finally {
                    // Runs even when a column lookup or a read throws, so the statement is
                    // released on every exit.
                    statement.close();
                }
            case 1:
                Database db2 = (Database) database;
                String arg2 = this.arg;
                ArrayList ids2 = this.ids;
                SqlStatement statement2 = db2.prepare(arg2);
                try {
                    Iterator iterator = ids2.iterator();
                    int index = 1;
                    while (iterator.hasNext()) {
                        Long l2 = (Long) iterator.next();
                        if (l2 == null) {
                            statement2.bindNull(index);
                        } else {
                            statement2.bindLong(index, l2.longValue());
                        }
                        index++;
                    }
                    ArrayList arrayList2 = new ArrayList();
                    while (statement2.step()) {
                        // Only column 0 is read. A NULL there adds a null element, so the list can
                        // hold nulls and its size always equals the number of rows.
                        arrayList2.add(statement2.isNull(0) ? null : Long.valueOf(statement2.getLong(0)));
                    }
                    return arrayList2;
                } finally {
                    statement2.close();
                }
            case 2:
                Database db3 = (Database) database;
                String arg3 = this.arg;
                ArrayList ids3 = this.ids;
                SqlStatement statement3 = db3.prepare(arg3);
                try {
                    // With ids null, parameter 1 is bound to NULL, so a statement with one
                    // placeholder still runs. An empty list binds nothing.
                    if (ids3 == null) {
                        statement3.bindNull(1);
                    } else {
                        Iterator iterator = ids3.iterator();
                        int index = 1;
                        while (iterator.hasNext()) {
                            Long l3 = (Long) iterator.next();
                            if (l3 == null) {
                                statement3.bindNull(index);
                            } else {
                                statement3.bindLong(index, l3.longValue());
                            }
                            index++;
                        }
                    }
                    // A single step executes the statement. Result rows are never read, and the
                    // branch returns null whatever the statement did.
                    statement3.step();
                    return null;
                } finally {
                    statement3.close();
                }
            // Same steps as type 2, so choosing type 2, 3, 4 or any other value here makes no
            // difference to what runs.
            case 3:
                Database db4 = (Database) database;
                String arg4 = this.arg;
                ArrayList ids4 = this.ids;
                SqlStatement statement4 = db4.prepare(arg4);
                try {
                    if (ids4 == null) {
                        statement4.bindNull(1);
                    } else {
                        Iterator iterator = ids4.iterator();
                        int index = 1;
                        while (iterator.hasNext()) {
                            Long l4 = (Long) iterator.next();
                            if (l4 == null) {
                                statement4.bindNull(index);
                            } else {
                                statement4.bindLong(index, l4.longValue());
                            }
                            index++;
                        }
                    }
                    statement4.step();
                    return null;
                } finally {
                    statement4.close();
                }
            case 4:
                Database db5 = (Database) database;
                String arg5 = this.arg;
                ArrayList ids5 = this.ids;
                SqlStatement statement5 = db5.prepare(arg5);
                try {
                    if (ids5 == null) {
                        statement5.bindNull(1);
                    } else {
                        Iterator iterator = ids5.iterator();
                        int index = 1;
                        while (iterator.hasNext()) {
                            Long l5 = (Long) iterator.next();
                            if (l5 == null) {
                                statement5.bindNull(index);
                            } else {
                                statement5.bindLong(index, l5.longValue());
                            }
                            index++;
                        }
                    }
                    statement5.step();
                    return null;
                } finally {
                    statement5.close();
                }
            default:
                Database db6 = (Database) database;
                String arg6 = this.arg;
                ArrayList ids6 = this.ids;
                SqlStatement statement6 = db6.prepare(arg6);
                try {
                    if (ids6 == null) {
                        statement6.bindNull(1);
                    } else {
                        Iterator iterator = ids6.iterator();
                        int index = 1;
                        while (iterator.hasNext()) {
                            Long l6 = (Long) iterator.next();
                            if (l6 == null) {
                                statement6.bindNull(index);
                            } else {
                                statement6.bindLong(index, l6.longValue());
                            }
                            index++;
                        }
                    }
                    statement6.step();
                    return null;
                } finally {
                    statement6.close();
                }
        }
    }
}
