package logging;

import org.slf4j.ILoggerFactory;

/** Liefert zu einem Namen ein Protokoll. */
public interface LoggerProvider extends ILoggerFactory {
    @Override
    LogWriter getLogger(String name);
}
