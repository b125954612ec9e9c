package glyphs;

import com.tom_roush.fontbox.ttf.CmapLookup;

import java.util.ArrayList;
import java.util.List;

/** A font's character map: fontbox's cmap subtable. */
public final class CmapTable implements GlyphLookup {
    public final CmapLookup cmap;

    public CmapTable(CmapLookup cmap) {
        this.cmap = cmap;
    }

    @Override
    public int glyphIdOf(int codePoint) {
        return cmap.getGlyphId(codePoint);
    }

    @Override
    public ArrayList charCodesOf(int glyphId) {
        List<Integer> codes = cmap.getCharCodes(glyphId);
        return codes == null ? null : new ArrayList<>(codes);
    }
}
