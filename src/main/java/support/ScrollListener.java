package support;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView.OnScrollListener. */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
}
