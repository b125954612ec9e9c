/*
 * Plain mutable row: label, symbol, rate, and start and end dates.
 */
package app.db.tasks;

public final class SummaryRow
{
    public String label;
    public String symbol;

    public double rate;

    public long startDate;

    public long endDate;
}
