package monitoring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.io.FontGlyphMapper;
import events.Factory;

/** Überwachungs-Hilfen: ein Logger, der nichts protokolliert, und die Einträge eines Schlüsselsatzes. */
public final class SecondKeyType {
    public static final Factory noOpMonitor = new Factory() {
        @Override
        public void log(int keyId, long numBytes) {}

        @Override
        public void logFailure() {}
    };

    private SecondKeyType() {}

    /** Alle Einträge des Schlüsselsatzes, nach Präfix gruppiert wie in keyset.cmap. */
    public static List register(FontGlyphMapper keyset) {
        ArrayList all = new ArrayList<>();
        for (Object entries : ((Map) keyset.cmap).values()) {
            all.addAll((Collection) entries);
        }
        return all;
    }
}
