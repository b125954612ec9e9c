/*
 * Pairs a display name with a value that putMinimum lowers in place.
 */
package geo;

public final class NamedValue {
    public final String name;
    public double value;

    public NamedValue(String name, double value) {
        this.name = name;
        this.value = value;
    }
}
