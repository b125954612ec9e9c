package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView.LayoutManager as its bounds check sees it: the children and paddings of the
 * managed list; height is its height as of the last call of update.
 */
public class ItemLayoutManager {
    public final RecyclerView.LayoutManager manager;
    public int height;

    public ItemLayoutManager(RecyclerView.LayoutManager manager) {
        this.manager = manager;
        update();
    }

    public void update() {
        height = manager.getHeight();
    }

    public View getChildAt(int index) {
        return manager.getChildAt(index);
    }

    public int getPaddingTop() {
        return manager.getPaddingTop();
    }

    public int getPaddingBottom() {
        return manager.getPaddingBottom();
    }

    /** The child's top including its item decoration, from the layout manager of its list. */
    public static int getDecoratedTop(View child) {
        return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedTop(child);
    }

    public static int getDecoratedBottom(View child) {
        return ((RecyclerView) child.getParent()).getLayoutManager().getDecoratedBottom(child);
    }
}
