package glyphs;

import com.tom_roush.fontbox.ttf.OpenTypeScript;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * fontbox's OpenTypeScript data: the Unicode script of each code point range (rangeStarts,
 * rangeScripts) and the OpenType tags of each script (scriptTags).
 */
public final class Scripts {
    public static final HashMap scriptTags = new HashMap((Map) read("UNICODE_SCRIPT_TO_OPENTYPE_TAG_MAP"));
    public static final int[] rangeStarts = (int[]) read("unicodeRangeStarts");
    public static final String[] rangeScripts = (String[]) read("unicodeRangeScripts");

    private Scripts() {
    }

    private static Object read(String name) {
        try {
            Field field = OpenTypeScript.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
