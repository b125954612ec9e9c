/*
 * Bundles two lists and an AccountGroup in final fields set once by the constructor.
 */
package app.db.tasks;

import java.util.List;

public final class ListBundle2 {
    public final List entries;
    public final List tags;
    public final AccountGroup source;
    public ListBundle2(List allAccounts, List dataHolder, AccountGroup group) { this.entries = allAccounts; this.tags = dataHolder; this.source = group; }
}
