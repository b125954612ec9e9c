package app.asn1;

import org.bouncycastle.asn1.ASN1TaggedObject;

/** Klasse und Nummer der Kennung eines markierten ASN.1-Werts (64 APPLICATION, 128 CONTEXT, 192 PRIVATE). */
public final class ASN1Tag {
    public final int tagClass;
    public final int tagNo;

    public ASN1Tag(int tagClass, int tagNo) {
        this.tagClass = tagClass;
        this.tagNo = tagNo;
    }

    public static ASN1Tag of(ASN1TaggedObject tagged) {
        return new ASN1Tag(tagged.getTagClass(), tagged.getTagNo());
    }
}
