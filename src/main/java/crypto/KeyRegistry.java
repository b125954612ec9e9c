package crypto;

import java.security.GeneralSecurityException;
import java.util.concurrent.ConcurrentHashMap;

import registry.FactoryRegistration;

/** Verzeichnis der Wrapper je Primitiv-Klasse und der Schlüsseltypen je Schlüssel-Klasse. */
public final class KeyRegistry {
    public static final ConcurrentHashMap<Class, KeyManager> wrappers = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Class, FactoryRegistration> keyTypes = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Class, Boolean> newKeyAllowed = new ConcurrentHashMap<>();

    private KeyRegistry() {}

    /** Ein zweiter Wrapper für dieselbe Primitiv-Klasse muss von derselben Klasse sein. */
    public static synchronized void registerKeyManager(KeyManager manager) throws GeneralSecurityException {
        Class primitiveClass = manager.getPrimitiveClass();
        KeyManager existing = wrappers.get(primitiveClass);
        if (existing != null && !existing.getClass().equals(manager.getClass())) {
            throw new GeneralSecurityException("Attempted overwrite of a registered PrimitiveWrapper for type " + primitiveClass);
        }
        wrappers.put(primitiveClass, manager);
    }

    public static synchronized void registerKeyTypeManager(FactoryRegistration registration, boolean newKeyAllowed)
            throws GeneralSecurityException {
        Class keyClass = registration.keyClass;
        FactoryRegistration existing = keyTypes.get(keyClass);
        if (existing != null && (existing.kind != registration.kind || existing.factories.length != registration.factories.length)) {
            throw new GeneralSecurityException("typeUrl (" + keyClass.getName() + ") is already registered with another key manager");
        }
        keyTypes.put(keyClass, registration);
        KeyRegistry.newKeyAllowed.put(keyClass, newKeyAllowed);
    }
}
