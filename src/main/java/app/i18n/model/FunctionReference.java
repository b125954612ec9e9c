/*
 * Adds a parameter count to the stored callable identity and gives function references value
 * equality, a hash and a fallback text form. getOwner feeds both equals and hashCode, and toString
 * fills the reflected cache on first use.
 */
package app.i18n.model;

import app.export.AppUtils;

public abstract class FunctionReference extends CallableReference implements e_2, h4.a_2, P3.a_2 {
    public final int arity;
    public final int flags;

    /**
     * Unbound references all get the shared NoReceiver.c marker as receiver, so their receivers
     * compare alike.
     */
    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        this(arity, NoReceiver.c, owner, name, signature, flags);
    }

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        // bit 0 of flags marks a top-level declaration
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
        this.flags = 0;
    }

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final h4.a_2 computeReflected() {
        return this;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof FunctionReference) {
            FunctionReference other = (FunctionReference) o;
            // Every identifying field must match, including arity and receiver. hashCode mixes in
            // only owner, name and signature, so references that differ in arity or receiver may
            // share a hash yet stay unequal.
            return name.equals(other.name) && signature.equals(other.signature) && flags == other.flags
                    && arity == other.arity && g.a(receiver, other.receiver)
                    && getOwner().equals(other.getOwner());
        }
        // never reached: the branch above already handles every FunctionReference
        if (o instanceof FunctionReference) {
            h4.a_2 reflected = this.reflected;
            if (reflected == null) {
                reflected = computeReflected();
                this.reflected = reflected;
            }
            return o.equals(reflected);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (getOwner().hashCode() * 31 + name.hashCode()) * 31 + signature.hashCode();
    }

    @Override
    public final String toString() {
        h4.a_2 reflected = this.reflected;
        if (reflected == null) {
            reflected = computeReflected();
            this.reflected = reflected;
        }
        if (reflected != this) {
            return reflected.toString();
        }
        // Because computeReflected returns this, the cached value is this reference and this
        // fallback is used: the name "<init>" gives the constructor text, and any other name is
        // passed to AppUtils.concatThree between "function " and the suffix.
        return "<init>".equals(name) ? "constructor (Kotlin reflection is not available)"
                : AppUtils.concatThree("function ", name, " (Kotlin reflection is not available)");
    }
}
