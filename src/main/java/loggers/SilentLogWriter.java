package loggers;

import logging.LogWriter;

import org.slf4j.helpers.NOPLogger;

/** Protokoll, das alles verwirft. */
public final class SilentLogWriter extends NOPLogger implements LogWriter {
    public static final SilentLogWriter INSTANCE = new SilentLogWriter();

    private SilentLogWriter() {
    }
}
