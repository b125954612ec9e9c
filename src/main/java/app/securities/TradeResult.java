package app.securities;

/** The trade values completed by {@link FileReader2#calculate}; conflict when they disagree. */
public final class TradeResult {
    public boolean conflict;
    public Double price;
    public Double amount;
    public Long shares;
    public Long fees;
    public Long quantity;
}
