/*
 * Pairs a long with an Object whose meaning depends on the methods used. The bit-set methods read
 * bits as 64 flags and extra as the next BitVector in a chain, so index 64 and above moves one
 * node down. acceptLocation reads them as a reference time and the best Location so far, and
 * readBytes as a byte position and a list of 512-byte chunks. readHeaders reads them as a
 * remaining line budget and a Source. Mixing these uses on one instance makes the casts on extra
 * fail.
 */
package app.export;

import android.location.Location;

import okhttp3.Headers;
import http.HeadersBuilder;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import stream.Source;

public final class BitVector {
    /**
     * Fixed at construction; only toString and the int constructor read it.
     */
    public final int kind;
    public Object extra;
    public long bits;

    /**
     * Only kind 4 sets bits, and to 0, which a new long already holds. Extra stays null for every
     * kind here.
     */
    public BitVector(int i) {
        this.kind = i;
        switch (i) {
            case 4:
                this.bits = 0L;
                return;
            default:
                return;
        }
    }

    public BitVector(long l, long[] lArr) {
        this.kind = 0;
        this.bits = l;
        this.extra = lArr;
    }

    public BitVector(long l) {
        this.kind = 1;
        this.bits = l;
    }

    /**
     * The line budget for readHeaders starts at 262144 (256 × 1024).
     */
    public BitVector(Source source) {
        this.kind = 2;
        this.extra = source;
        this.bits = 262144L;
    }

    /**
     * Bits past 63 go to the next node. With no next node they are already clear, so no node is
     * created.
     */
    public void clearBit(int bitIndex) {
        if (bitIndex >= 64) {
            BitVector extendedBitVector = (BitVector) this.extra;
            if (extendedBitVector != null) {
                extendedBitVector.clearBit(bitIndex - 64);
            }
        } else {
            bits &= ~(1L << bitIndex);
        }
    }

    public void clearAll() {
        bits = 0L;
        BitVector extendedBitVector = (BitVector) this.extra;
        if (extendedBitVector != null) {
            extendedBitVector.clearAll();
        }
    }

    /**
     * Creates chain nodes as needed: setBit(130) goes two nodes down and sets bit 2 there.
     */
    public void setBit(int bitIndex) {
        if (bitIndex >= 64) {
            ensureExtra();
            BitVector extendedBitVector = (BitVector) this.extra;
            extendedBitVector.setBit(bitIndex - 64);
        } else {
            bits |= (1L << bitIndex);
        }
    }

    /**
     * New nodes are kind 4, so toString prints the whole chain.
     */
    public void ensureExtra() {
        if (extra == null) {
            extra = new BitVector(4);
        }
    }

    /**
     * Counts set bits strictly below bitIndex across the chain. With bits 0, 3 and 70 set,
     * rankOf(71) is 2 plus the next node's rankOf(7), which is 1, so 3.
     */
    public int rankOf(int bitIndex) {
        if (extra == null) {
            // Java masks shift distances to 6 bits, so 1L << 64 would be 1 and the mask 0; large
            // indexes therefore count the whole word instead.
            if (bitIndex >= 64) {
                return Long.bitCount(bits);
            }
            return Long.bitCount(bits & ((1L << bitIndex) - 1));
        }
        if (bitIndex < 64) {
            return Long.bitCount(bits & ((1L << bitIndex) - 1));
        }
        BitVector extendedBitVector = (BitVector) extra;
        return extendedBitVector.rankOf(bitIndex - 64) + Long.bitCount(bits);
    }

    /**
     * An index past 63 creates an empty next node when none exists, so even a read can lengthen
     * the chain.
     */
    public boolean getBit(int bitIndex) {
        if (bitIndex >= 64) {
            ensureExtra();
            BitVector extendedBitVector = (BitVector) this.extra;
            return extendedBitVector.getBit(bitIndex - 64);
        }
        return (bits & (1L << bitIndex)) != 0L;
    }

    /**
     * Shifts the bits at and above bitIndex up by one and stores value at bitIndex; the old bit 63
     * carries into the next node. For bits 0b101, insertBit(1, true) gives 0b1011.
     */
    public void insertBit(int bitIndex, boolean value) {
        if (bitIndex >= 64) {
            ensureExtra();
            BitVector extendedBitVector = (BitVector) this.extra;
            extendedBitVector.insertBit(bitIndex - 64, value);
            return;
        }
        long currentBits = bits;
        // Read before the shift, which pushes this bit out of the word.
        boolean wasMsbSet = (currentBits >>> 63) != 0;
        long mask = (1L << bitIndex) - 1L;
        bits = (currentBits & mask) | ((currentBits & ~mask) << 1);
        if (value) {
            setBit(bitIndex);
        } else {
            clearBit(bitIndex);
        }
        // An existing next node is shifted even when the carried bit is 0, so the whole chain
        // moves up together.
        if (wasMsbSet || extra != null) {
            ensureExtra();
            BitVector extendedBitVector = (BitVector) this.extra;
            extendedBitVector.insertBit(0, wasMsbSet);
        }
    }

    /**
     * Rejects null and fixes more than 30000 ms older than bits: with bits = 100000, time 69999
     * fails and 70000 passes. The first fix, or a more accurate one, becomes the best fix, and a
     * fix with accuracy beats one without. The return is true only for an accuracy of at most 100
     * m, so the first fix at 150 m is stored yet gives false.
     */
    public boolean acceptLocation(Location location) {
        Location currentBestLocation;
        if (location == null || location.getTime() < bits - 30000) {
            return false;
        }
        currentBestLocation = (Location) extra;
        if (currentBestLocation == null || (location.hasAccuracy() && (!currentBestLocation.hasAccuracy() || location.getAccuracy() < currentBestLocation.getAccuracy()))) {
            extra = location;
        }
        return location.hasAccuracy() && location.getAccuracy() <= 100.0;
    }

    /**
     * Stores up to i bytes from the stream at the byte position in bits, growing the chunk list
     * first so the whole range fits. With bits 500 and i 30, the end is 530 and chunks 0 and 1 are
     * needed; 12 bytes go to chunk 0 at offset 500 and 18 to chunk 1.
     */
    public int readBytes(InputStream inputStream, int i) throws IOException {
        if (i <= 0) {
            return 0;
        }
        long j = bits;
        long end = j + i;
        ArrayList arrayList = (ArrayList) extra;
        // Index of the last chunk touched, minus the current count, plus one; a value of zero or
        // less adds nothing.
        int requiredSize = (int) ((end - 1 >> 9) - arrayList.size() + 1);
        for (int i3 = 0; i3 < requiredSize; i3++) {
            arrayList.add(new byte[512]);
        }
        // Advanced up front for the whole request and rolled back below if the stream ends early.
        bits = end;
        int currentIndex = (int) (j >> 9);
        int offset = (int) (j & 511);
        int totalRead = 0;
        while (i > 0) {
            byte[] currentArray = (byte[]) arrayList.get(currentIndex);
            int writeLength = Math.min(512 - offset, i);
            i -= writeLength;
            totalRead += writeLength;
            while (writeLength > 0) {
                int bytesRead = inputStream.read(currentArray, offset, writeLength);
                // End of stream: the unread part of this chunk and all later ones is subtracted,
                // so bits equals the old position plus the bytes stored, which is also the return
                // value. Chunks added for the unread tail stay in the list.
                if (bytesRead < 0) {
                    bits -= i + writeLength;
                    totalRead -= writeLength;
                    return totalRead;
                }
                writeLength -= bytesRead;
                offset += bytesRead;
            }
            currentIndex++;
            offset = 0;
        }
        return totalRead;
    }

    /**
     * Returns the removed bit, shifts the bits above it down by one and pulls bit 0 of the next
     * node up into bit 63.
     */
    public boolean removeBit(int bitIndex) {
        if (bitIndex >= 64) {
            ensureExtra();
            return ((BitVector) this.extra).removeBit(bitIndex - 64);
        }
        long mask = 1L << bitIndex;
        long currentBits = bits;
        boolean bitValue = (currentBits & mask) != 0;
        currentBits &= ~mask;
        bits = currentBits;
        long fillMask = mask - 1L;
        // The removed bit was cleared and the bits below it masked off, so the bit the rotation
        // wraps into position 63 is 0; the rotation acts as an unsigned shift of the upper part.
        bits = (currentBits & fillMask) | Long.rotateRight(currentBits & ~fillMask, 1);
        BitVector extendedBitVector = (BitVector) this.extra;
        if (extendedBitVector != null) {
            // Moves the next node's bit 0 up here, then removes it there, which shifts that node
            // the same way in turn.
            if (extendedBitVector.getBit(0)) {
                setBit(63);
            }
            extendedBitVector.removeBit(0);
        }
        return bitValue;
    }

    /**
     * Reads lines with the remaining budget in bits as the limit, taking each line's length off
     * the budget, until an empty line ends the block. Each value is passed on exactly as it
     * appears after the split: "Host: a" gives the name "Host" and the value " a".
     */
    public Headers readHeaders() throws EOFException {
        HeadersBuilder builder = new HeadersBuilder();
        while (true) {
            String headerLine = ((Source) extra).readLine(bits);
            bits -= headerLine.length();
            if (headerLine.length() == 0) break;
            // Searching from index 1 keeps a leading colon in the name: ":path:x" gives ":path"
            // and "x".
            int colonIndex = headerLine.indexOf(':', 1);
            if (colonIndex != -1) {
                String name = headerLine.substring(0, colonIndex);
                String value = headerLine.substring(colonIndex + 1, headerLine.length());
                builder.add(name, value);
            } else if (headerLine.charAt(0) == ':') {
                String value = headerLine.substring(1, headerLine.length());
                builder.add("", value);
            } else {
                builder.add("", headerLine);
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // Kind 4 prints from the farthest node down to this one, separated by "xx". toBinaryString
        // drops leading zeros, so bits 5 with a next node of 1 prints "1xx101".
        switch (this.kind) {
            case 4:
                if (extra == null) {
                    return Long.toBinaryString(bits);
                }
                return ((BitVector) extra).toString() + "xx" + Long.toBinaryString(bits);
            default:
                return super.toString();
        }
    }
}
