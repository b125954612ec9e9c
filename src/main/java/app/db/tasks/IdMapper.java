/*
 * Maps an Integer id through the given map and falls back to the id plus 3 when the map has no
 * entry. For the map {5→1}, 5 gives 1 and 7 gives 10.
 */
package app.db.tasks;

import java.util.HashMap;
import java.util.function.ToIntFunction;

public final class IdMapper implements ToIntFunction {

    public final HashMap map;

    public IdMapper(HashMap map) {
        this.map = map;
    }

    @Override
    public final int applyAsInt(Object value) {
        Integer id = (Integer) value;
        HashMap map = this.map;
        return map.containsKey(id) ? ((Integer) map.get(id)).intValue() : id.intValue() + 3;
    }
}
