package app.db.tasks;

/** Sum of the place entries of one account and place, in cents. */
public final class PlaceBalance {
    public String account;
    public String place;
    public long balanceCents;
}
