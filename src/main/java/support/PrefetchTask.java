package support;

import androidx.recyclerview.widget.RecyclerView;

/** GapWorker.Task: a view to prefetch, how urgently and how far away. */
public class PrefetchTask {
    public boolean immediate;
    public int velocity;
    public int distance;
    public RecyclerView recyclerView;
    public int position;
}
