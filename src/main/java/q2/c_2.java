package q2;

/** Lesepuffer eines Pakets; {@link #c} ist die Leseposition. */
public final class c_2 {
    public final byte[] data;
    public int c;

    public c_2(byte[] data) {
        this.data = data;
    }

    public void p(byte[] target, int length) throws a_2 {
        if (c + length > data.length) {
            throw new a_2("Underflow");
        }
        System.arraycopy(data, c, target, 0, length);
        c += length;
    }
}
