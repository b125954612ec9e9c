/*
 * Pairs a name with a boxed Boolean that can also be null.
 */
package app.db.tasks;

public final class NamedFlag {

    public String name;
    public Boolean enabled;
}
