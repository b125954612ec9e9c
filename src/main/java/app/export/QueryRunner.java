package app.export;

/** Indentation helpers for replacing a block inside indented text (see IndentedBlock). */
public final class QueryRunner {
    private QueryRunner() {
    }

    /**
     * The indent of the line holding start when only spaces or tabs stand before start on that
     * line, else null.
     */
    public static String extractBlock(String source, int start) {
        int lineStart = start;
        while (lineStart > 0 && source.charAt(lineStart - 1) != '\n' && source.charAt(lineStart - 1) != '\r') {
            lineStart--;
        }
        for (int i = lineStart; i < start; i++) {
            char c = source.charAt(i);
            if (c != ' ' && c != '\t') {
                return null;
            }
        }
        return source.substring(lineStart, start);
    }

    /**
     * Puts base before every line of text plus unit once per level of the line's own indent (its
     * smallest non-zero indent is one level); each line ends with lineEnd. Null for empty text.
     */
    public static String reindentBlock(String text, String base, String unit, String lineEnd) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String[] lines = text.split("\r?\n", -1);
        int step = 0;
        for (String line : lines) {
            int n = leading(line);
            if (n > 0 && n < line.length() && (step == 0 || n < step)) {
                step = n;
            }
        }
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            int n = leading(line);
            String body = line.substring(n);
            if (body.isEmpty()) {
                out.append(lineEnd);
                continue;
            }
            out.append(base);
            for (int level = step == 0 ? 0 : n / step; level > 0; level--) {
                out.append(unit);
            }
            out.append(body).append(lineEnd);
        }
        return out.toString();
    }

    private static int leading(String line) {
        int n = 0;
        while (n < line.length() && (line.charAt(n) == ' ' || line.charAt(n) == '\t')) {
            n++;
        }
        return n;
    }
}
