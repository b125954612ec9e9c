package app.ui.callbacks;

/**
 * One row of the grouped name/value dropdown: kind 0 empty value, 1 group header, 2 name,
 * 3 "Name:Wert" pair, 4 value already in the field. {@code value} is what choosing the row
 * enters; {@code category} is the group the row belongs to.
 */
public final class PayeeRecord {
    public final String label;
    public final String value;
    public final int kind;
    public final String category;
    public final boolean flag;

    public PayeeRecord(String label, String value, int kind, String category, boolean flag) {
        this.label = label;
        this.value = value;
        this.kind = kind;
        this.category = category;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return label;
    }
}
