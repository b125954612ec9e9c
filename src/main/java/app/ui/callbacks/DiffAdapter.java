/*
 * Binds export diff entries to row views. Each row shows the record's date formatted by the
 * activity and a summary text. The summary gets one extra line for a defective or differing
 * record, and defective rows are tinted with the theme's error color. A click on a row hands the
 * entry to a ClickDispatcher with mode 7.
 */
package app.ui.callbacks;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.biometric.util.ViewUtils;
import textutil.ErrorClassifier;
import app.export.DiffEntry;
import app.export.DiffRecord;
import app.util2.AppUtils;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ExportDiffActivity;

import i0.G_2;
import i0.h0_2;

import java.util.ArrayList;
import java.util.Date;

public final class DiffAdapter extends G_2 {

    public final ExportDiffActivity activity;
    public final ArrayList items;

    public DiffAdapter(ExportDiffActivity activity, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final void d(h0_2 holder, int position) {
        DiffEntry entry = (DiffEntry) this.items.get(position);
        DiffRecord record = entry.record;
        View view = holder.a;
        ((TextView) view.findViewById(R.id.diff_date))
                .setText(this.activity.dateFormat.format(new Date(record.timestamp)));
        String text = this.activity.summaryText(record);
        // Defective takes precedence: such a record gets a line describing the defect against the
        // entry's counterpart. Only a non-defective record with differs set gets the differs line.
        if (record.defective) {
            text =
                    ErrorClassifier.builderOf(text, "\n")
                            .append(this.activity.changesDefectText(record, entry.counterpart))
                            .toString();
        } else if (record.differs) {
            text =
                    ErrorClassifier.builderOf(text, "\n")
                            .append(this.activity.getString(R.string.kmy_changes_differs))
                            .toString();
        }
        TextView items = (TextView) view.findViewById(R.id.diff_items);
        items.setText(text);
        // Row views are reused, so the original text colors are stored in the tag on the first
        // bind. A later bind of a non-defective record restores them after an earlier bind may
        // have set the error color.
        if (view.getTag() == null) {
            view.setTag(items.getTextColors());
        }
        if (record.defective) {
            items.setTextColor(
                    AppUtils.resolveColor(
                            items.getContext(),
                            ViewUtils.getViewThemeAttribute(
                                    items, de.obrevik.ausgaben.R.attr.colorError)));
        } else {
            items.setTextColor((ColorStateList) view.getTag());
        }
        view.setOnClickListener(new ClickDispatcher(this, 7, entry));
    }

    @Override
    public final h0_2 e(ViewGroup parent) {
        // Inflated without attaching to the parent and wrapped in a DiffViewHolder.
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diff_item, parent, false);
        return new DiffViewHolder(view);
    }
}
