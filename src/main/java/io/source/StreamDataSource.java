/*
 * Exposes a BufferedStream as a read-only DataSource, sizing every answer by source.available();
 * source has no constructor and must be assigned before any call.
 */
package io.source;

import java.io.IOException;

import smb.SmbException;

import stream.BufferedStream;

/**
 * Data source that reads from a buffered stream.
 */
public final class StreamDataSource extends DataSource {

    /** Underlying stream providing the data. */
    public BufferedStream source;

    @Override
    public final void prepareWrite(int questAmount) {
        // Read-only: nothing to prepare.
    }

    @Override
    public final boolean isAvailable() {
        return this.source.available() > 0;
    }

    @Override
    public final int bytesLeft() {
        return source.available();
    }

    @Override
    public final int getChunk(byte[] buffer) throws IOException {
        // Reads at most the buffer length: a 4096-byte buffer with 1000 bytes available asks for
        // 1000, and that requested count is returned.
        int bytesToRead = buffer.length;
        if (source.available() < buffer.length) {
            bytesToRead = (int) source.available();
        }
        try {
            source.read(buffer, bytesToRead);
        } catch (SmbException ex) {
            throw new IOException(ex);
        }
        return bytesToRead;
    }
}
