package widgets;

/** An item placed at a position in a list; sorts by that position. */
public final class OrderedItem {
    public int position;
}
