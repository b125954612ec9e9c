package font.truetype;

import binary.ResponseBody;

import java.io.IOException;
import java.util.HashMap;

/**
 * A TrueType font (fontbox TrueTypeFont): reads the table directory of its data and each known
 * table (head, hhea, hmtx, loca, glyf) when first asked for.
 */
public final class ExportState {
    private final ResponseBody data;
    private final HashMap<String, TextWatcherAdapter> tables = new HashMap<>();
    private long maxpOffset = -1;
    private int numGlyphs = -1;

    public ExportState(ResponseBody data) throws IOException {
        this.data = data;
        data.readFixed();
        int numTables = data.readInt();
        data.readInt();
        data.readInt();
        data.readInt();
        for (int i = 0; i < numTables; i++) {
            String tag = data.readTag();
            data.readUnsignedInt();
            long offset = data.readUnsignedInt();
            long length = data.readUnsignedInt();
            TextWatcherAdapter table = tag.equals("head") ? new HeadTable(this)
                    : tag.equals("hhea") ? new HorizontalHeaderTable(this)
                    : tag.equals("hmtx") ? new HmtxTable(this)
                    : tag.equals("loca") ? new LocaTable(this)
                    : tag.equals("glyf") ? new GlyphTableLoader(this) : null;
            if (tag.equals("maxp")) maxpOffset = offset;
            if (table != null) {
                table.offset = offset;
                table.length = length;
                tables.put(tag, table);
            }
        }
    }

    /** The table under tag, read on first use; null if the font has none. */
    public synchronized TextWatcherAdapter getTable(String tag) throws IOException {
        TextWatcherAdapter table = tables.get(tag);
        if (table != null && !table.initialized) {
            long position = data.getCurrentPosition();
            data.seek(table.offset);
            table.parse(this, data);
            data.seek(position);
        }
        return table;
    }

    public HeadTable getHeadTable() throws IOException {
        return (HeadTable) getTable("head");
    }

    /** The glyph count from the maxp table; 0 if the font has none. */
    public synchronized int getNumGlyphs() throws IOException {
        if (numGlyphs < 0) {
            numGlyphs = 0;
            if (maxpOffset >= 0) {
                long position = data.getCurrentPosition();
                data.seek(maxpOffset);
                data.readFixed();
                numGlyphs = data.readInt();
                data.seek(position);
            }
        }
        return numGlyphs;
    }
}
