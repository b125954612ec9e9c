package tiles;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Ein Bild, dessen Bitmap nach Gebrauch an {@link RecycledBitmaps} zurückgeht. useCount zählt die
 * laufenden Nutzungen; reclaimed: die Bitmap gehört wieder dem Pool.
 */
public class PooledBitmapDrawable extends BitmapDrawable {
    public int useCount;
    public boolean reclaimed;

    public PooledBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }
}
