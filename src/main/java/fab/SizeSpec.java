package fab;

import android.view.ViewGroup;

/** ExtendedFloatingActionButton.Size: the size a state change animates to. */
public interface SizeSpec {
    int getWidth();

    int getHeight();

    int getPaddingStart();

    int getPaddingEnd();

    ViewGroup.LayoutParams getLayoutParams();
}
