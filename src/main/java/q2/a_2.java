package q2;

import com.hierynomus.protocol.commons.buffer.Buffer;

/** Ein Puffer hatte nicht genug Daten. */
public class a_2 extends Buffer.BufferException {
    public a_2(String message) {
        super(message);
    }
}
