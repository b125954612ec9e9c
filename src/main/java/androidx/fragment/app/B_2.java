package androidx.fragment.app;

/** FragmentManager.LaunchedFragmentInfo: c is the key of the fragment that asked. */
public class B_2 {
    public final String c;

    public B_2(String who) {
        c = who;
    }
}
