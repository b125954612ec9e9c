package S2;

import font.truetype.FontAndProfileHelper;

/** FontAndProfileHelper under the name MultiHolder uses (kind 5: the Windows font directories). */
public final class v_2 extends FontAndProfileHelper {
    public v_2(int kind) {
        super(kind);
    }
}
