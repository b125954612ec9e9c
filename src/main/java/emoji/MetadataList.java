package emoji;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import flatbuffer.FlatBuffersTable;

/** The emoji font's metadata list (FlatBuffers root table); field 6 is the item vector. */
public final class MetadataList extends FlatBuffersTable {
    public MetadataList(ByteBuffer buffer) {
        super(0, buffer);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        position = buffer.getInt(buffer.position()) + buffer.position();
    }

    /** The metadata item at index. */
    public FlatBuffersTable item(int index) {
        ByteBuffer bb = (ByteBuffer) buffer;
        int at = vector(offset(6)) + index * 4;
        return new FlatBuffersTable(at + bb.getInt(at), bb);
    }
}
