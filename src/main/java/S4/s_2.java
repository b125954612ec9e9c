package S4;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;

import app.io.MultiHolder;

/** Ein ASN.1-Grundwert (org.bouncycastle.asn1.ASN1Primitive), schreibbar in einen ASN.1-Ausgabestrom. */
public class s_2 implements f_2 {
    public final ASN1Primitive primitive;

    public s_2(ASN1Primitive primitive) {
        this.primitive = primitive;
    }

    @Override
    public s_2 e() {
        return this;
    }

    /** Schreibt die Kodierung; ohne withTag fehlen die Kennungs-Bytes vorn. */
    public void l(MultiHolder out, boolean withTag) throws IOException {
        byte[] encoded = primitive.getEncoded();
        int start = 0;
        if (!withTag) {
            start = 1;
            if ((encoded[0] & 0x1f) == 0x1f) {
                while ((encoded[start] & 0x80) != 0) {
                    start++;
                }
                start++;
            }
        }
        out.writeBytes(encoded, start, encoded.length - start);
    }
}
