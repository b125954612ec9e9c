package t2;

import java.io.IOException;

/** Liest eine Paketart: {@link #k} sagt, ob die Bytes dazu passen. */
public interface a_2 {
    boolean k(byte[] data);

    E1.g read(byte[] data) throws IOException, q2.a_2;
}
