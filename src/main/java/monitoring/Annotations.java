package monitoring;

import com.google.crypto.tink.internal.MonitoringAnnotations;

import primitives.PrimitiveSet;

/** Die leeren Überwachungs-Anmerkungen (MonitoringAnnotations.EMPTY). */
public final class Annotations {
    public static final PrimitiveSet EMPTY = new PrimitiveSet(MonitoringAnnotations.EMPTY.toMap());

    private Annotations() {}
}
