package Q1;

import secret.SecretBytes;

/** Erzeugt {@link SecretBytes} aus einer Kopie der Bytes. */
public final class a_2 {
    private a_2() {}

    public static SecretBytes a(byte[] bytes) {
        return SecretBytes.copyFrom(bytes);
    }
}
