package q;

/** AbstractResolvableFuture.Waiter: a thread blocked in get(); b the next waiter. */
public final class f_2 {
    public volatile Thread a;
    public volatile f_2 b;

    public f_2(Thread thread) {
        a = thread;
    }
}
