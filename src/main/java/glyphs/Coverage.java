package glyphs;

import java.util.Arrays;

/**
 * A GSUB coverage table: format 1 lists the glyphs, format 2 gives ranges (start, end and the
 * coverage index of start in starts, ends and indices).
 */
public final class Coverage {
    public final int format;
    public final int[] glyphs;
    public final int[] starts;
    public final int[] ends;
    public final int[] indices;

    public Coverage(int[] glyphs) {
        this(1, glyphs, null, null, null);
    }

    public Coverage(int[] starts, int[] ends, int[] indices) {
        this(2, null, starts, ends, indices);
    }

    private Coverage(int format, int[] glyphs, int[] starts, int[] ends, int[] indices) {
        this.format = format;
        this.glyphs = glyphs;
        this.starts = starts;
        this.ends = ends;
        this.indices = indices;
    }

    /** The coverage index of the glyph, or a negative number if the table does not cover it. */
    public int indexOf(int glyph) {
        if (format == 1) return Arrays.binarySearch(glyphs, glyph);
        for (int i = 0; i < starts.length; i++) {
            if (glyph >= starts[i] && glyph <= ends[i]) return indices[i] + glyph - starts[i];
        }
        return -1;
    }
}
