package l;

/** MenuItemHoverListener of a cascading menu: c on hover enter, v on hover exit. */
public interface w0_2 {
    void c(k.l_2 menu, k.n_2 item);

    void v(k.l_2 menu, k.n_2 item);
}
