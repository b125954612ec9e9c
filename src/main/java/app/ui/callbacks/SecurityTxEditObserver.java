package app.ui.callbacks;

import app.db.tasks.ValueListener;

/** Receives what the security transaction editor loads: the transaction, or its split lines. */
public interface SecurityTxEditObserver extends ValueListener {
}
