package app.securities;

/** Completes the values of a securities trade from the ones that are known. */
public final class FileReader2 {
    private FileReader2() {
    }

    /**
     * Gross = units x unit price; a buy books gross + fees, a sell and a dividend gross - fees.
     * A missing value is derived from the others; known values that contradict each other (beyond
     * one cent, or half a cent per unit for rounded statement prices) give a conflict.
     */
    public static TradeResult calculate(TradeValues v) {
        TradeResult r = new TradeResult();
        Double units = v.price == null ? null : Math.abs(v.price);
        Double unitPrice = v.amount == null ? null : Math.abs(v.amount);
        Long gross = v.shares == null ? null : Math.abs(v.shares);
        Long fees = v.fees == null ? null : Math.abs(v.fees);
        Long net = v.quantity == null ? null : Math.abs(v.quantity);
        boolean buy = !"sell".equals(v.action) && !"dividend".equals(v.action);
        long sign = buy ? 1 : -1;

        if (units != null && unitPrice != null && units > 0) {
            long computed = Math.round(units * unitPrice * 100.0);
            long tolerance = v.fromStatement ? Math.max(1L, Math.round(units * 0.5)) : 1L;
            if (gross == null) gross = computed;
            else if (Math.abs(gross - computed) > tolerance) r.conflict = true;
        }
        if (gross == null && net != null && fees != null) gross = net - sign * fees;
        if (gross != null && fees == null && net != null) fees = Math.abs(net - gross);
        if (gross != null && fees == null && net == null) fees = 0L;
        if (gross != null && fees != null) {
            long computed = gross + sign * fees;
            if (net == null) net = computed;
            else if (net != computed) r.conflict = true;
        }
        if (gross != null && gross < 0) r.conflict = true;
        if (gross != null && units != null && units > 0 && unitPrice == null) unitPrice = gross / 100.0 / units;
        if (gross != null && unitPrice != null && unitPrice > 0 && units == null) units = gross / 100.0 / unitPrice;

        r.price = units;
        r.amount = unitPrice;
        r.shares = gross;
        r.fees = fees;
        r.quantity = net;
        return r;
    }
}
