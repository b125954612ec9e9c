/*
 * Wraps a Java class as a c_2 container. Equality depends only on the wrapped class and hashCode
 * uses that class's hash, so separate wrappers of one class act as the same key.
 */
package app.i18n.model;

public final class i_2 implements c_2 {
    public final Class jClass;

    public i_2(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public final Class getJClass() {
        return jClass;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof i_2) {
            Class otherClass = ((i_2) other).jClass;
            if (g.a(this.jClass, otherClass)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return jClass.hashCode();
    }

    @Override
    public final String toString() {
        return jClass + " (Kotlin reflection is not available)";
    }
}
