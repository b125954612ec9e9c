package app.db.tasks;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

/** The notification_template DAO; AppDatabase_Impl wires database and both adapters. */
public final class AnalysisExtraDao {
    public AppDatabase_Impl database;
    public InsertBinder insertBinder;
    public CallbackStep callbackStep;
}
