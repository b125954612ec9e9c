package app.smb2;

/** Immutable descriptor of a discovered network service; a missing
 *  description is stored as an empty string.
 */
public final class ServiceDescriptor {
    public final int order;
    /** Port des Dienstes (0 = Standard 445); derselbe Wert wie order. */
    public final int port;
    public final String name;
    public final String summary;
    public final String description;

    public ServiceDescriptor(final int order, final String name, final String summary, final String description) {
        this.name = name;
        this.summary = summary;
        // A null description becomes an empty string, so readers need no null check for it. Name
        // and summary may still be null.
        this.description = description == null ? "" : description;
        this.order = order;
        this.port = order;
    }
}
