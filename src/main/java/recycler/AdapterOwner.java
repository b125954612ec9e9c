package recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** ItemTouchHelper's state: the list it is attached to and its pending recover animations. */
public class AdapterOwner {
    public RecyclerView recyclerView;
    public final ArrayList<HolderItem> pending = new ArrayList<>();
}
