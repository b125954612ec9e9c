package androidx.fragment.app;

/**
 * Fragment: g_2 its unique key (mWho), C whether it is retained across configuration changes,
 * m whether it is added, v its child fragment manager.
 */
public class p_2 extends Fragment {
    public String g_2 = mWho;
    public boolean C;
    public boolean m;
    public E_2 v;
}
