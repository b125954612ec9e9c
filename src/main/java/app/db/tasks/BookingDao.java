package app.db.tasks;

import de.obrevik.ausgaben.db.AppDatabase_Impl;
import app.util3.AppUtils;

/** The account table: adds accounts by name (an existing name is kept). */
public final class BookingDao {
    public final AppDatabase_Impl database;
    public final InsertBinder bookingBinder = new InsertBinder(0);

    public BookingDao(AppDatabase_Impl database) {
        this.database = database;
    }

    /** Inserts the account unless one with the same name exists. */
    public final void addRecord(Record record) {
        AppUtils.runInDatabase(database, false, true, new DbTransaction(this, 0, record));
    }

    /** Adds the named account if it is missing and sets its closed flag. */
    public final void store(String name, boolean closed) {
        addRecord(new Record(name));
        setState(name, closed);
    }

    /** Marks the named account as closed or open. */
    public final void setState(String name, boolean closed) {
        AppUtils.runInDatabase(database, false, true, new PayeeCategoryQuery(closed, name));
    }
}
