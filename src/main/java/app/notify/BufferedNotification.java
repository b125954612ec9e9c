package app.notify;

/** One row of the notification buffer: a bank notification waiting to become a booking. */
public final class BufferedNotification {
    public final long id;
    /** Package of the app that posted the notification. */
    public final String app;
    /** Post time in epoch milliseconds. */
    public final long time;
    public final String title;
    public final String text;
    /** Status bar key of the notification. */
    public final String key;
    /** "lat,lng" where the notification arrived, or "". */
    public final String coords;

    public BufferedNotification(long id, String app, long time, String title, String text, String key, String coords) {
        this.id = id;
        this.app = app;
        this.time = time;
        this.title = title;
        this.text = text;
        this.key = key;
        this.coords = coords;
    }
}
