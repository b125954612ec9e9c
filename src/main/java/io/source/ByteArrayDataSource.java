package io.source;

/**
 * Data source that wraps a range of a byte array.
 * <p>
 * Provides read-only access to the bytes between the start offset and the given length.
 */
public final class ByteArrayDataSource extends DataSource {
    /** Reference to the backing byte array. Should not be modified. */
    public final byte[] data;
    /** Current read offset within the backing array. */
    public int position;
    /** Number of bytes remaining to read from this source. */
    public int remaining;

    /**
     * Creates a DataSource with custom offset and length.
     *
     * @param data        The source byte array to wrap.
     * @param startOffset The offset within data where this chunk begins.
     * @param length      The number of bytes this chunk contains.
     */
    public ByteArrayDataSource(byte[] data, int startOffset, int length) {
        // offset is always 0 here; position tracks the read point within data instead.
        this.offset = 0L;
        this.data = data;
        this.position = startOffset;
        this.remaining = length;
    }

    @Override
    public final void prepareWrite(int questAmount) {
        // Read-only: nothing to prepare.
    }

    /**
     * {@inheritDoc}
     * @return true if data remains to be read
     */
    @Override
    public final boolean isAvailable() {
        return remaining > 0;
    }

    @Override
    public final int bytesLeft() {
        return remaining;
    }

    @Override
    public final int getChunk(byte[] buffer) {
        // startOffset + length must lie within data, or arraycopy throws
        // IndexOutOfBoundsException. Chunks always fill buffer from index 0. For example, 10 bytes
        // remaining and a 4-byte buffer give 4, 4, 2, then 0.
        int bytesToRead = Math.min(buffer.length, remaining);
        System.arraycopy(data, position, buffer, 0, bytesToRead);
        position += bytesToRead;
        remaining -= bytesToRead;
        return bytesToRead;
    }
}
