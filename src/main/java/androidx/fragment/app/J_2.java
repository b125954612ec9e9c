package androidx.fragment.app;

/** FragmentStateManager: c is the fragment whose state it moves. */
public class J_2 {
    public final p_2 c;

    public J_2(p_2 fragment) {
        c = fragment;
    }
}
