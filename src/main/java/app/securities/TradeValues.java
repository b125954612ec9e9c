package app.securities;

/**
 * Input of the trade calculation: price holds the number of units, amount the price per unit,
 * shares the gross value, fees the fees (or taxes of a dividend) and quantity the booked total,
 * all money values in cents. null means unknown.
 */
public final class TradeValues {
    public String action;
    public boolean fromStatement;
    public Double price;
    public Double amount;
    public Long shares;
    public Long fees;
    public Long quantity;
}
