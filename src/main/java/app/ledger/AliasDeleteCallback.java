package app.ledger;

/** A database whose open helper a LedgerQueries of id 0 builds from a configuration. */
public interface AliasDeleteCallback {
}
