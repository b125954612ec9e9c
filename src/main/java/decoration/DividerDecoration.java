package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Horizontal divider line below each list row, with insets and an optional last line. */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public final ShapeDrawable drawable = new ShapeDrawable();
    public int color;
    public int thickness;
    public int insetStart;
    public int insetEnd;
    public boolean drawLast;
    private final Rect bounds = new Rect();

    public DividerDecoration(Context context) {
        thickness = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    private boolean decorates(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        return position != RecyclerView.NO_POSITION && (drawLast || !last);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null) return;
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int left = parent.getPaddingLeft() + (rtl ? insetEnd : insetStart);
        int right = parent.getWidth() - parent.getPaddingRight() - (rtl ? insetStart : insetEnd);
        canvas.save();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!decorates(child, parent)) continue;
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int bottom = bounds.bottom + Math.round(child.getTranslationY());
            drawable.setBounds(left, bottom - thickness, right, bottom);
            drawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, decorates(view, parent) ? thickness : 0);
    }
}
