package app.export;

import java.util.List;

/** Receives the active account group: its member count, its name and its member accounts. */
public interface GroupListener {
    void onGroupLoaded(long count, String name, List accounts);
}
