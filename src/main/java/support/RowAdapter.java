package support;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView.Adapter whose rows need no view type. */
public abstract class RowAdapter extends RecyclerView.Adapter<ViewHolderRef> {

    public abstract ViewHolderRef onCreateViewHolder(ViewGroup parent);

    @Override
    public final ViewHolderRef onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }
}
