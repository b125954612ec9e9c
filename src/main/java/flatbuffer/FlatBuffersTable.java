package flatbuffer;

import java.nio.ByteBuffer;

/** A FlatBuffers table: buffer holds it, position is where it starts. */
public class FlatBuffersTable {
    public int position;
    public Object buffer;

    public FlatBuffersTable(int position, ByteBuffer buffer) {
        this.position = position;
        this.buffer = buffer;
    }

    /** The field's offset from the table start, or 0 when the field is absent. */
    public int offset(int vtableOffset) {
        ByteBuffer bb = (ByteBuffer) buffer;
        int vtable = position - bb.getInt(position);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }

    /** The start of the vector the field at the given offset points to. */
    public int vector(int fieldOffset) {
        ByteBuffer bb = (ByteBuffer) buffer;
        int at = fieldOffset + position;
        return at + bb.getInt(at) + 4;
    }

    public int vectorLength(int fieldOffset) {
        ByteBuffer bb = (ByteBuffer) buffer;
        int at = fieldOffset + position;
        return bb.getInt(at + bb.getInt(at));
    }
}
