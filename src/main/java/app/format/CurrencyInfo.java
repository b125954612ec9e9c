package app.format;

/** Anzeigezeichen der Standardwährung des aktiven Profils; gesetzt von I3.ChartColors.init. */
public final class CurrencyInfo {
    public static volatile String symbol = "€";

    private CurrencyInfo() {
    }
}
