package io.source;

/**
 * Data source that provides no data.
 */
public final class EmptyDataSource extends DataSource {
    /**
     * Creates a DataSource that never provides any data.
     */
    public EmptyDataSource() {
        this.offset = 0L;
    }

    @Override
    public final void prepareWrite(int questAmount) {
        // Read-only: nothing to prepare.
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final int bytesLeft() {
        return 0;
    }

    @Override
    public final int getChunk(byte[] buffer) {
        // buffer is left untouched. isAvailable is always false, so a read loop guarded by it ends
        // at once.
        return 0;
    }
}
