package androidx.emoji2.text;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/** ConcurrencyHelpers' thread factory: named background-priority threads. */
public final class a_2 implements ThreadFactory {
    public final String a;

    public a_2(String name) {
        a = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, a);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
