package S4;

import java.io.ByteArrayOutputStream;

import app.io.MultiHolder;

/** ASN.1-Ausgabestrom in DL-Form über demselben Puffer (DLOutputStream). */
public class i0_2 extends MultiHolder {
    public i0_2(int kind, ByteArrayOutputStream out) {
        super(kind, out);
    }
}
