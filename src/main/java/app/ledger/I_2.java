package app.ledger;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/**
 * c is the context key of the calling coroutine's job. A caller without one cannot be cancelled,
 * so a suspending transaction runs its block directly for it.
 */
public final class I_2 {
    public static final CoroutineContext.Key<Job> c = Job.Key;

    private I_2() {
    }
}
