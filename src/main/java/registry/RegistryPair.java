package registry;

import java.util.HashMap;
import java.util.Map;

/** Eingetragene Primitiv-Konstruktoren (nach ConstructorKey) und Wrapper (nach Primitiv-Klasse). */
public final class RegistryPair {
    public final Map constructors;
    public final Map wrappers;

    public RegistryPair() {
        this(new HashMap(), new HashMap());
    }

    public RegistryPair(Map constructors, Map wrappers) {
        this.constructors = constructors;
        this.wrappers = wrappers;
    }
}
