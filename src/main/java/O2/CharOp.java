package O2;

import java.util.Arrays;

/** A Type 1 charstring command (fontbox CharStringCommand): one byte, or 12 and a second byte. */
public final class CharOp {
    public final Key key;

    public CharOp(int b0) {
        key = new Key(new int[] {b0});
    }

    public CharOp(int b0, int b1) {
        key = new Key(new int[] {b0, b1});
    }

    @Override
    public String toString() {
        return key.toString();
    }

    public static final class Key {
        public final int[] values;

        public Key(int[] values) {
            this.values = values;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && Arrays.equals(values, ((Key) o).values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }

        @Override
        public String toString() {
            return Arrays.toString(values);
        }
    }
}
