package E0;

/** Posted font failure: hands the reason code to the request callback. */
public final class p_2 implements Runnable {
    public final O2.p_2 a;
    public final int b;
    public final int c;

    public p_2(O2.p_2 callback, int reason, int kind) {
        a = callback;
        b = reason;
        c = kind;
    }

    @Override
    public void run() {
        a.d(b);
    }
}
