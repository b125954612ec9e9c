package app.ledger;

/** {@link RoomDatabase} under its obfuscated name; AppDatabase extends it. */
public abstract class E_2 extends RoomDatabase {
}
