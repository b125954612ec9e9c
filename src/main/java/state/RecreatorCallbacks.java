package state;

/** Ziel, in das ein Handler kodierte Werte schreibt. */
public interface RecreatorCallbacks {
}
