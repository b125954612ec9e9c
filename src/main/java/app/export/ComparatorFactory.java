package app.export;

import app.db.tasks.Account;
import app.db.tasks.BookingRecord;
import app.db.tasks.Record;

import geo.NamedValue;

import java.util.Comparator;

/**
 * Orders for the app's lists, chosen by kind: 0 stored diffs newest first, 1 places nearest
 * first, 3 words longest first, 6 accounts in their manual order, 7 suggestions closest to their
 * usual amount first, 8 securities by name.
 */
public final class ComparatorFactory implements Comparator {
    public final int kind;

    public ComparatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                DiffEntry a = (DiffEntry) o1, b = (DiffEntry) o2;
                int c = Long.compare(b.record.time, a.record.time);
                return c != 0 ? c : b.name.compareTo(a.name);
            }
            case 1:
                return Double.compare(((NamedValue) o1).value, ((NamedValue) o2).value);
            case 3:
                return Integer.compare(((String) o2).length(), ((String) o1).length());
            case 6: {
                Record a = (Record) o1, b = (Record) o2;
                int c = Integer.compare(a.status, b.status);
                return c != 0 ? c : String.CASE_INSENSITIVE_ORDER.compare(a.label, b.label);
            }
            case 7:
                return Double.compare(((Account) o1).rate, ((Account) o2).rate);
            case 8:
                return String.CASE_INSENSITIVE_ORDER.compare(nameOf(((BookingRecord) o1).tag), nameOf(((BookingRecord) o2).tag));
            default:
                throw new IllegalStateException("Unbekannte Sortierung " + kind);
        }
    }

    private static String nameOf(String name) {
        return name == null ? "" : name;
    }
}
