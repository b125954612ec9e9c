package paths;

import app.util.AppUtils;

/** Pfade auf dem Server ("/"-getrennt, relativ zum Stammordner). */
public final class Env {
    private Env() {}

    public static String getParentDirectory(String path) {
        return AppUtils.getParentDirectory(path);
    }

    public static String getFileNameFromPath(String path) {
        return AppUtils.getFileNameFromPath(path);
    }

    /** Der Ordner über path (Eintrag ".."); am Stamm "". */
    public static String resolvePath(String path) {
        String p = path == null ? "" : path.trim();
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return AppUtils.getParentDirectory(p);
    }
}
