package app.i18n.model;

import java.util.Collection;
import kotlin.jvm.KotlinReflectionNotSupportedError;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.reflect.KCallable;

/** kotlin.reflect.KDeclarationContainer (class based) under its obfuscated name. */
public interface c_2 extends ClassBasedDeclarationContainer {
    /** Without kotlin-reflect there are no members to list, as in kotlin's own ClassReference. */
    @Override
    default Collection<KCallable<?>> getMembers() {
        throw new KotlinReflectionNotSupportedError();
    }
}
