package securities;

/**
 * Input fields of a securities transaction, in the order of the statement template columns:
 * number of shares, price, fee (tax for a dividend), booked total, date, gross amount.
 */
public enum Security2 {
    SHARES, PRICE, FEE, NET, DATE, GROSS
}
