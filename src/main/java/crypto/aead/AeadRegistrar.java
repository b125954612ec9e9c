/*
 * Class loading runs a static block that checks a one-entry factory array for duplicate primitive
 * classes. It then registers PrefixedAeadKeyManager with KeyRegistry. Unless FlagHolder's
 * registration flag is set, it also registers a FactoryRegistration over AeadProtos. A
 * GeneralSecurityException from either registration is rethrown as ExceptionInInitializerError,
 * which makes the class fail to initialize.
 */
package crypto.aead;

import crypto.Aead;
import crypto.KeyRegistry;

import registry.FactoryRegistration;
import registry.PrimitiveFactory;

import flags.FlagHolder;

import proto.AeadProtos;

import support.Lists;

import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;

/**
 * Registriert beim Laden der Klasse den Wrapper für {@link Aead} und,
 * sofern nicht abgeschaltet, den zugehörigen Schlüsseltyp.
 */
public abstract class AeadRegistrar {
    public static final int ID = 0;

    static {
        // Prüft die Fabriken wie der KeyTypeManager auf doppelte Primitive.
        PrimitiveFactory[] factories = {new PrimitiveFactory(9, Aead.class)};
        HashMap map = new HashMap<>();
        PrimitiveFactory factory = factories[0];
        boolean containsKey = map.containsKey(factory.primitiveClass);
        Class primitiveClass = factory.primitiveClass;
        if (containsKey) {
            String message = Lists.appendClassName(primitiveClass,
                    new StringBuilder("KeyTypeManager constructed with duplicate factories for primitive "));
            throw new IllegalArgumentException(message);
        }
        map.put(primitiveClass, factory);
        Class firstPrimitiveClass = factories[0].primitiveClass;
        Collections.unmodifiableMap(map);
        try {
            KeyRegistry.registerKeyManager(PrefixedAeadKeyManager.INSTANCE);
            // The flag is read once while the class loads, so changing it later registers nothing.
            if (!FlagHolder.registrationDisabled.get()) {
                PrimitiveFactory[] keyFactories = {new PrimitiveFactory(9, Aead.class)};
                KeyRegistry.registerKeyTypeManager(
                        new FactoryRegistration(AeadProtos.class, keyFactories, 8), true);
            }
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
