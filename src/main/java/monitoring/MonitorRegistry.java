package monitoring;

import java.util.concurrent.atomic.AtomicReference;

import com.google.crypto.tink.internal.MonitoringUtil;

/** Der eingetragene Überwachungs-Client; ohne Eintrag gilt {@link #defaultMonitor}, der nichts protokolliert. */
public final class MonitorRegistry {
    public static final MonitorRegistry scope = new MonitorRegistry();
    public static final Monitor defaultMonitor = (keysetInfo, primitive, api) -> MonitoringUtil.DO_NOTHING_LOGGER;

    public final AtomicReference<Monitor> current = new AtomicReference<>();
}
