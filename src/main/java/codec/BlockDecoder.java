package codec;

/** Liest kodierte Werte. */
public interface BlockDecoder {
}
