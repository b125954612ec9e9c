package common;

/** Hilfen der SMB-Prüfung; die Arbeit tun {@link app.export.AppUtils#concatThree} und isPortOpen. */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static String concatThree(String a, String b, String c) {
        return app.export.AppUtils.concatThree(a, b, c);
    }

    /** true nur, wenn eine TCP-Verbindung binnen 1500 ms zustande kommt. */
    public static boolean isPortOpen(String host, int port) {
        return app.export.AppUtils.isPortOpen(host, port);
    }
}
