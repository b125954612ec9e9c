/*
 * Mutable holder for a scan's page, retry and delay counters, error code and finished flag.
 */
package app.receipt;

public final class ScanState {
    public int pageCount;
    public int retryCount;
    public int maxRetries;
    public int delayMillis;
    public int errorCode;
    public boolean finished;
}
