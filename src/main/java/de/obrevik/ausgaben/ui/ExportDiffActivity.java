/*
 * Reads stored ".diff" files from a directory built from getFilesDir and a directory provided by
 * ColorUtil, and shows them through RecyclerView adapters chosen in onCreate. Which view appears
 * depends on the "name" and "table" extras: all diffs, the tables of one diff, the cell grid of
 * one table, or the changed lines of a diff that is not split per table. The diff_summary text
 * view collects message lines joined with newlines. For the two detailed views, text widths are
 * measured with the paint of an inflated probe row, and the list is widened to the larger of the
 * screen width and the content width.
 */
package de.obrevik.ausgaben.ui;

import I3.ColorUtil;

import app.export.ComparatorFactory;
import app.export.DiffChange;
import app.export.DiffEntry;
import app.export.DiffRecord;
import app.export.TableDiff;
import app.export.SortKey;

import app.util2.AppUtils;

import app.biometric.util.ViewUtils;

import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.DiffAdapter;
import app.ui.callbacks.DiffLegendAdapter;
import app.ui.callbacks.DiffTableAdapter;
import app.ui.callbacks.ExportDiffAdapter;
import app.ui.callbacks.ScaledFontActivity;

import app.io.MultiHolder;

import support.ListItemDecoration;
import support.Lists;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import de.obrevik.ausgaben.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the stored export diffs. Without a name a list of all diffs is shown;
 * with a name the changes of that diff are shown, and if a table name is passed
 * as well, only the rows of that table are shown.
 */
public class ExportDiffActivity extends ScaledFontActivity {

    public static final int DEFAULT_COUNT = 0;

    /**
     * Its value field holds the diff directory as a File, which is cast where the files are read.
     */
    public MultiHolder diffStore;
    /**
     * Medium date with short time in the first configured locale, used for the toolbar title of a
     * single diff.
     */
    public DateFormat dateFormat;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_diff);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ActionClickListener3(9, this));
        var diffDir = MultiHolder.diffDirectory(getFilesDir(), new ColorUtil(this, 1).getDirectory());
        diffStore = new MultiHolder(1, diffDir);
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
                getResources().getConfiguration().getLocales().get(0));

        var exportName = getIntent().getStringExtra("name");
        if (exportName == null) {
            ArrayList<DiffEntry> summaries = new ArrayList<>();
            // Each name is read from "<name>.diff" with the flag set to true, and names whose file
            // yields null are left out of the list.
            for (String name : (ArrayList<String>) diffStore.listDiffNames()) {
                var fileName = Lists.appendStr(name, ".diff");
                var dir = (File) diffStore.value;
                var record = MultiHolder.readDiffFile(new File(dir, fileName), true);
                if (record != null)
                    summaries.add(new DiffEntry(record, name));
            }
            summaries.sort(new ComparatorFactory(0));

            var empty = (TextView) findViewById(R.id.diff_summary);
            // The same text view shows either the empty message or a hint, depending on whether
            // any diff could be read.
            empty.setText(summaries.isEmpty()
                    ? R.string.kmy_changes_empty : R.string.kmy_changes_hint);

            var list = (RecyclerView) findViewById(R.id.diff_rows);
            list.setVisibility(View.VISIBLE);
            list.setLayoutManager(new LinearLayoutManager(ExportDiffActivity.this));
            list.addItemDecoration(new ListItemDecoration(this));
            list.setAdapter(new DiffAdapter(this, summaries));
            return;
        }

        var fileName = exportName.concat(".diff");
        var dir = (File) diffStore.value;
        // A single diff is read with the flag set to false, unlike the list view.
        var diff = MultiHolder.readDiffFile(new File(dir, fileName), false);
        var summaryView = (TextView) findViewById(R.id.diff_summary);
        // An unreadable diff shows only the empty message, and no list is set up.
        if (diff == null) {
            summaryView.setText(R.string.kmy_changes_empty);
            return;
        }

        toolbar.setTitle(dateFormat.format(new Date(diff.timestamp)));

        var lines = new ArrayList<String>();
        // The summary comes first. The defect text takes precedence over the differs note, and the
        // truncated note can follow either one.
        lines.add(summaryText(diff));
        if (diff.defect)
            lines.add(changesDefectText(diff, exportName));
        else if (diff.differs)
            lines.add(getString(R.string.kmy_changes_differs));
        if (diff.truncated)
            lines.add(getString(R.string.kmy_changes_truncated));

        if (diff.perTable) {
            ArrayList<TableDiff> tables = diff.tables;
            if (!tables.isEmpty())
                lines.add(getString(R.string.kmy_changes_tables_hint));

            // A table is selected only on an exact name match; a missing or unknown name falls
            // back to the table overview.
            var tableName = getIntent().getStringExtra("table");
            TableDiff selected = null;
            if (tableName != null)
                for (var table : tables)
                    if (table.name.equals(tableName)) {
                        selected = table;
                        break;
                    }
            if (selected == null) {
                summaryView.setText(TextUtils.join("\n", lines));
                // Changed tables come first and unchanged ones after, each group keeping its
                // original order.
                ArrayList<TableDiff> order = new ArrayList<>();
                for (var table : tables)
                    if (table.isChanged()) order.add(table);
                for (var table : tables)
                    if (!table.isChanged()) order.add(table);

                var list = (RecyclerView) findViewById(R.id.diff_rows);
                list.setVisibility(View.VISIBLE);
                list.setLayoutManager(new LinearLayoutManager(ExportDiffActivity.this));
                list.addItemDecoration(new ListItemDecoration(this));
                var ctx = list.getContext();
                // Resolves the theme's primary color from the list's context and passes it to the
                // adapter with the marker color and the export name.
                var primary = AppUtils.resolveColor(ctx, ViewUtils.getViewThemeAttribute(list, R.attr.colorPrimary));
                var added = getColor(R.color.color_diff_marker);
                list.setAdapter(new ExportDiffAdapter(this, order, primary, added, exportName));
            } else {
                summaryView.setText(tableSummaryText(selected)
                        + (selected.truncated ? "\n" + getString(R.string.kmy_changes_truncated) : ""));
                findViewById(R.id.diff_columns_container).setVisibility(View.VISIBLE);

                var columnsList = (RecyclerView) findViewById(R.id.diff_columns_list);
                columnsList.setLayoutManager(new LinearLayoutManager(ExportDiffActivity.this));

                // 8 dp converted to pixels; at density 2.0 this gives 16 px per side.
                var padPx = (int) (8 * getResources().getDisplayMetrics().density);
                var columnCount = selected.columns.length;
                // The probe row is inflated with the list as parent but never attached, and serves
                // only to read its text paint.
                var probeView = LayoutInflater.from(this).inflate(R.layout.row_diff_column, (ViewGroup) columnsList,
                        false);
                var measuredPaint = ((TextView) probeView.findViewById(R.id.diff_column_value)).getPaint();

                // each column is as wide as its header or its widest cell, plus padding
                var positionWidth = (int) (measuredPaint.measureText("+") + padPx * 2);
                var cellWidths = new int[columnCount + 1];
                // Column 0 holds the row marker and is sized to a "+" sign.
                cellWidths[0] = positionWidth;
                var rowWidth = positionWidth;
                for (var column = 0; column < columnCount; column++) {
                    // Headers are measured with 10% extra. Cells are measured after truncateCell,
                    // so very long values are capped at 80 characters, and rows with fewer parts
                    // than columns are skipped for that column.
                    var maxText = measuredPaint.measureText(selected.columns[column]) * 1.1f;
                    for (SortKey row : (ArrayList<SortKey>) selected.rows) {
                        if (column < row.parts.length)
                            maxText = Math.max(maxText, measuredPaint.measureText(truncateCell(row.parts[column])));
                    }
                    // For example, a widest text of 100 px with padPx 16 gives a column 132 px
                    // wide.
                    cellWidths[column + 1] = (int) (maxText + padPx * 2);
                    rowWidth += cellWidths[column + 1];
                }

                var changedColor = getColor(R.color.color_combined_foreground);
                var sameColor = getColor(R.color.color_saldo_foreground);
                var addedColor = getColor(R.color.color_income_foreground);
                var headingColor = getColor(R.color.color_on_surface_header);

                columnsList.setAdapter(new DiffTableAdapter(columnCount, headingColor, padPx,
                        cellWidths, selected, addedColor, changedColor, sameColor));

                var listParams = columnsList.getLayoutParams();
                // The list is made at least as wide as the screen, and wider when the summed
                // column widths exceed it.
                listParams.width = Math.max(getResources().getDisplayMetrics().widthPixels, rowWidth);
                columnsList.setLayoutParams(listParams);
            }
        } else {
            ArrayList<DiffChange> changes = diff.changes;
            // The "none" line is added only when there are no changes and the diff is not marked
            // defective.
            if (changes.isEmpty() && !diff.defect)
                lines.add(getString(R.string.kmy_changes_none));
            summaryView.setText(TextUtils.join("\n", lines));
            if (!changes.isEmpty()) {
                findViewById(R.id.diff_columns_container).setVisibility(View.VISIBLE);

                var columnsList = (RecyclerView) findViewById(R.id.diff_columns_list);
                columnsList.setLayoutManager(new LinearLayoutManager(ExportDiffActivity.this));

                var changedColor = getColor(R.color.color_combined_foreground);
                var sameColor = getColor(R.color.color_saldo_foreground);
                var addedColor = getColor(R.color.color_income_foreground);
                var gap = getString(R.string.kmy_changes_gap);

                var probeView = LayoutInflater.from(this).inflate(R.layout.row_diff_column, (ViewGroup) columnsList,
                        false);
                // The largest line number sets the width of the number column. For example, 1234
                // is measured as "1234" and 20 dp is added.
                var maxRowNumber = 0;
                for (var change : changes) {
                    if (change.lineNumber > maxRowNumber) maxRowNumber = change.lineNumber;
                }
                var lineNumberPaint = ((TextView) probeView.findViewById(R.id.diff_column_line)).getPaint();
                var density = getResources().getDisplayMetrics().density;
                var lineNumberWidth = (int) (lineNumberPaint.measureText(String.valueOf(maxRowNumber)) + 20 * density);

                columnsList.setAdapter(new DiffLegendAdapter(diff, lineNumberWidth,
                        changedColor, sameColor, addedColor, gap));

                var valuePaint = ((TextView) probeView.findViewById(R.id.diff_column_value)).getPaint();
                var maxLineWidth = 0f;
                for (var change : changes) {
                    // Each line is measured with the two leading spaces it gets in front of its
                    // text.
                    maxLineWidth = Math.max(maxLineWidth, valuePaint.measureText("  " + change.text));
                }

                var listParams = columnsList.getLayoutParams();
                // The total width is the number column, plus the longest line, plus 24 dp of
                // margin, and never less than the screen width.
                listParams.width = Math.max(getResources().getDisplayMetrics().widthPixels,
                        (int) (lineNumberWidth + maxLineWidth + 24 * density));
                columnsList.setLayoutParams(listParams);
            }
        }
    }

    /** Builds the defect message, depending on whether or not the export was restored. */
    public final String changesDefectText(DiffRecord diff, String exportName) {
        // When the export was not restored, the message receives "Backup/" joined with the export
        // name as its argument.
        return getString(R.string.kmy_changes_defect) + " " +
                (diff.restored
                ? getString(R.string.kmy_changes_restored)
                : getString(R.string.kmy_changes_not_restored,
                Lists.joinPrefix("Backup/", exportName)));
    }

    public final String summaryText(DiffRecord diff) {
        // perTable selects the row-based wording. Both strings take the added count, the removed
        // count and the reference, in that order.
        return getString(diff.perTable
                ? R.string.kmy_changes_summary_rows : R.string.kmy_changes_summary,
                diff.addedCount, diff.removedCount, diff.reference);
    }

    public final String tableSummaryText(TableDiff table) {
        // Changed tables show their name with rows added and removed; unchanged tables show only
        // the name.
        return table.isChanged()
                ? getString(R.string.kmy_changes_table_changed, table.name, table.rowsAdded, table.rowsRemoved)
                : getString(R.string.kmy_changes_table_same, table.name);
    }

    /**
     * Turns null into "NULL" and replaces newline, carriage return and tab with spaces. Values
     * longer than 80 characters are cut to 80 plus an ellipsis, so a 100-character value becomes
     * 81 characters.
     */
    public static String truncateCell(String value) {
        if (value == null) return "NULL";
        var sanitized = value.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ');
        return sanitized.length() > 80 ? sanitized.substring(0, 80) + "…" : sanitized;
    }
}
