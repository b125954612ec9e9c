package app.ledger;

import androidx.room.DatabaseConfiguration;

/** The configuration a database builds its open helper from (Room's DatabaseConfiguration). */
public final class StateChanged {
    public final DatabaseConfiguration configuration;

    public StateChanged(DatabaseConfiguration configuration) {
        this.configuration = configuration;
    }
}
