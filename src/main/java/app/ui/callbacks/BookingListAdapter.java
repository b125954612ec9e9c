/*
 * Binds booking rows for a RecyclerView. Each ParseState in items fills one ScheduleItemViewHolder
 * with a title, a date line, a cleaned note, a signed and coloured amount, a badge and an
 * attachment marker. The groups map, keyed by each item's offset, marks items as grouped when
 * their key's list has two or more entries. The adjustments map, keyed the same way, can replace
 * the amount shown. showTime switches the date line between date with time and date with label,
 * and clicks and long clicks go to ClickDispatcher and ItemLongClickListener with the bound item.
 */
package app.ui.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import R5.AmountFormatter;
import app.db.tasks.CallbackStep;
import app.db.tasks.ParseState;
import app.receipt.ReceiptNames;

import de.obrevik.ausgaben.R;

import I3.ChartColors;
import I3.DateFormats;

import support.Lists;

import textutil.ErrorClassifier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BookingListAdapter extends support.RowAdapter {
    public final ArrayList items = new ArrayList();
    public ActivityHolder listener;
    public Map groups = new HashMap();
    public Map adjustments = new HashMap();
    public boolean showTime;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(support.ViewHolderRef holder, int position) {
        ScheduleItemViewHolder viewHolder = (ScheduleItemViewHolder) holder;
        ParseState item = (ParseState) items.get(position);
        List list = (List) groups.get(item.offset);
        // A group list with one entry or none does not count as grouped.
        boolean grouped = list != null && list.size() >= 2;
        viewHolder.titleView.setText(CallbackStep.buildTitle(viewHolder.titleView.getContext(), item, grouped));
        long timestamp = item.position;
        String label = item.label;
        String dateText;
        if (showTime && timestamp > 0L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            // Time is added only when the hour or minute is non-zero. 14:30 shows date and time,
            // while 00:00 shows the date alone, and so does 00:00:45 because seconds are not
            // checked.
            if (calendar.get(11) != 0 || calendar.get(12) != 0) {
                dateText = DateFormats.getInstance().dateTimeFormat.format(new Date(timestamp));
            } else {
                dateText = DateFormats.formatDate(timestamp);
            }
        } else {
            dateText = DateFormats.formatDate(timestamp);
        }
        // The label is appended after a middle dot only in date-only mode.
        if (!showTime && label != null && !label.isEmpty()) {
            dateText = Lists.concat(dateText, " " + '\u00b7' + " ", label);
        }
        TextView detailView = viewHolder.detailView;
        // Grouped items that are visible or have a non-empty name get the split marker, after a
        // middle dot with wider spacing.
        detailView.setText(grouped && (item.visible || !item.name.isEmpty())
                ? ErrorClassifier.builderOf(dateText, "  " + '\u00b7' + "  ").append(detailView.getContext().getString(R.string.split_marker)).toString() : dateText);
        viewHolder.dividerView.setVisibility(8);
        String summary = item.summary;
        // Embedded GPS coordinates are not shown in the note line
        String noteText = summary != null
                ? ReceiptNames.removeReceiptMarkers(
                summary.replaceAll("\\s*GPS:\\s*-?\\d+(?:\\.\\d+)?\\s*,\\s*-?\\d+(?:\\.\\d+)?", "")).trim()
                : "";
        if (noteText.isEmpty()) {
            viewHolder.noteView.setVisibility(8);
        } else {
            viewHolder.noteView.setVisibility(0);
            viewHolder.noteView.setText(noteText);
        }
        boolean isCompressed = item.isCompressed;
        long amount = item.length;
        // Amounts are stored unsigned and shown negative unless isCompressed is set. An entry in
        // adjustments replaces the result as is, with no sign change. For example, length 1250
        // with isCompressed false shows -1250, but an override of 900 shows 900.
        if (!isCompressed) amount = -amount;
        Long override = (Long) adjustments.get(item.offset);
        if (override != null) amount = override;
        String amountText = AmountFormatter.formatAmount(ChartColors.lookup(item.label), amount);
        viewHolder.amountView.setText(amountText);
        // Zero counts as non-negative and takes the second colour.
        viewHolder.amountView.setTextColor(amount < 0
                ? viewHolder.amountView.getResources().getColor(2131099753, null)
                : viewHolder.amountView.getResources().getColor(2131099769, null));
        boolean edited = item.ready;
        // The edited badge takes priority over the exported one when both flags are set.
        if (edited) {
            viewHolder.badgeView.setVisibility(0);
            viewHolder.badgeView.setText(R.string.edited_badge);
            viewHolder.badgeView.setTextColor(viewHolder.badgeView.getResources().getColor(2131100641, null));
        } else if (item.closed) {
            viewHolder.badgeView.setVisibility(0);
            viewHolder.badgeView.setText(R.string.exported_badge);
            viewHolder.badgeView.setTextColor(viewHolder.badgeView.getResources().getColor(2131099769, null));
        } else {
            viewHolder.badgeView.setVisibility(8);
        }
        int attachmentVisibility = item.active ? 0 : 8;
        viewHolder.attachmentView.setVisibility(attachmentVisibility);
        // Listeners are rebuilt on every bind, so a recycled holder never keeps acting on the item
        // it showed before.
        viewHolder.itemView.setOnClickListener(new ClickDispatcher(this, 3, item));
        viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, 0, item));
    }

    @Override
    public final support.ViewHolderRef onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492958, parent, false);
        return new ScheduleItemViewHolder(view);
    }
}
