package I3;

import android.content.Context;

/** Währungen des aktiven Profils (siehe {@link ChartColors}). */
public final class CurrencySettings {
    private CurrencySettings() {
    }

    public static void load(Context ctx) {
        ChartColors.init(ctx);
    }

    public static String currencyFor(String account) {
        return ChartColors.forAccount(account);
    }
}
