package U2;

import com.tom_roush.fontbox.util.BoundingBox;

/** A font bounding box as read from an AFM file: lower left a, b and upper right c, d. */
public final class a_2 {
    public float a;
    public float b;
    public float c;
    public float d;

    public BoundingBox toBoundingBox() {
        return new BoundingBox(a, b, c, d);
    }
}
