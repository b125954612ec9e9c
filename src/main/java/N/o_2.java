package N;

import android.view.View;

/** Accessibility command run on a view; true when handled. */
public interface o_2 {

    boolean f(View view);
}
