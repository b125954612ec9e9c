package app.i18n.model;

// A function object that knows how many parameters it takes
public interface e_2 extends P3.a_2 {
    /**
     * m_2.isFunctionOfArity reads this value before falling back to checks by interface type.
     */
    int getArity();
}
