/*
 * RecyclerView adapter that draws a TableDiff as a monospace grid. Position 0 is a header row of
 * column names, and each later position shows one diff row. Every row view is a horizontal
 * LinearLayout holding a marker cell followed by labelWidth value cells, sized from columnWidths.
 * Binding fills these cells and colours the row as header, '+' row or any other marker.
 */
package app.ui.callbacks;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obrevik.ausgaben.ui.ExportDiffActivity;

import app.export.SortKey;
import app.export.TableDiff;
import androidx.recyclerview.widget.RecyclerView;
import recycler.RowAdapter;
import recycler.ViewHolderRef;

public final class DiffTableAdapter extends RowAdapter {
    public final int labelWidth, textColor, padding;
    public final int[] columnWidths;
    public final TableDiff table;
    public final int headerColor, creditColor, debitColor;

    public DiffTableAdapter(int labelWidth, int textColor, int padding, int[] columnWidths, TableDiff table, int headerColor, int creditColor, int debitColor) {
        this.labelWidth = labelWidth;
        this.textColor = textColor;
        this.padding = padding;
        this.columnWidths = columnWidths;
        this.table = table;
        this.headerColor = headerColor;
        this.creditColor = creditColor;
        this.debitColor = debitColor;
    }

    @Override
    public final int getItemCount() { return table.rows.size() + 1; }

    @Override
    public final ViewHolderRef onCreateViewHolder(ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // i runs up to labelWidth inclusive, creating labelWidth + 1 cells: index 0 for the marker
        // and 1 to labelWidth for the columns, so columnWidths needs at least labelWidth + 1
        // entries.
        for (int i = 0; i <= labelWidth; i++) {
            TextView cell = new TextView(parent.getContext());
            cell.setTypeface(Typeface.MONOSPACE);
            cell.setTextSize(12f);
            cell.setTextColor(textColor);
            cell.setSingleLine(true);
            int pad = padding;
            // Vertical padding is a quarter of the horizontal padding by integer division; e.g.
            // padding 16 gives 4 above and below, and padding 3 gives 0.
            cell.setPadding(pad, pad / 4, pad, pad / 4);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(columnWidths[i], -2);
            layout.addView(cell, lp);
        }
        return new ViewHolderRef(layout);
    }

    @Override
    public final void onBindViewHolder(ViewHolderRef holder, int position) {
        ViewGroup row = (ViewGroup) holder.itemView;
        // Position p reads rows index p - 1 because of the header row at position 0.
        SortKey entry = position == 0 ? null : (SortKey) table.rows.get(position - 1);
        // Any marker other than '+' gets debitColor.
        row.setBackgroundColor(entry == null ? headerColor : (entry.letter == '+' ? creditColor : debitColor));
        ((TextView) row.getChildAt(0)).setText(entry == null ? "" : String.valueOf(entry.letter));
        for (int column = 0; column < labelWidth; column++) {
            TextView cell = (TextView) row.getChildAt(column + 1);
            // The typeface style is set on every bind because recycled views move between header
            // and data positions.
            cell.setTypeface(Typeface.MONOSPACE, entry == null ? Typeface.BOLD : Typeface.NORMAL);
            // Header cells read table.headers, so it needs labelWidth entries; data rows with
            // fewer parts than columns leave the remaining cells blank.
            String value = entry == null ? table.headers[column]
                    : ((column < entry.parts.length) ? ExportDiffActivity.truncateCell(entry.parts[column]) : "");
            cell.setText(value);
        }
    }
}
