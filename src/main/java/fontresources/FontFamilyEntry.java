package fontresources;

import androidx.core.content.res.FontResourcesParserCompat;

/** FontResourcesParserCompat.FontFamilyFilesResourceEntry: the font files of a font family. */
public final class FontFamilyEntry {
    public final FontResourcesParserCompat.FontFamilyFilesResourceEntry entry;

    public FontFamilyEntry(FontResourcesParserCompat.FontFamilyFilesResourceEntry entry) {
        this.entry = entry;
    }
}
