package padding;

/** Material's ViewUtils.RelativePadding: the view's padding before insets were added. */
public final class PaddingConfig {
    public int startPadding;
    public int topPadding;
    public int endPadding;
    public int bottomPadding;

    public PaddingConfig(int start, int top, int end, int bottom) {
        startPadding = start;
        topPadding = top;
        endPadding = end;
        bottomPadding = bottom;
    }
}
