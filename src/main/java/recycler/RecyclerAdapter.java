package recycler;

/** RecyclerView.Adapter whose rows need no view type. */
public abstract class RecyclerAdapter extends RowAdapter {
}
