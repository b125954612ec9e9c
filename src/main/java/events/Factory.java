package events;

import com.google.crypto.tink.internal.MonitoringClient;

/** Protokolliert Ver- und Entschlüsselungen (MonitoringClient.Logger). */
public interface Factory extends MonitoringClient.Logger {
}
