package subst;

import glyphs.Coverage;

/**
 * A single-substitution subtable: format 1 adds delta to the glyph id, format 2 takes the
 * substitute at the coverage index.
 */
public final class SubTable {
    public final Coverage coverage;
    public final int delta;
    public final int[] substitutes;

    public SubTable(Coverage coverage, int delta) {
        this.coverage = coverage;
        this.delta = delta;
        this.substitutes = null;
    }

    public SubTable(Coverage coverage, int[] substitutes) {
        this.coverage = coverage;
        this.delta = 0;
        this.substitutes = substitutes;
    }

    public int substitute(int glyph, int coverageIndex) {
        if (coverageIndex < 0) return glyph;
        if (substitutes == null) return (glyph + delta) & 0xffff;
        return coverageIndex < substitutes.length ? substitutes[coverageIndex] : glyph;
    }
}
