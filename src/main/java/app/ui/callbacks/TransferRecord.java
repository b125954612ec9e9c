package app.ui.callbacks;

/**
 * The booking filter of the main screen. The boxed fields may be null (no bound), unlike
 * categoryMainOnly and radiusMeters.
 */
public final class TransferRecord {
    public String payee;
    public String category;
    public boolean categoryMainOnly;
    public Boolean categoryIncome;
    public String notes;
    public Long amountFrom;
    public Long amountTo;
    public Long dateFrom;
    public Long dateTo;
    public int radiusMeters;
    public double[] pointLatLng;
}
