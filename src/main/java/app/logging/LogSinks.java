package app.logging;

import org.slf4j.LoggerFactory;

/** Liefert das Fehlerprotokoll einer Klasse. */
public final class LogSinks {
    private LogSinks() {
    }

    public static LogSink forClass(Class<?> cls) {
        return new LogSink(LoggerFactory.getLogger(cls));
    }
}
