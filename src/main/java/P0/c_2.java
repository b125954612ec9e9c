package P0;

/** Told to redraw its chart after the data changed. */
public interface c_2 {
    void g();
}
