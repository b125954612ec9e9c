package M3;

/** Anzahl der gestarteten Activities der App; Änderungen nur unter {@link #lock}. */
public final class FileReader2 {
    public static final Object lock = new Object();
    public static int startedCount;

    private FileReader2() {
    }
}
