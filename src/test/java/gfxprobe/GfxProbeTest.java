package gfxprobe;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Scratch probe (helper gfx): native graphics draws text. Delete after use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class GfxProbeTest {
    @Test
    public void drawsText() {
        System.out.println("fontdir=" + System.getProperty("robolectric.nativeruntime.fontdir"));
        Bitmap b = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Paint p = new Paint();
        p.setTextSize(30);
        p.setTypeface(Typeface.DEFAULT);
        c.drawText("Ausgaben", 5, 35, p);
        int dark = 0;
        for (int x = 0; x < 200; x++) for (int y = 0; y < 50; y++) if (b.getPixel(x, y) != Color.WHITE) dark++;
        System.out.println("non-white pixels=" + dark);
        assertTrue(dark > 50);
    }
}
