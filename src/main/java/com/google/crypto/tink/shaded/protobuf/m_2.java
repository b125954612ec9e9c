package com.google.crypto.tink.shaded.protobuf;

/** Größen kodierter Proto-Felder (CodedOutputStream). */
public final class m_2 {
    private m_2() {}

    /** Bytes einer Varint-Zahl ohne Feldkennung. */
    public static int f0(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }
}
