package app.db.tasks;

/** A document in the storage access framework: the context to resolve it with and its Uri. */
public final class LabelDao {
    public final Object context;
    public final Object uri;

    public LabelDao(Object context, Object uri) {
        this.context = context;
        this.uri = uri;
    }
}
