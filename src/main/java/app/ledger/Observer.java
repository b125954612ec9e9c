package app.ledger;

/** Room's InvalidationTracker.Observer under the app's name: told when its tables change. */
public abstract class Observer extends androidx.room.InvalidationTracker.Observer {
    protected Observer(String... tables) {
        super(tables);
    }
}
