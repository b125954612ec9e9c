/*
 * Holds a span [start, end) of source text plus a suffix, and replaces that span with text
 * re-indented to match the block around it.
 */
package app.export;

public final class IndentedBlock {
    public final String label;
    public final String tag;
    public final String source;
    public final String suffix;
    public final int start;
    public final int end;

    public IndentedBlock(String label, String tag, String source, String suffix, int start, int end) {
        this.label = label;
        this.tag = tag;
        this.source = source;
        this.suffix = suffix;
        this.start = start;
        this.end = end;
    }

    public final String replaceWith(String replacement) {
        String source = this.source;
        int start = this.start;
        String blockIndent = QueryRunner.extractBlock(source, start);
        if (blockIndent != null) {
            String indent;
            // Example: a block indent of four spaces gives two, while an odd or single-character
            // indent falls back to one space.
            if (blockIndent.length() >= 2 && blockIndent.length() % 2 == 0) {
                indent = blockIndent.substring(0, blockIndent.length() / 2);
            } else {
                indent = " ";
            }
            String lineEnd = "\r\n";
            // Line endings follow the source: CRLF if it contains any, otherwise LF.
            if (!source.contains("\r\n")) {
                lineEnd = "\n";
            }
            String reindented = QueryRunner.reindentBlock(replacement, blockIndent, indent, lineEnd);
            if (reindented != null) {
                // The leading block indent and trailing line end added by reindenting are cut off.
                replacement = reindented.substring(blockIndent.length(), reindented.length() - lineEnd.length());
            }
        }
        return source.substring(0, start) + replacement + source.substring(this.end) + this.suffix;
    }
}
