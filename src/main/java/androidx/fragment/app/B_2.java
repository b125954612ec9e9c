package androidx.fragment.app;

/** FragmentManager.LaunchedFragmentInfo: c is the key of the fragment that asked, d its request code. */
public class B_2 {
    public final String c;
    public final int d;

    public B_2(String who, int requestCode) {
        c = who;
        d = requestCode;
    }
}
