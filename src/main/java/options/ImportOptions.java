package options;

/** Fortschritt einer Übertragung: bisher verarbeitete und gesamte Bytes (gesamt -1 = unbekannt). */
public interface ImportOptions {
    void onProgress(long done, long total);
}
