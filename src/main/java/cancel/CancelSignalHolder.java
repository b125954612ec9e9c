package cancel;

import android.os.CancellationSignal;

/**
 * CancellationSignalProvider: signal is the platform CancellationSignal, made on first use;
 * canceled records a cancel asked for before it existed.
 */
public final class CancelSignalHolder {
    public CancellationSignal signal;
    public boolean canceled;
}
