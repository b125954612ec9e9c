package app.files;

import app.util.AppUtils;

/** Ordner und Dateiname eines "/"-getrennten Pfads. */
public final class PathUtils {
    private PathUtils() {}

    public static String getParentDirectory(String path) {
        return AppUtils.getParentDirectory(path);
    }

    public static String getFileName(String path) {
        return AppUtils.getFileNameFromPath(path);
    }

    /** Fügt Ordner und Name mit genau einem "/" zusammen; ein leerer Teil entfällt. */
    public static String joinPaths(String dir, String name) {
        String d = dir == null ? "" : dir.trim();
        String n = name == null ? "" : name.trim();
        while (d.endsWith("/")) d = d.substring(0, d.length() - 1);
        while (n.startsWith("/")) n = n.substring(1);
        if (d.isEmpty()) return n;
        if (n.isEmpty()) return d;
        return d + "/" + n;
    }
}
