package androidx.fragment.app;

/** FragmentController: g is the host's fragment manager. */
public class r_2 {
    public final E_2 g;

    public r_2(E_2 fragmentManager) {
        g = fragmentManager;
    }
}
