package app.ledger;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

/**
 * Room's TransactionElement: marks a coroutine that runs inside a database transaction; c is the
 * interceptor of the transaction's thread, where nested transactions must run. d is its key.
 */
public final class K_2 extends AbstractCoroutineContextElement {
    public static final CoroutineContext.Key<K_2> d = new CoroutineContext.Key<K_2>() {
    };

    public final T3.f_2 c;

    public K_2(T3.f_2 interceptor) {
        super(d);
        this.c = interceptor;
    }
}
