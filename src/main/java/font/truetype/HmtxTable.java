/*
 * Reads horizontal metrics: numberOfHMetrics pairs of advance width and left side bearing, with
 * the count taken from the already-parsed hhea table, followed by extra left bearings for the rest
 * of the glyphs.
 */
package font.truetype;

import binary.ResponseBody;

import java.io.IOException;

public final class HmtxTable extends TextWatcherAdapter {
    public int[] advanceWidths;
    public short[] leftSideBearings;
    public int metricCount;

    public short[] leftBearings;

    public HmtxTable(ExportState exportState) {
        super(exportState);
    }

    @Override
    public final void parse(ExportState data, ResponseBody in) throws IOException {
        HorizontalHeaderTable hhead = (HorizontalHeaderTable) data.getTable("hhea");
        // hhea must be parsed before this table; without it parsing stops with an IOException.
        if (hhead == null) {
            throw new IOException("Could not get hmtx table");
        }
        this.metricCount = hhead.numberOfHMetrics;
        // The count must be non-negative and fit in the table at 4 bytes per entry; the long cast
        // keeps the product from overflowing. Example: a length of 400 allows at most 100 metrics.
        if (this.metricCount < 0 || (long) this.metricCount * 4 > length) {
            throw new IOException("Invalid number of horizontal metrics: " + this.metricCount);
        }
        int numGlyphs = data.getNumGlyphs();
        this.advanceWidths = new int[this.metricCount];
        this.leftSideBearings = new short[this.metricCount];
        int hmtxReadProcessed = 0;
        for (int i = 0; i < this.metricCount; i++) {
            this.advanceWidths[i] = in.readInt();
            this.leftSideBearings[i] = in.readShort();
            hmtxReadProcessed += 4;
        }
        // When the glyph count is smaller than the metric count, remaining is negative and the
        // full glyph count sizes leftBearings. Example: 10 glyphs and 12 metrics give 10 slots.
        int remaining = numGlyphs - this.metricCount;
        if (remaining >= 0) {
            numGlyphs = remaining;
        }
        this.leftBearings = new short[numGlyphs];
        // Bearings are only read while the table still has bytes left.
        if (hmtxReadProcessed < length) {
            for (int i = 0; i < numGlyphs; i++) {
                if (hmtxReadProcessed < length) {
                    this.leftBearings[i] = in.readShort();
                    hmtxReadProcessed += 2;
                }
            }
        }
        this.initialized = true;
    }
}
