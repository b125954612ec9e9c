package app.export;

import java.util.concurrent.atomic.AtomicBoolean;

/** Abbruchabfrage eines laufenden Vorgangs; kind 12: target ist der Abbruch-Schalter (AtomicBoolean). */
public final class CancelCallback {
    public final int kind;
    public final Object target;

    public CancelCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public boolean isCancelled() {
        return ((AtomicBoolean) target).get() || Thread.currentThread().isInterrupted();
    }
}
