package g2;

/** Kopf eines SMB2-Pakets: Status {@link #j} und Lage der Nachricht im Puffer. */
public final class u_2 {
    public long j;
    public int messageStart;
    public int messageEnd;

    public int a() {
        return messageStart;
    }

    public int b() {
        return messageEnd;
    }
}
