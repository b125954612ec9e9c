package font.truetype;

import binary.ResponseBody;

import java.io.IOException;

/** A table of a TrueType font (fontbox TTFTable): where it lies in the font and whether it is read. */
public abstract class TextWatcherAdapter {
    protected final ExportState font;
    public boolean initialized;
    public long offset;
    public long length;

    protected TextWatcherAdapter(ExportState font) {
        this.font = font;
    }

    /** Reads the table from in, which stands at its first byte. */
    public abstract void parse(ExportState data, ResponseBody in) throws IOException;
}
