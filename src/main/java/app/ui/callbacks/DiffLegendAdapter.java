/*
 * List adapter that shows the lines of one DiffRecord as legend rows. a() returns the line count,
 * e() inflates a legend row into a DiffViewHolder, and d() binds one DiffChange. Binding sets a
 * background color by change type (added, removed, changed, or none), puts the line number in the
 * marker column, and puts the sign and the line text in the text view. Changed lines are shown
 * differently: no number, and the shared changedLabel in place of their own text. Every row's
 * marker column is forced to columnWidth so the columns line up.
 */
package app.ui.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.export.DiffChange;
import app.export.DiffRecord;

import de.obrevik.ausgaben.R;

public final class DiffLegendAdapter extends i0.G_2 {
    public final DiffRecord record;
    public final int columnWidth;
    public final int addedColor;
    public final int removedColor;
    public final int changedColor;
    public final String changedLabel;

    @Override
    public final int a() {
        return this.record.lines.size();
    }

    @Override
    public final void d(i0.h0_2 holder, int position) {
        DiffChange change = (DiffChange) this.record.lines.get(position);
        View row = holder.a;
        TextView marker = row.findViewById(R.id.diffLegendMarker);
        TextView text = row.findViewById(R.id.diffLegendText);
        // The width is written and relayout requested only when it differs, which avoids a layout
        // pass on every bind.
        if (marker.getLayoutParams().width != this.columnWidth) {
            marker.getLayoutParams().width = this.columnWidth;
            marker.requestLayout();
        }

        switch(change.type) {
            case 43:
                row.setBackgroundColor(this.addedColor);
                break;
            case 45:
                row.setBackgroundColor(this.removedColor);
                break;
            case 126:
                row.setBackgroundColor(this.changedColor);
                break;
            default:
                // Every type gets an explicit color, with 0 for unknown types, so a view bound
                // again never keeps a color from an earlier line.
                row.setBackgroundColor(0);
        }

        boolean changed;
        if (change.type == 126) {
            changed = true;
        } else {
            changed = false;
        }

        String lineNumber;
        // Changed lines leave the number column blank.
        if (changed) {
            lineNumber = "";
        } else {
            lineNumber = String.valueOf(change.lineNumber);
        }

        marker.setText(lineNumber);
        CharSequence label;
        if (changed) {
            label = this.changedLabel;
        } else {
            StringBuilder builder = new StringBuilder();
            char sign;
            // For all other lines the type code itself becomes the sign character, followed by a
            // space and the line text.
            if (change.type == 32) {
                sign = 32;
            } else {
                sign = change.type;
            }

            label = builder.append(sign).append(" ").append(change.text).toString();
        }

        text.setText(label);
    }

    @Override
    public final i0.h0_2 e(ViewGroup parent) {
        return new DiffViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.diff_import_legend_row, parent, false));
    }

    public DiffLegendAdapter(DiffRecord record, int columnWidth, int addedColor, int removedColor, int changedColor, String changedLabel) {
        this.record = record;
        this.columnWidth = columnWidth;
        this.addedColor = addedColor;
        this.removedColor = removedColor;
        this.changedColor = changedColor;
        this.changedLabel = changedLabel;
    }
}
