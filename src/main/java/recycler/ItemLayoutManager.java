package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView.LayoutManager; height is its height as of the last completed layout. */
public abstract class ItemLayoutManager extends RecyclerView.LayoutManager {
    public int height;

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        height = getHeight();
    }

    /** The child's top including its item decoration, from the layout manager of its list. */
    public static int getDecoratedTop(View child) {
        return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedTop(child);
    }

    public static int getDecoratedBottom(View child) {
        return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedBottom(child);
    }
}
