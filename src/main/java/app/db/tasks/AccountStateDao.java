package app.db.tasks;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

/** DAO des Kontostands; database wird von {@link AppDatabase_Impl} gesetzt. */
public final class AccountStateDao {
    public AppDatabase_Impl database;
}
