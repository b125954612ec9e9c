package M;

/**
 * The delayed hover action of a cascading menu: closes the next level, then opens the hovered
 * item's submenu.
 */
public final class V_2 implements Runnable {
    public final app.io.MultiHolder a;
    public final k.e_2 b;
    public final k.n_2 c;
    public final k.l_2 d;
    public final int e;

    public V_2(app.io.MultiHolder holder, k.e_2 next, k.n_2 item, k.l_2 menu, int kind) {
        a = holder;
        b = next;
        c = item;
        d = menu;
        e = kind;
    }

    @Override
    public void run() {
        k.f_2 popup = (k.f_2) a.value;
        if (b != null) {
            popup.l = true;
            b.b.close(false);
            popup.l = false;
        }
        if (c.isEnabled() && c.hasSubMenu()) {
            d.performItemAction(c, 4);
        }
    }
}
