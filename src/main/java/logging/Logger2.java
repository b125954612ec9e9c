package logging;

import org.slf4j.ILoggerFactory;

/** Quelle benannter Protokolle. */
public interface Logger2 extends ILoggerFactory {
}
