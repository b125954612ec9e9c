package M;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** OnApplyWindowInsetsListener; f is onApplyWindowInsets. */
public interface o_2 extends OnApplyWindowInsetsListener {
    s0_2 f(View view, s0_2 insets);

    @Override
    default WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return f(view, new s0_2(insets)).a.a;
    }
}
