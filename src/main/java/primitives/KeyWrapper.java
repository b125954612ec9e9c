package primitives;

import java.util.Arrays;

/** Bytefolge mit inhaltlicher Gleichheit, als Schlüssel einer Map (Ausgabe-Präfix eines Schlüssels). */
public class KeyWrapper {
    public final byte[] bytes;

    public KeyWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyWrapper && Arrays.equals(bytes, ((KeyWrapper) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
