package tiles;

import java.util.LinkedList;

/** Pool wiederverwendbarer Bitmaps; {@link app.task.DeferredTask} (Art 5) legt freie Bitmaps hier ab. */
public final class RecycledBitmaps {
    public final LinkedList bitmaps = new LinkedList();
}
