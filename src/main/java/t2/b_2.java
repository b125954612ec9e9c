package t2;

import com.hierynomus.protocol.transport.TransportException;

/** Fehler bei der Übertragung. */
public class b_2 extends TransportException {
    public b_2(String message) {
        super(message);
    }
}
