package proto;

/** Präfix-Arten der Schlüsselausgabe (com.google.crypto.tink.proto.OutputPrefixType). */
public final class OutputPrefixType {
    public static final com.google.crypto.tink.proto.OutputPrefixType RAW = com.google.crypto.tink.proto.OutputPrefixType.RAW;

    private OutputPrefixType() {}
}
