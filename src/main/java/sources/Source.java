package sources;

/** Stellt die Ereignisse eines Abos zu. */
public interface Source {
}
