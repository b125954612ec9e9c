package app.export;

/**
 * A row's columns together with a letter; {@link SortComparator} orders these by the columns first,
 * then by the letter.
 */
public final class SortKey {

    /**
     * The parts array is stored as given, not copied.
     */
    public SortKey(char letter, String[] parts) {
        this.letter = letter;
        this.parts = parts;
    }

    public final char letter;
    public final String[] parts;
}
