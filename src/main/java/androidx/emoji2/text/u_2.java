package androidx.emoji2.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;

import eventbus.EventBus;
import flatbuffer.FlatBuffersTable;

/**
 * TypefaceEmojiRasterizer: the emoji at index of a metadata repo (EventBus kind 6: fourth the
 * typeface, first the metadata list, second the emoji chars); c holds the glyph-check flags.
 */
public final class u_2 {
    public final EventBus repo;
    public final int index;
    public volatile int c;

    public u_2(EventBus repo, int index) {
        this.repo = repo;
        this.index = index;
    }

    /** The metadata item of this emoji. */
    public FlatBuffersTable c() {
        return ((emoji.MetadataList) repo.first).item(index);
    }

    /** The number of code points. */
    public int b() {
        FlatBuffersTable item = c();
        int o = item.offset(16);
        return o != 0 ? item.vectorLength(o) : 0;
    }

    /** The code point at i. */
    public int a(int i) {
        FlatBuffersTable item = c();
        int o = item.offset(16);
        return o != 0 ? ((ByteBuffer) item.buffer).getInt(item.vector(o) + i * 4) : 0;
    }

    public void draw(Canvas canvas, float x, float y, Paint paint) {
        Typeface old = paint.getTypeface();
        paint.setTypeface((Typeface) repo.fourth);
        canvas.drawText((char[]) repo.second, index * 2, 2, x, y, paint);
        paint.setTypeface(old);
    }
}
