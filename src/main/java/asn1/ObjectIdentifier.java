package asn1;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/** Ein Objektbezeichner (ASN1ObjectIdentifier); mit gesetztem {@link #out} auch Schreiber für Texte. */
public class ObjectIdentifier extends ASN1ObjectIdentifier {
    public DataOutputStream out;

    public ObjectIdentifier(String identifier) {
        super(identifier);
    }

    public boolean matches(ASN1ObjectIdentifier other) {
        return equals(other);
    }

    public String name() {
        return getId();
    }

    /** Schreibt den Text in modifiziertem UTF-8 mit Längenangabe (DataOutput.writeUTF). */
    public void writeString(String text) {
        try {
            out.writeUTF(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
