package monitoring;

import com.google.crypto.tink.internal.MonitoringClient;

/** Ein Überwachungs-Client (MonitoringClient). */
public interface Monitor extends MonitoringClient {
}
