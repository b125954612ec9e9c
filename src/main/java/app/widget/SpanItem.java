package app.widget;

/** A full-span item of a staggered grid; position is its adapter position and moves with inserts and removals. */
public final class SpanItem {
    public int position;
}
