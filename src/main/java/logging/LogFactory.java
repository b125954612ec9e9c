package logging;

import org.slf4j.LoggerFactory;

/** Liefert die SLF4J-Protokolle. */
public final class LogFactory {
    public static final LogSink instance = new LogSink();

    private LogFactory() {
    }

    public static Log forClass(Class<?> cls) {
        return new Log(LoggerFactory.getLogger(cls));
    }
}
