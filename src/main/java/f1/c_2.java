package f1;

import android.graphics.Outline;
import android.graphics.Path;

/** Outline.setPath, API 30. */
public final class c_2 {
    private c_2() {
    }

    public static void a(Outline outline, Path path) {
        outline.setPath(path);
    }
}
