package G4;

import java.util.logging.Logger;

import okhttp3.internal.concurrent.TaskRunner;

/** Der Logger der Aufgabenausführung (okhttp3.internal.concurrent.TaskRunner). */
public final class e_2 {
    public static final Logger i = TaskRunner.Companion.getLogger();

    private e_2() {}
}
