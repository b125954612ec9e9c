package g2;

/** Ein SMB2-Paket: Kopf, Puffer {@link #b} und bei Fehlern die Fehlerdaten {@link #d}. */
public class s_2 {
    public final u_2 header = new u_2();
    public q2.c_2 b;
    public D4.l_2 d;

    public u_2 b() {
        return header;
    }
}
