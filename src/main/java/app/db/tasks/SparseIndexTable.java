/*
 * Each method reads the two untyped fields as a different pair of types, so an instance only suits
 * the methods that match what was stored. clear, ensureCapacity, insertGap and removeRange use an
 * int[] of slots filled with -1 plus an ArrayList of SpanItem positions. decodeHex uses a byte
 * table in entries, and getProperty uses a HashMap. apply uses an SmbPath and a delegate
 * PathResolver, and getAll uses a database in slots. A mismatched use fails with
 * ClassCastException at the cast.
 */
package app.db.tasks;

import app.core.PropertyUnavailableException;
import app.dfs.DfsResolver;
import app.dfs.PathResolver;
import app.smb.SmbPath;
import app.util3.AppUtils;
import app.widget.SpanItem;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Holds two untyped slots whose contents depend on the method in use: a position table with
 * its span items, a hex lookup table, a property map, a path resolver or a database.
 */
public final class SparseIndexTable implements PathResolver {
    public Object slots;
    public Object entries;

    /**
     * Every slot is reset to -1, but the span list is dropped, not emptied, so later gap and range
     * calls skip position updates until entries is set again.
     */
    public void clear() {
        int[] values = (int[]) slots;
        if (values != null) {
            Arrays.fill(values, -1);
        }
        entries = null;
    }

    @Override
    public Object apply(SmbPath target) {
        DfsResolver.logger.log((SmbPath) slots, target, "DFS resolved {} -> {}");
        return ((PathResolver) entries).apply(target);
    }

    public byte[] decodeHex(int offset, int length, String obj) // decodes a hex string
            throws IOException {
        // Comparing offset with obj.length() - length, not offset + length with obj.length(),
        // keeps the check free of int overflow.
        if (offset >= 0 && length >= 0 && offset <= obj.length() - length) {
            if ((length & 1) != 0) {
                throw new IOException("a hexadecimal encoding must have an even number of characters");
            } else {
                int k = length >>> 1;
                byte[] b = new byte[k];

                for (int index = 0; index < k; index++) {
                    byte[] table = (byte[]) entries;
                    byte b1 = table[obj.charAt(offset)];
                    // Each character indexes the table directly, so a code beyond its length
                    // throws ArrayIndexOutOfBoundsException. A negative entry in either nibble is
                    // sign-extended and makes b2 negative, which is then rejected. Example:
                    // entries 1 and 15 give 15 | 16 = 31.
                    int b2 = table[obj.charAt(offset + 1)] | b1 << 4;
                    offset += 2;
                    if (b2 < 0) {
                        throw new IOException("invalid characters encountered in Hex string");
                    }
                    b[index] = (byte) b2;
                }
                return b;
            }
        } else {
            throw new IndexOutOfBoundsException("invalid offset and/or length specified");
        }
    }

    // Grows the slot array so that the given index fits; new slots are set to -1.
    public void ensureCapacity(int capacity) {
        int[] oldValues = (int[]) slots;
        if (oldValues == null) {
            // A first call allocates at least 11 slots; capacity 3 gives max(3, 10) + 1 = 11, and
            // capacity 30 on an 11-slot array doubles to 22 and then 44.
            int[] newValues = new int[Math.max(capacity, 10) + 1];
            slots = newValues;
            Arrays.fill(newValues, -1);
        } else if (capacity >= oldValues.length) {
            int newLength;
            for (newLength = oldValues.length; newLength <= capacity; newLength *= 2) ;
            int[] newValues = new int[newLength];
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            slots = newValues;
            Arrays.fill(newValues, oldValues.length, newValues.length, -1);
        }
    }

    public Object getProperty(String name) {

        HashMap map = (HashMap) entries;
        // A key mapped to null returns null, while a missing key throws.
        if (map.containsKey(name)) {
            return map.get(name);
        }
        throw new PropertyUnavailableException(app.export.AppUtils.concatThree("The property ", name, " is not available in this runtime"));
    }

    public List getAll() {
        LedgerQuery query = new LedgerQuery(25);
        return (List) AppUtils.runInDatabase((AppDatabase_Impl) slots, true, false, query);
    }

    @SuppressWarnings("unchecked")
    // Inserts "length" free slots into the array at "index".
    public void insertGap(int index, int length) {
        if (slots != null && index < ((int[]) slots).length) {
            // Apart from this growth the array keeps its length, so the copy shifts slots right
            // within it and the last length slots are overwritten. Example: index 2 and length 3
            // move slot 2 to 5 and set slots 2 to 4 to -1.
            ensureCapacity(index + length);
            int[] indices = (int[]) slots;
            int target = index + length;
            System.arraycopy(indices, index, indices, target, indices.length - index - length);
            Arrays.fill((int[]) slots, index, target, -1);

            if (entries != null) {
                for (int i = ((ArrayList) entries).size() - 1; i >= 0; i--) {
                    SpanItem mapping = ((ArrayList<SpanItem>) (ArrayList<?>) entries).get(i);
                    if (mapping.position >= index) {
                        mapping.position += length;
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    // Removes "j" slots from the array at position "i".
    public void removeRange(int i, int j) {
        if (slots != null && i < ((int[]) slots).length) {
            int k = i + j;
            // Growing to fit index i + j keeps the copy's source position k inside the array.
            ensureCapacity(k);
            int[] indices = (int[]) slots;
            System.arraycopy(indices, k, indices, i, indices.length - i - j);
            Arrays.fill((int[]) slots, ((int[]) slots).length - j, ((int[]) slots).length, -1);
            if (entries != null) {
                for (int i1 = ((ArrayList) entries).size() - 1; i1 >= 0; i1--) {
                    SpanItem k1 = ((ArrayList<SpanItem>) (ArrayList<?>) entries).get(i1);
                    // Items inside the removed range are dropped and later ones shift down; for i
                    // 2 and j 3, items at 2 to 4 go and one at 7 moves to 4. Walking backwards
                    // keeps a removal from skipping the next item.
                    if (k1.position >= i) {
                        if (k1.position < k) {
                            ((ArrayList) entries).remove(i1);
                        } else {
                            k1.position -= j;
                        }
                    }
                }
            }
        }
    }
}
