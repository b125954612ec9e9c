package G2;

import com.hierynomus.smbj.share.StatusHandler;

/** Löst SMB-Pfade auf, auch anhand einer Server-Antwort; sagt, welche Status als Erfolg gelten. */
public interface e_2 {
    Object r(I2.b_2 session, g2.s_2 response, B2.c_2 path, d_2 action) throws c_2;

    Object i(I2.b_2 session, B2.c_2 path, d_2 action);

    StatusHandler t();
}
