package glyphs;

import java.util.ArrayList;

/** Maps characters to glyph ids and back (fontbox CmapLookup). */
public interface GlyphLookup {
    int glyphIdOf(int codePoint);

    ArrayList charCodesOf(int glyphId);
}
