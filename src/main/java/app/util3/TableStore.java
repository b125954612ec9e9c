package app.util3;

/** Marker of the roles R8 merged into AppUtils. */
public interface TableStore {
}
