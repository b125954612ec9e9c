package I3;

import android.content.Context;

import R5.AmountFormatter;

/** Betragsformat des aktiven Profils für Anzeige und CSV (siehe {@link AmountFormatter}). */
public final class Formats {
    private Formats() {
    }

    public static void refresh(Context ctx) {
        AmountFormatter.init(ctx);
    }

    public static void prepare(Context ctx) {
        AmountFormatter.init(ctx);
    }

    public static String formatAmount(String currency, long cents) {
        return AmountFormatter.format(currency, cents);
    }

    public static String amount(long cents, boolean grouping) {
        return AmountFormatter.formatCents(cents, grouping);
    }
}
