/*
 * Stores a fixed parameter count for a function object, reports it through getArity, and takes its
 * text form from l_2.a.
 */
package app.i18n.model;

import java.io.Serializable;

public abstract class Lambda implements e_2, Serializable {
    public final int arity;

    public Lambda(int arity) {
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return arity;
    }

    @Override
    public final String toString() {
        String s = l_2.a(this);
        g.d(s, "renderLambdaToString(...)");
        return s;
    }
}
