package common;

import android.view.View;

/** What a bounds check needs to know of a layout: its edges, its children and their edges. */
public interface ChildAccessor {
    View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(View child);

    int getChildEnd(View child);
}
