package app.notify;

/** A bank notification as read from the status bar, before it is buffered. */
public final class NotificationEntry {
    public final String packageName;
    public final long postTime;
    public final String title;
    public final String text;
    public final String key;

    public NotificationEntry(String packageName, long postTime, String title, String text, String key) {
        this.packageName = packageName;
        this.postTime = postTime;
        this.title = title;
        this.text = text;
        this.key = key;
    }
}
