package logging;

import org.slf4j.Logger;

/** Ein Protokoll, wie es ein {@link LoggerProvider} liefert. */
public interface LogWriter extends Logger {
}
