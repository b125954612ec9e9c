package app.format;

/** Names the recurrence codes that TagUtils.intervalFor steps by. */
public final class IntervalLabels {
    private IntervalLabels() {
    }

    public static String label(int interval) {
        switch (interval) {
            case 2: return "täglich";
            case 4: return "wöchentlich";
            case 8:
            case 16: return "alle 2 Wochen";
            case 18: return "halbmonatlich";
            case 20: return "alle 3 Wochen";
            case 30: return "alle 30 Tage";
            case 32: return "monatlich";
            case 64: return "alle 4 Wochen";
            case 126: return "alle 8 Wochen";
            case 128: return "alle 2 Monate";
            case 256:
            case 4096: return "vierteljährlich";
            case 8192: return "alle 4 Monate";
            case 1024: return "halbjährlich";
            case 16384: return "jährlich";
            case 2048: return "alle 2 Jahre";
            default: return "einmalig";
        }
    }
}
