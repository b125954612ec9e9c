package booking;

/**
 * Holder bound to an owner screen; kind tells its role: 6 the booking editor's receipt
 * presenter (owner = BookingEditActivity), 7 the depot import's context (owner = DepotActivity).
 * content carries the object a step attaches to it (e.g. the animated content holder).
 */
public final class BookingEditState {
    public final int kind;
    public final Object owner;
    public Object content;

    public BookingEditState(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
