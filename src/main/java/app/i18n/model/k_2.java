package app.i18n.model;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/** kotlin.jvm.internal.Reflection under its obfuscated name: a is getOrCreateKotlinClass. */
public final class k_2 implements c_2 {
    private final KClass<?> kClass;

    private k_2(KClass<?> kClass) {
        this.kClass = kClass;
    }

    public static c_2 a(Class jClass) {
        return new k_2(Reflection.getOrCreateKotlinClass(jClass));
    }

    @Override
    public Class<?> getJClass() {
        return ((ClassBasedDeclarationContainer) kClass).getJClass();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof k_2 && kClass.equals(((k_2) other).kClass);
    }

    @Override
    public int hashCode() {
        return kClass.hashCode();
    }

    @Override
    public String toString() {
        return kClass.toString();
    }
}
