package serialization;

/** Marke für Parameter in Proto-Form (ProtoParametersSerialization). */
public final class SecondKeyType {
    private SecondKeyType() {}
}
