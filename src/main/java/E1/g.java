package E1;

/** Gelesene Paketdaten. */
public interface g {
}
