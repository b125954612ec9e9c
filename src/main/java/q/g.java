package q;

import androidx.concurrent.futures.AbstractResolvableFuture;

/** AbstractResolvableFuture. */
public abstract class g<V> extends AbstractResolvableFuture<V> {
}
