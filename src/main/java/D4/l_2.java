package D4;

import java.util.ArrayList;

import okhttp3.Headers;

/** Sammelt Kopfzeilen als abwechselnde Namen und Werte (okhttp3.Headers.Builder). */
public final class l_2 {
    public final ArrayList a = new ArrayList(20);

    /** Fügt ohne Zeichenprüfung hinzu; der Wert wird getrimmt. */
    public l_2 a(String name, String value) {
        a.add(name);
        a.add(value.trim());
        return this;
    }

    /** Entfernt alle Kopfzeilen dieses Namens, ohne Beachtung der Groß-/Kleinschreibung. */
    public l_2 d(String name) {
        for (int i = 0; i < a.size(); i += 2) {
            if (name.equalsIgnoreCase((String) a.get(i))) {
                a.remove(i);
                a.remove(i);
                i -= 2;
            }
        }
        return this;
    }

    public Headers b() {
        return Headers.of((String[]) a.toArray(new String[0]));
    }
}
