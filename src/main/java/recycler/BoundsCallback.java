package recycler;

import android.view.View;

/** ViewBoundsCheck.Callback: the parent's and the children's edges along the layout axis. */
public interface BoundsCallback {
    View getChildAt(int index);

    int getParentStart();

    int getParentEnd();

    int getChildStart(View child);

    int getChildEnd(View child);
}
