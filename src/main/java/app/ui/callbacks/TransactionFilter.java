package app.ui.callbacks;

import app.rules.AmountRule;
import securities.Security2;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Set;

/**
 * Filter criteria for transactions. The sets and maps are final and are filled in place, never
 * replaced.
 */
public final class TransactionFilter {

    public boolean filterDepot;
    public boolean filterCleared;
    public boolean filterPending;
    public boolean filterHidden;
    public boolean filterBooked;
    public boolean filterPlanned;
    public boolean filterTransfers;

    public final EnumSet typesInclude = EnumSet.noneOf(Security2.class);
    public final EnumSet typesExclude = EnumSet.noneOf(Security2.class);
    public final EnumSet categoriesInclude = EnumSet.noneOf(Security2.class);
    public final EnumSet categoriesExclude = EnumSet.noneOf(Security2.class);
    public final EnumSet tagsInclude = EnumSet.noneOf(Security2.class);
    public final EnumSet tagsExclude = EnumSet.noneOf(Security2.class);

    public final EnumMap categoryTotals = new EnumMap(Security2.class);
    public final EnumMap typeCounts = new EnumMap(Security2.class);

    public Security2 type;
    public AmountRule account;

    public String text;
    public String sortKey;
    public String query = "";
    public String payee;
    public String memo;
    public String reference;

    public Boolean reconciled;
    public int sortOrder;

    public Double minAmount;
    public Double maxAmount;

    public Long fromDate;
    public Long toDate;
    public Long accountId;

    /** Form state of the securities editor: a save running, a conflicting statement, action and date chosen. */
    public boolean saving, conflict, actionSet, dateSet, edited, learnIntroShown;
    /** Receipt name with its prefix, for opening it later. */
    public String receiptName;
    /** Price and rate looked up for the chosen date; a new date drops them. */
    public Double cachedPrice, cachedRate;

    /**
     * EnumSet iterates in declaration order, so the array order is stable. Every element must be a
     * Security2.
     */
    public static String[] toNameArray(Set set) {
        String[] out = new String[set.size()];
        int i = 0;
        for (Object v : set) out[i++] = ((Security2) v).name();
        return out;
    }

    /** Replaces the contents of {@code out} with the enum constants named in {@code values}; unknown names are skipped. */
    public static void readEnumSet(String[] values, Set out) {
        // A null array leaves out unchanged, while an empty array clears it.
        if (values == null) return;
        out.clear();
        for (String name : values) {
            Security2 v = null;
            // Null and unknown names are skipped, so a single stale name does not fail the whole
            // read.
            try { if (name != null) v = Security2.valueOf(name); } catch (IllegalArgumentException ignore) {}
            if (v != null) out.add(v);
        }
    }
}
