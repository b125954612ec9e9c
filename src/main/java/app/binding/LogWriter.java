package app.binding;

import app.db.tasks.AccountProvider;

/** Reports an error event: level 0 writes it to the log of
 *  {@link CloseableInjector}, any other level prints it to standard output.
 */
public final class LogWriter {

    public final int level;

    public LogWriter(final int level) {
        this.level = level;
    }

    public final void write(final AccountProvider provider) {
        switch (level) {
            case 0 : {
                // Whatever is stored in error must be a Throwable or null, or this cast throws
                // ClassCastException. Null falls back to a plain message.
                final Throwable cause = (Throwable) provider.data;
                if (cause != null) {
                    CloseableInjector.LOG.logError(provider.toString(), cause);
                } else {
                    CloseableInjector.LOG.logMessage(provider.toString());
                }
                break;
            }
            default :
                System.out.println(provider);
        }
    }
}
