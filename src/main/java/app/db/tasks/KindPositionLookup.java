package app.db.tasks;

import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * The stored sort position of an account kind (kind to position); a kind without a stored position
 * sorts after all others.
 */
public final class KindPositionLookup implements ToIntFunction<Object> {
    public final Map positions;

    public KindPositionLookup(Map positions) {
        this.positions = positions;
    }

    @Override
    public int applyAsInt(Object kind) {
        Object position = positions.get(kind);
        return position == null ? Integer.MAX_VALUE : (Integer) position;
    }
}
