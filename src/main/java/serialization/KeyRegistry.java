package serialization;

import java.util.HashMap;
import java.util.Map;

/** Eingetragene Leser und Schreiber für Schlüssel und Parameter, nach ihrem Index. */
public final class KeyRegistry {
    public final Map keySerializers;
    public final Map keyParsers;
    public final Map parametersSerializers;
    public final Map parametersParsers;

    public KeyRegistry() {
        this(new HashMap(), new HashMap(), new HashMap(), new HashMap());
    }

    public KeyRegistry(Map keySerializers, Map keyParsers, Map parametersSerializers, Map parametersParsers) {
        this.keySerializers = keySerializers;
        this.keyParsers = keyParsers;
        this.parametersSerializers = parametersSerializers;
        this.parametersParsers = parametersParsers;
    }
}
