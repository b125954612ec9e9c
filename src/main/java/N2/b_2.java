package N2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The font metrics of an AFM file: font name a, family b, bounding box c, encoding scheme d,
 * character set e, cap height f, x height g, ascender h, descender i, comments j, italic angle
 * k, character metrics l and those by name m.
 */
public final class b_2 {
    public String a;
    public String b;
    public U2.a_2 c;
    public String d;
    public String e;
    public float f;
    public float g;
    public float h;
    public float i;
    public final List j = new ArrayList();
    public float k;
    public List l = new ArrayList();
    public Map m;

    /** The average width of the characters that have one, 0 if none has. */
    public float a() {
        float total = 0;
        int count = 0;
        for (Object o : l) {
            float width = ((a_2) o).b;
            if (width > 0) {
                total += width;
                count++;
            }
        }
        return count > 0 ? total / count : 0;
    }
}
