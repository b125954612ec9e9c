/*
 * Immutable pair of a booking draft and a price, both fixed at construction.
 */
package app.db.tasks;

public final class PriceQuote {
    public final BookingDraft item;
    public final double price;

    public PriceQuote(BookingDraft bookingItem, double priceValue) {
        this.item = bookingItem;
        this.price = priceValue;
    }
}
