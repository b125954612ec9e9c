package tasks;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import app.db.tasks.SchemaMigration;

/** A step of the version chain; like SchemaMigration it brings the file to the current schema. */
public final class TableMigration extends Migration {
    public final int selector;

    public TableMigration(int from, int to, int selector) {
        super(from, to);
        this.selector = selector;
    }

    @Override
    public void migrate(SQLiteConnection connection) {
        SchemaMigration.upgrade(connection);
    }
}
