/*
 * List adapter for ExportDiffActivity that shows one row per TableDiff. Each row's text comes from
 * the activity's tableSummaryText. Tables with changes use the enabled color and open a
 * ClickHandler (code 3) carrying the key and that diff. Tables without changes are dimmed and not
 * clickable. e() inflates the shared diff row layout and hides its export-direction text, which
 * this list does not use.
 */
package app.ui.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.export.TableDiff;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.ExportDiffActivity;

import java.util.ArrayList;

public final class ExportDiffAdapter extends i0.G_2 {
    public final ExportDiffActivity activity;
    public final ArrayList items;
    public final int enabledColor;
    public final int disabledColor;
    public final String key;

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final void d(i0.h0_2 holder, int position) {
        TableDiff diff = (TableDiff) this.items.get(position);
        View row = holder.a;
        TextView text = row.findViewById(R.id.changeImportTableText);
        text.setText(this.activity.tableSummaryText(diff));
        int color;
        // hasChanges is what ties the color, the listener and clickability together. All three
        // must follow it for a row to look and act consistently.
        if (diff.hasChanges()) {
            color = this.enabledColor;
        } else {
            color = this.disabledColor;
        }

        text.setTextColor(color);
        if (diff.hasChanges()) {
            row.setOnClickListener(new ClickHandler(this, this.key, diff, 3));
        } else {
            // The listener is cleared explicitly so that a view previously bound to a table with
            // changes does not keep opening it.
            row.setOnClickListener(null);
        }

        row.setClickable(diff.hasChanges());
    }

    @Override
    public final i0.h0_2 e(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.export_diff_table_row, parent, false);
        view.findViewById(R.id.changeImportExportDirText).setVisibility(View.GONE);
        return new DiffViewHolder(view);
    }

    public ExportDiffAdapter(ExportDiffActivity activity, ArrayList items, int enabledColor, int disabledColor, String key) {
        this.activity = activity;
        this.items = items;
        this.enabledColor = enabledColor;
        this.disabledColor = disabledColor;
        this.key = key;
    }
}
