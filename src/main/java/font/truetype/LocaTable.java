/*
 * Reads glyph offsets into an array one entry longer than the glyph count, so glyph i spans entry
 * i to entry i+1. The head table's indexToLocFormat picks how each entry is read.
 */
package font.truetype;

import binary.ResponseBody;

import java.io.IOException;

public final class LocaTable extends TextWatcherAdapter {
    public long[] glyphOffsets;

    public LocaTable(ExportState exportState) {
        super(exportState);
    }

    @Override
    public final void parse(ExportState data, ResponseBody in) throws IOException {
        HeadTable head = data.getHeadTable();
        if (head == null) {
            throw new IOException("Could not get head table");
        }
        int size = data.getNumGlyphs() + 1;
        this.glyphOffsets = new long[size];
        short indexToLocFormat = head.indexToLocFormat;
        for (int i = 0; i < size; i++) {
            // Format 0 values are doubled and format 1 values are read unsigned. Any other format
            // throws IOException on the first entry. Example: 3 glyphs read 4 entries.
            if (indexToLocFormat == 0) {
                this.glyphOffsets[i] = in.readInt() * 2;
            } else if (indexToLocFormat != 1) {
                throw new IOException("Error:TTF.loca unknown offset format.");
            } else {
                this.glyphOffsets[i] = in.readUnsignedInt();
            }
        }
        this.initialized = true;
    }
}
