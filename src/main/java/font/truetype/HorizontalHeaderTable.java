/*
 * Reads the hhea table, reading past each field in order and keeping only numberOfHMetrics, which
 * HmtxTable uses to size its arrays.
 */
package font.truetype;

import binary.ResponseBody;

import java.io.IOException;

public final class HorizontalHeaderTable extends TextWatcherAdapter {
    public int numberOfHMetrics;

    public HorizontalHeaderTable(ExportState exportState) {
        super(exportState);
    }

    @Override
    public final void parse(ExportState data, ResponseBody in) throws IOException {
        in.readFixed();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readInt();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readShort();
        in.readShort();
        // This count is the last value read, so each earlier read must stay in place to keep the
        // stream aligned on it.
        this.numberOfHMetrics = in.readInt();
        this.initialized = true;
    }
}
