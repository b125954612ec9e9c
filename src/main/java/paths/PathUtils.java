package paths;

import app.util.AppUtils;

/** Ordner und Dateiname eines Server-Pfads. */
public final class PathUtils {
    private PathUtils() {}

    public static String parentOf(String path) {
        return AppUtils.getParentDirectory(path);
    }

    public static String nameOf(String path) {
        return AppUtils.getFileNameFromPath(path);
    }
}
