package G4;

import okhttp3.internal.concurrent.TaskQueue;

/** Eine Aufgaben-Warteschlange (okhttp3.internal.concurrent.TaskQueue); b ist ihr Name. */
public final class c_2 {
    public final TaskQueue queue;
    public final String b;

    public c_2(TaskQueue queue) {
        this.queue = queue;
        this.b = queue.getName$okhttp();
    }
}
