package app.db.tasks;

import storage.Database;

/** Writes a payload on an open database connection. */
public interface StepExecutor {
    void execute(Database database, Payload payload);
}
