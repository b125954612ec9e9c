package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ItemTouchHelper.RecoverAnimation: the row animating back, whether another animation took it
 * over, and whether it has ended.
 */
public class HolderItem {
    public final RecyclerView.ViewHolder viewHolder;
    public boolean overridden;
    public boolean ended;

    public HolderItem(RecyclerView.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
