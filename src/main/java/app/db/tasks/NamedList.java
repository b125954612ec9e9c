package app.db.tasks;

import java.util.ArrayList;

/**
 * Keeps the passed list itself, so later changes to it show through items.
 */
public final class NamedList {

    public final String     name;
    public final ArrayList items;

    public NamedList( String name, ArrayList items ) {
        this.items = items;
        this.name = name;
    }
}
