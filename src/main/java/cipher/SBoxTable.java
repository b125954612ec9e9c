package cipher;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.engines.GOST28147Engine;

/** Die S-Boxen von GOST 28147-89 nach Namen in Großschrift (aus GOST28147Engine). */
public final class SBoxTable {
    public static final Map boxes = new HashMap();

    static {
        for (String name : new String[]{"Default", "E-Test", "E-A", "E-B", "E-C", "E-D", "Param-Z", "D-Test", "D-A"}) {
            boxes.put(org.bouncycastle.util.Strings.toUpperCase(name), GOST28147Engine.getSBox(name));
        }
    }

    private SBoxTable() {}
}
