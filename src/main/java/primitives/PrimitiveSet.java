package primitives;

import java.util.Map;

/** Anmerkungen eines Schlüsselsatzes für die Überwachung (MonitoringAnnotations); leer heißt: keine Überwachung. */
public final class PrimitiveSet {
    public final Map entries;

    public PrimitiveSet(Map entries) {
        this.entries = entries;
    }
}
