package app.http;

/**
 * Rückruf mit einer Ja/Nein-Wahl (z. B. Quelle oder Ziel eines Dateivorgangs). Beide Namen rufen
 * sich gegenseitig auf; die Umsetzung überschreibt einen davon.
 */
public interface ShareFunction {
    default void onSelected(boolean value) {
        onChecked(value);
    }

    default void onChecked(boolean value) {
        onSelected(value);
    }
}
