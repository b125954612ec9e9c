package S4;

/** Ein ASN.1-Wert, der sich als {@link s_2} kodieren lässt (ASN1Encodable). */
public interface f_2 {
    s_2 e();
}
