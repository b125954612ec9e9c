package androidx.fragment.app;

import android.util.Log;

import java.util.HashMap;

/** FragmentManagerViewModel: the fragments retained across configuration changes, by key. */
public class G_2 extends androidx.lifecycle.O_2 {
    public final HashMap<String, p_2> b = new HashMap<>();

    /** stateAutomaticallySaved: whether the host saves the state itself. */
    public G_2(boolean stateAutomaticallySaved) {
    }

    /** Removes a retained fragment; logs at verbose level when it was retained. */
    public final void e(p_2 fragment) {
        if (b.remove(fragment.g_2) != null && Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Updating retained Fragments: Removed " + fragment);
        }
    }
}
