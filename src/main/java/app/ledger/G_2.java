package app.ledger;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * The body of a suspending transaction as a coroutine block: it runs the task with the
 * continuation of the coroutine that executes it. a is the continuation it was created for, if
 * any.
 */
public final class G_2 implements Function2<Object, Continuation<? super Object>, Object> {
    public final Continuation<Object> a;
    public final c4.l_2 task;

    public G_2(Continuation<Object> completion, c4.l_2 task) {
        this.a = completion;
        this.task = task;
    }

    @Override
    public Object invoke(Object scope, Continuation<? super Object> continuation) {
        return task.h(continuation);
    }
}
