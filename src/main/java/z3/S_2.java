package z3;

/** FragmentStore: finds an active fragment by its key, also among child fragments. */
public interface S_2 {
    androidx.fragment.app.p_2 findFragmentInHierarchy(String who);

    default androidx.fragment.app.p_2 r(String who) {
        return findFragmentInHierarchy(who);
    }
}
