/*
 * Reads the head table in a fixed field order. It keeps the revision, units per em, part of the
 * bounding box, the checksum adjustment and the loca offset format, and reads past every other
 * field.
 */
package font.truetype;

import binary.ResponseBody;

import java.io.IOException;

public final class HeadTable extends TextWatcherAdapter {
    public int checkSumAdjustment;

    public int fontRevision;

    public short unitsPerEm;

    public short xMin;

    public short yMin;

    public short xMax;
    public short indexToLocFormat;

    public HeadTable(ExportState exportState) {
        super(exportState);
    }

    @Override
    public final void parse(ExportState data, ResponseBody in) throws IOException {
        in.readFixed();
        in.readFixed();
        in.readUnsignedInt();
        in.readUnsignedInt();
        in.readInt();
        this.fontRevision = in.readInt();
        in.readByte();
        in.readByte();
        this.unitsPerEm = in.readShort();
        this.xMin = in.readShort();
        this.yMin = in.readShort();
        this.xMax = in.readShort();
        this.checkSumAdjustment = in.readInt();
        in.readInt();
        in.readShort();
        // LocaTable reads this value to choose how to decode offsets and throws if no head table
        // is present, so head must be parsed before loca.
        this.indexToLocFormat = in.readShort();
        in.readShort();
        this.initialized = true;
    }
}
