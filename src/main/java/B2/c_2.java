package B2;

/** SMB-Pfad: Server {@link #a}, Freigabe {@link #b} und Pfad {@link #c} in der Freigabe. */
public final class c_2 {
    public final String a;
    public final String b;
    public final String c;

    public c_2(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("\\\\").append(a);
        if (b != null && !b.isEmpty()) {
            sb.append('\\').append(b);
            if (c != null && !c.isEmpty()) {
                sb.append('\\').append(c);
            }
        }
        return sb.toString();
    }
}
