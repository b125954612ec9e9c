package logging;

import org.slf4j.Logger;

/** Protokoll einer Klasse über SLF4J. */
public final class Log {
    public final Logger logger;

    public Log(Logger logger) {
        this.logger = logger;
    }

    public void print(String message) {
        logger.info(message);
    }

    public void printArg(Object arg, String format) {
        logger.debug(format, arg);
    }

    public void log(Object first, Object second, String format) {
        logger.info(format, first, second);
    }

    public void printError(Throwable error) {
        logger.debug("Exception was: ", error);
    }
}
