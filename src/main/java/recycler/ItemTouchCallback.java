package recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** ItemTouchHelper.Callback over {@link ViewHolderRef} rows. */
public abstract class ItemTouchCallback extends ItemTouchHelper.Callback {

    /** Largest autoscroll step in pixels; -1 until read from resources. */
    public int cachedMaxScrollSpeed;

    /** Resets the row's drag state, as Callback.clearView does. */
    public void clearView(RecyclerView recyclerView, ViewHolderRef viewHolder) {
        getDefaultUIUtil().clearView(viewHolder.itemView);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        clearView(recyclerView, (ViewHolderRef) viewHolder);
    }
}
