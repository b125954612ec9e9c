package k;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * CascadingMenuPopup: i posts the delayed submenu opening, k_3 holds the open menu levels, l
 * is set while a level closes at once.
 */
public final class f_2 {
    public final Handler i = new Handler(Looper.getMainLooper());
    public final ArrayList<e_2> k_3 = new ArrayList<>();
    public boolean l;
}
