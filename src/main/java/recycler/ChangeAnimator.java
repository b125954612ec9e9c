package recycler;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView.ItemAnimator. */
public abstract class ChangeAnimator extends RecyclerView.ItemAnimator {
}
