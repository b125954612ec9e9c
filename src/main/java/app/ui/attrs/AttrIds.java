/*
 * Groups integer attribute ids into named static arrays; the abstract class holds only these
 * constants. Code that reads values by position in one of these arrays depends on its order.
 */
package app.ui.attrs;

public abstract class AttrIds {

    /**
     * Each array here is in ascending order, which Android's styled-attribute lookup expects of
     * the attr arrays passed to it; keep any added id in sorted position.
     */
    public static final int[] toolbarAttrs = {
            16843173,
            16843551,
            16844359,
            2130968623,
            2130969280,
    };

    public static final int[] chipAttrs = {
            2130969153,
            2130969154,
            2130969155,
            2130969156,
            2130969157,
            2130969158,
            2130969159,
            2130969160,
    };

    public static final int[] listAttrs = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969151,
            2130969161,
            2130969162,
            2130969163,
            2130969985,
    };

    public static final int[] textAttrs = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };

    /**
     * Its first id is also the first id of toolbarAttrs.
     */
    public static final int[] rowAttrs = {
            16843173,
            16844052,
    };

}
