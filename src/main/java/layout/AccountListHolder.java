package layout;

import android.view.ViewGroup;

/** androidx.transition's ViewGroupUtils API 29 call. */
public final class AccountListHolder {
    private AccountListHolder() {
    }

    public static void suppressLayout(ViewGroup group, boolean suppress) {
        group.suppressLayout(suppress);
    }
}
