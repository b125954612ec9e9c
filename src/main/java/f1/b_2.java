package f1;

import android.graphics.Outline;
import android.graphics.Path;

/** Outline.setConvexPath, the call before API 30. */
public final class b_2 {
    private b_2() {
    }

    @SuppressWarnings("deprecation")
    public static void a(Outline outline, Path path) {
        outline.setConvexPath(path);
    }
}
