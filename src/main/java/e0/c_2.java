package e0;

import androidx.lifecycle.viewmodel.CreationExtras;

/** CreationExtras; a is the real extras. */
public final class c_2 {
    public final CreationExtras a;

    public c_2(CreationExtras extras) {
        a = extras;
    }
}
