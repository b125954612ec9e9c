/*
 * Holds what identifies a callable reference and builds a c_2 container for its declaring class on
 * each getOwner call. Subclasses supply computeReflected, and its result goes in the transient
 * reflected field, so serialization leaves it out.
 */
package app.i18n.model;

import java.io.Serializable;

public abstract class CallableReference implements h4.a_2, Serializable {
    public transient h4.a_2 reflected;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public abstract h4.a_2 computeReflected();

    public final c_2 getOwner() {
        Class owner = this.owner;
        c_2 container;
        // Top-level references wrap owner in a new i_2 on every call, while the others get
        // k_2.a(owner).
        if (isTopLevel) {
            container = new i_2(owner);
        } else {
            container = k_2.a(owner);
        }
        return container;
    }
}
