package core;

/** Kleine Rechenhilfen der Belegbearbeitung. */
public final class MathUtils {
    private MathUtils() {}

    /** (a - b) * scale + offset, z. B. der Versatz einer Kontrastmatrix: (1 - c) * 128 + Helligkeit. */
    public static float lerp(float a, float b, float scale, float offset) {
        return (a - b) * scale + offset;
    }
}
