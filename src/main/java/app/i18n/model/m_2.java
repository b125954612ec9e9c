/*
 * Run-time check that an object is a two-parameter function, otherwise a ClassCastException naming
 * its class.
 */
package app.i18n.model;

import c4.p_2;

public abstract class m_2 {
    // Throws a ClassCastException unless o is null or a function taking two parameters
    public static void a(Object o) {
        if (o != null && !isFunctionOfArity(2, o)) {
            String message = o.getClass().getName().concat(" cannot be cast to kotlin.jvm.functions.Function2");
            ClassCastException e = new ClassCastException(message);
            g.g(e, m_2.class.getName());
            throw e;
        }
    }

    /**
     * The object must implement P3.a_2. An e_2 reports its own arity, while c4.a_2, c4.l_2, p_2
     * and t0.a_2 count as 0, 1, 2 and 4, and anything else counts as -1.
     */
    public static boolean isFunctionOfArity(int arity, Object o) {
        return o instanceof P3.a_2 && (o instanceof e_2 ? ((e_2) o).getArity()
                : o instanceof c4.a_2 ? 0
                : o instanceof c4.l_2 ? 1 : o instanceof p_2 ? 2 : o instanceof t0.a_2 ? 4 : -1) == arity;
    }
}
