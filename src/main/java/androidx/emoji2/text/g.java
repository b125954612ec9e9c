package androidx.emoji2.text;

import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLiteConnection;

import sql.Connection;
import sql.DbConnection;

/**
 * Room's open delegate (androidx.room.RoomOpenDelegate) under its obfuscated name: a creates all
 * tables, c drops them, s runs on create, t on open, u after and v before migrations, w validates
 * the schema. Each connection Room hands in reaches these as the app's DbConnection.
 */
public abstract class g extends RoomOpenDelegate {
    /** The metadata loader, in the emoji config role R8 merged into this name. */
    public Object b;

    public g(int version, String identityHash, String legacyIdentityHash) {
        super(version, identityHash, legacyIdentityHash);
    }

    public abstract void a(DbConnection db);

    public abstract void c(DbConnection db);

    public abstract void s(DbConnection db);

    public abstract void t(DbConnection db);

    public abstract void u(DbConnection db);

    public abstract void v(DbConnection db);

    public abstract RoomOpenDelegate.ValidationResult w(DbConnection db);

    @Override public final void createAllTables(SQLiteConnection connection) { a(Connection.of(connection)); }
    @Override public final void dropAllTables(SQLiteConnection connection) { c(Connection.of(connection)); }
    @Override public final void onCreate(SQLiteConnection connection) { s(Connection.of(connection)); }
    @Override public final void onOpen(SQLiteConnection connection) { t(Connection.of(connection)); }
    @Override public final void onPostMigrate(SQLiteConnection connection) { u(Connection.of(connection)); }
    @Override public final void onPreMigrate(SQLiteConnection connection) { v(Connection.of(connection)); }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        return w(Connection.of(connection));
    }
}
