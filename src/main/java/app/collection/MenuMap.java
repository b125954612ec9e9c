package app.collection;

/** SimpleArrayMap from a SupportMenu to its platform wrapper. */
public class MenuMap extends collection.SimpleMap<Object, Object> {
    public MenuMap(int capacity) {
        super(capacity);
    }
}
