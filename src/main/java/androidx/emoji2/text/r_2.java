package androidx.emoji2.text;

import android.util.SparseArray;

/** MetadataRepo.Node: the emoji trie by code point; d is the emoji that ends here. */
public final class r_2 {
    public final SparseArray<r_2> b;
    public u_2 d;

    public r_2(int size) {
        b = new SparseArray<>(size);
    }

    public r_2 c(int codePoint) {
        return b.get(codePoint);
    }

    public void a(u_2 emoji, int start, int end) {
        int codePoint = emoji.a(start);
        r_2 node = c(codePoint);
        if (node == null) {
            node = new r_2(1);
            b.put(codePoint, node);
        }
        if (end > start) {
            node.a(emoji, start + 1, end);
        } else {
            node.d = emoji;
        }
    }
}
