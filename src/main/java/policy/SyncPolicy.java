package policy;

/** Wie ein Abgleich mit einem schon laufenden umgeht (siehe {@link app.sync.SyncState#policy}). */
public enum SyncPolicy {
}
