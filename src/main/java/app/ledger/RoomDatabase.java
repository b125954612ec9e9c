package app.ledger;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's RoomDatabase under the names R8 gave its members in the app: f creates the open delegate,
 * e the invalidation tracker, c clears all tables, k lists the required type converters, j the
 * auto-migration specs and g the auto migrations; a and b are the thread checks, d closes.
 */
public abstract class RoomDatabase extends androidx.room.RoomDatabase {
    /** The connection manager; set once the database is initialised. */
    public I2.c_2 d;
    /** Runs transactions one after another. */
    public f.o_2 c;
    /** The coroutine context of a suspending transaction running on this thread, if any. */
    public final ThreadLocal<Object> h = new ThreadLocal<>();

    public abstract androidx.emoji2.text.g f();

    public abstract InvalidationTracker e();

    public abstract void c();

    public abstract Map k();

    public abstract Set j();

    public abstract List g(LinkedHashMap autoMigrationSpecs);

    @Override
    public void init(DatabaseConfiguration configuration) {
        super.init(configuration);
        d = new I2.c_2(this);
        c = new f.o_2(getTransactionExecutor());
    }

    @Override
    protected RoomOpenDelegateMarker createOpenDelegate() {
        return f();
    }

    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        return e();
    }

    @Override
    public InvalidationTracker getInvalidationTracker() {
        InvalidationTracker tracker = (InvalidationTracker) super.getInvalidationTracker();
        tracker.refresh();
        return tracker;
    }

    @Override
    public void clearAllTables() {
        c();
    }

    /** Deletes all rows of the tables, with the foreign key checks Room runs around it. */
    final void clear(String... tableNames) {
        performClear(true, tableNames);
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return k();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return j();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return g(new LinkedHashMap(autoMigrationSpecs));
    }

    public final void a() {
        assertNotMainThread();
    }

    public final void b() {
        assertNotSuspendingTransaction();
    }

    public final void d() {
        close();
    }

    public final boolean l() {
        return inCompatibilityMode$room_runtime_release();
    }

    public final boolean n() {
        return isOpenInternal();
    }

    public final boolean m() {
        return inTransaction();
    }
}
