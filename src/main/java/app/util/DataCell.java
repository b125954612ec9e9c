package app.util;

/**
 * A word of a recognised document page: its text and its box, x from left (start) to right
 * (end) on the line at height y. value is the left edge, by which the words of a line sort.
 */
public final class DataCell {
    public final String text;
    public final float x, y;
    public final float left, right;
    public final float start, end;
    public final float value;

    public DataCell(String text, float x, float endX, float y) {
        this.text = text;
        this.x = left = start = value = x;
        this.right = end = endX;
        this.y = y;
    }
}
