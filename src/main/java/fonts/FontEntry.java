package fonts;

import androidx.core.provider.FontsContractCompat;

/** FontsContractCompat.FontInfo: info is the real entry; weight and italic pick the best match. */
public final class FontEntry {
    public final FontsContractCompat.FontInfo info;
    public final int weight;
    public final boolean italic;

    public FontEntry(FontsContractCompat.FontInfo info) {
        this.info = info;
        this.weight = info.getWeight();
        this.italic = info.isItalic();
    }
}
