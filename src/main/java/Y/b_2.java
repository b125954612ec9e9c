package Y;

/**
 * The emoji font's metadata list as a FlatBuffers table: f its buffer, c where the table starts,
 * d where its vtable starts, e the vtable's size.
 */
public final class b_2 {
    public Object f;
    public int c;
    public int d;
    public int e;
}
