package k;

/** CascadingMenuPopup.CascadingMenuInfo: b is the menu shown at this level. */
public final class e_2 {
    public final l_2 b;

    public e_2(l_2 menu) {
        b = menu;
    }
}
