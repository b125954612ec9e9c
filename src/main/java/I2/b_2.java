package I2;

import com.hierynomus.smbj.session.Session;

/** Die Sitzung, in der ein Pfad aufgelöst wird. */
public final class b_2 {
    public final Session session;

    public b_2(Session session) {
        this.session = session;
    }
}
