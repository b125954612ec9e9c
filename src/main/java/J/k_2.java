package J;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Runs a suspending transaction on the database's transaction thread: the block runs to its end
 * in a database transaction there, and its result (or failure) resumes the waiting coroutine.
 */
public final class k_2 implements Runnable {
    public final l4.f_2 continuation;
    public final app.ledger.E_2 database;
    public final app.ledger.G_2 block;

    public k_2(l4.f_2 continuation, app.ledger.E_2 database, app.ledger.G_2 block) {
        this.continuation = continuation;
        this.database = database;
        this.block = block;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        try {
            Object result;
            database.beginTransaction();
            try {
                result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            continuation.resumeWith(result);
        } catch (Throwable error) {
            continuation.q(error);
        }
    }
}
