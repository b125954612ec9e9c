package logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Benannte Protokolle aus SLF4J. */
public final class LogSink implements Logger2 {
    @Override
    public Logger getLogger(String name) {
        return LoggerFactory.getLogger(name);
    }
}
