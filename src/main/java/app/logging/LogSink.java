package app.logging;

import org.slf4j.Logger;

/** Fehlerprotokoll über SLF4J. */
public final class LogSink {
    public final Logger logger;

    public LogSink(Logger logger) {
        this.logger = logger;
    }

    public void logError(String message, Throwable error) {
        logger.error(message, error);
    }

    public void logMessage(String message) {
        logger.error(message);
    }
}
