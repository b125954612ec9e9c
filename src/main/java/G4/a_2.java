package G4;

import okhttp3.internal.concurrent.Task;

/** Eine geplante Aufgabe (okhttp3.internal.concurrent.Task); a ist ihr Name. */
public abstract class a_2 extends Task {
    public final String a;

    public a_2(String name, boolean cancelable) {
        super(name, cancelable);
        this.a = name;
    }
}
