package androidx.fragment.app;

import java.util.ArrayDeque;

/** FragmentManager: C the pending launched-fragment requests, c its fragment store; N marks state not saved. */
public class E_2 extends FragmentManager {
    public final ArrayDeque<B_2> C = new ArrayDeque<>();
    public z3.S_2 c;

    public final void N() {
        noteStateNotSaved();
    }
}
