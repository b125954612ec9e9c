package support;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView's fast scroller: which bars are needed, where their thumbs are, and its state
 * (0 hidden, 1 visible, 2 dragging).
 */
public class FastScrollBar {
    public final RecyclerView recyclerView;
    public final int minimumRange;
    public int viewWidth;
    public int viewHeight;
    public boolean needVertical;
    public boolean needHorizontal;
    public int verticalThumbCenter;
    public int verticalThumbHeight;
    public int horizontalThumbCenter;
    public int horizontalThumbWidth;
    public int state;

    public FastScrollBar(RecyclerView recyclerView, int minimumRange) {
        this.recyclerView = recyclerView;
        this.minimumRange = minimumRange;
    }

    public void setState(int state) {
        this.state = state;
        recyclerView.invalidate();
    }
}
