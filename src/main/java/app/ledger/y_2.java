package app.ledger;

import android.content.Context;

import androidx.room.migration.Migration;

/** Room's RoomDatabase.Builder: a adds migrations, b builds the database. */
public class y_2<T extends androidx.room.RoomDatabase> extends androidx.room.RoomDatabase.Builder<T> {
    public y_2(Context context, Class<T> type, String name) {
        super(context, type, name);
    }

    public final y_2<T> a(Migration... migrations) {
        addMigrations(migrations);
        return this;
    }

    public final T b() {
        return build();
    }
}
