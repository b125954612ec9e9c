/*
 * Writes one entity through an insert binder taken from a field of the target object, with the
 * opcode choosing which field, which entity type and whether the generated id comes back. The
 * constructor fixes all three inputs and execute only reads them, so a task can be built once and
 * handed to whatever runs DatabaseTask instances against a Database. Each branch casts target and
 * argument to the types its opcode expects, and a target or argument of another type throws
 * ClassCastException before anything is written. Opcode 18 alone handles a list, binding each
 * element to a single compiled translation statement instead of going through run.
 */
package app.db.tasks;

import functions.DatabaseTask;
import storage.Database;
import storage.SqlStatement;
import app.util.AppUtils;
import reflect.NumberUtils;

import java.util.ArrayList;

public final class DbTransaction implements DatabaseTask {
    /**
     * Chooses the switch branch in execute; the value must match the runtime types of target and
     * argument, since nothing but the casts pairs them.
     */
    public final int opcode;
    /**
     * Owner of the binder field for the chosen opcode, for example a CorrectionDao for opcodes 13
     * to 16, which each read a different binder from it.
     */
    public final Object target;
    /**
     * Entity handed to the binder; for opcode 18 it is an ArrayList of items rather than one
     * entity.
     */
    public final Object argument;

    /**
     * Parameters come target first, then opcode, unlike the field order, so callers must pass them
     * in this order.
     */
    public DbTransaction(Object target, int opcode, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object execute(Object dbArg) {
        int op = this.opcode;
        // The task argument must be a Database; anything else fails this cast.
        Database database = (Database) dbArg;
        // Only opcodes 2, 5 and 12 return the result of insertAndGetId; all others return null.
        // Any opcode outside 0 to 19 falls to default, which expects a FileStorage target and an
        // AccountEntry argument.
        switch (op) {
            case 0: {
                InsertBinder binderArg = ((BookingDao) this.target).bookingBinder;
                Record entityArg = (Record) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 1: {
                InsertBinder binderArg = ((AccountProvider) this.target).kindBinder;
                AccountKindOrder entityArg = (AccountKindOrder) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 2: {
                InsertBinder binderArg = ((AccountProvider) this.target).groupBinder;
                AccountGroup entityArg = (AccountGroup) this.argument;
                return binderArg.insertAndGetId(database, entityArg);
            }
            case 3: {
                InsertBinder binderArg = ((AccountProvider) this.target).memberBinder;
                AccountGroupMemberEntity entityArg = (AccountGroupMemberEntity) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 4: {
                // Here and in cases 6, 7, 8, 10, 11, 12, 17 and 19 the binder sits in a field of a
                // wider type, so it is cast to InsertBinder and fails if that field holds
                // something else.
                InsertBinder binderArg = (InsertBinder) ((PlacesStore) this.target).cache;
                AnalysisExtra entityArg = (AnalysisExtra) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 5: {
                InsertBinder binderArg = ((WebDavStore) this.target).secondInsertBinder;
                Row entityArg = (Row) this.argument;
                return binderArg.insertAndGetId(database, entityArg);
            }
            case 6: {
                InsertBinder binderArg = (InsertBinder) ((StatementTemplates) this.target).regionPrefix;
                BudgetEntity entityArg = (BudgetEntity) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 7: {
                InsertBinder binderArg = (InsertBinder) ((StateHolder) this.target).owner;
                AccountStatus entityArg = (AccountStatus) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 8: {
                InsertBinder binderArg = (InsertBinder) ((DataHolder) this.target).second;
                SnapshotRow entityArg = (SnapshotRow) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 9: {
                InsertBinder binderArg = ((AccountDao) this.target).insertBinder;
                CoordinateSet entityArg = (CoordinateSet) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 10: {
                InsertBinder binderArg = (InsertBinder) ((ActionModeCallbackAdapter) this.target).cache;
                NameEntry entityArg = (NameEntry) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 11: {
                InsertBinder binderArg = (InsertBinder) ((Pager) this.target).second;
                EntryDraft entityArg = (EntryDraft) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 12: {
                InsertBinder binderArg = (InsertBinder) ((SparseIndexTable) this.target).entries;
                BookingDraft entityArg = (BookingDraft) this.argument;
                return binderArg.insertAndGetId(database, entityArg);
            }
            case 13: {
                InsertBinder binderArg = ((CorrectionDao) this.target).transactionBinder;
                TransactionItem entityArg = (TransactionItem) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 14: {
                InsertBinder binderArg = ((CorrectionDao) this.target).categoryBinder;
                CategorySummary entityArg = (CategorySummary) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 15: {
                InsertBinder binderArg = ((CorrectionDao) this.target).bookingBinder;
                BookingRecord entityArg = (BookingRecord) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 16: {
                InsertBinder binderArg = ((CorrectionDao) this.target).securityBinder;
                SecurityTxValueOverrideEntity entityArg = (SecurityTxValueOverrideEntity) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 17: {
                InsertBinder binderArg = (InsertBinder) ((LayoutHelper) this.target).target;
                TagEntity entityArg = (TagEntity) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
            case 18: {
                InsertBinder binderArg = ((FileStorage) this.target).translationBinder;
                // The database is checked under the name connection before the statement is
                // compiled.
                NumberUtils.checkNotNull(database, "connection");
                // Must be an ArrayList; null elements in it are skipped below.
                ArrayList entityArg = (ArrayList) this.argument;
                // INSERT OR REPLACE makes a row whose key clashes with an existing translation row
                // replace it rather than fail, so adding the same lang and key again overwrites
                // its value.
                SqlStatement _stmt = database.compileStatement("INSERT OR REPLACE INTO `translation` (`lang`,`key`,`value`) VALUES (?,?,?)");
                Throwable t = null;
                try {
                    // One compiled statement serves every item: bind, insert, then reset so the
                    // next bind starts from a clean statement; an empty list runs no insert at
                    // all.
                    for (Object _item : entityArg) {
                        if (_item != null) {
                            binderArg.bind((r0.SqlStatement) _stmt, _item);
                            _stmt.executeInsert();
                            _stmt.reset();
                        }
                    }
                } catch (Throwable throwable) {
                    // t stays null on success; on failure it holds the error, which is handed to
                    // closeWithSuppressed together with the statement and then rethrown unchanged.
                    t = throwable;
                    throw throwable;
                } finally {
                    // Runs whether the loop completes or throws, so the compiled statement is
                    // closed on both paths.
                    util.AppUtils.closeWithSuppressed(_stmt, t);
                }
                return null;
            }
            case 19: {
                InsertBinder binderArg = (InsertBinder) ((SyntaxHelper) this.target).extra;
                binderArg.run(database, (PlaceEntry) this.argument);
                return null;
            }
            default: {
                InsertBinder binderArg = ((FileStorage) this.target).defaultBinder;
                AccountEntry entityArg = (AccountEntry) this.argument;
                binderArg.run(database, entityArg);
                return null;
            }
        }
    }
}
