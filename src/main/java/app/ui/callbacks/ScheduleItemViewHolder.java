/*
 * Caches the child views of one booking row, looked up once by id when the holder is created so
 * that binding does not search the view tree again.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

public final class ScheduleItemViewHolder extends support.ViewHolderRef {
    public final TextView amountView;
    public final TextView badgeView;
    public final View attachmentView;
    public final TextView detailView;
    public final TextView dividerView;
    public final TextView noteView;
    public final TextView titleView;

    public ScheduleItemViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(2131297240);
        this.detailView = (TextView) view.findViewById(2131297216);
        this.dividerView = (TextView) view.findViewById(2131297223);
        this.noteView = (TextView) view.findViewById(2131297236);
        this.amountView = (TextView) view.findViewById(2131297219);
        this.badgeView = (TextView) view.findViewById(2131297230);
        this.attachmentView = view.findViewById(2131296812);
        // Marquee text only scrolls on a selected or focused view, so selecting the title lets a
        // marquee ellipsize setting work without focus.
        this.titleView.setSelected(true);
    }
}
