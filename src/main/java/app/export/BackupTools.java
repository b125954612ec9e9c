package app.export;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Helpers of the KMyMoney export and import: progress ranges, diff rows and kept diff files. */
public final class BackupTools {
    private BackupTools() {
    }

    /** base + span x done/total, in percent; base alone while the total is unknown. */
    public static int percent(int base, int span, long done, long total) {
        if (total <= 0) return base;
        long part = Math.min(done, total) * span / total;
        return (int) Math.max(0, Math.min(100, base + part));
    }

    /** The position between from and to that done of total reaches; from while total is unknown. */
    public static int scaleProgress(int from, int to, long done, long total) {
        if (total <= 0 || done <= 0) return from;
        return from + (int) ((to - from) * Math.min(done, total) / total);
    }

    public static int mapProgress(int from, int to, long done, long total) {
        return scaleProgress(from, to, done, total);
    }

    /** Progress key of the read stage of a depot import. */
    public static String primaryName(String depot) {
        return ImportStages.readStageKey(depot);
    }

    /** Progress key of the store stage of a depot import. */
    public static String secondaryName(String depot) {
        return ImportStages.storeStageKey(depot);
    }

    /**
     * Compares two table rows by the given columns (all columns when none are given), as text,
     * null first; a row that lacks a column sorts before one that has it.
     */
    public static int compareRows(String[] a, String[] b, int[] columns) {
        int count = columns.length == 0 ? Math.max(a.length, b.length) : columns.length;
        for (int i = 0; i < count; i++) {
            int column = columns.length == 0 ? i : columns[i];
            String x = column < a.length ? a[column] : null;
            String y = column < b.length ? b[column] : null;
            boolean hasX = column < a.length, hasY = column < b.length;
            if (hasX != hasY) return hasX ? 1 : -1;
            if (x == null || y == null) {
                if (x != y) return x == null ? -1 : 1;
                continue;
            }
            int c = x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * The stored diffs of one export file beyond the newest {@code keep}: names starting with
     * {@code prefix}, whose time stamps sort as text, oldest last in the kept order.
     */
    public static List namesToDelete(int keep, String prefix, List names) {
        ArrayList<String> mine = new ArrayList<>();
        for (Object o : names) {
            String name = (String) o;
            if (prefix == null || prefix.isEmpty() || name.startsWith(prefix)) mine.add(name);
        }
        Collections.sort(mine, Collections.reverseOrder());
        return keep >= mine.size() ? new ArrayList<>() : new ArrayList<>(mine.subList(Math.max(0, keep), mine.size()));
    }
}
