package S4;

import java.io.ByteArrayOutputStream;

import app.io.MultiHolder;

/** ASN.1-Ausgabestrom in DER-Form über demselben Puffer (DEROutputStream). */
public class W_2 extends MultiHolder {
    public W_2(int kind, ByteArrayOutputStream out) {
        super(kind, out);
    }
}
