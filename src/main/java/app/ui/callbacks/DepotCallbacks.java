/*
 * Holds the depot screen's result callbacks in one class, dispatched by mode. accept takes depot
 * names (mode 1), a depot summary (mode 2), booking entries to render (mode 3), pending rows (mode
 * 4) or pending ids (any other mode), and writes each into DepotActivity fields before triggering
 * its reloads. onActivityResult handles the export destination pick in mode 7 and picked statement
 * files otherwise. Pull-to-refresh restarts the export for the current depot.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.DepotActivity;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import I3.ChartColors;
import app.db.tasks.BookingEntry;
import app.db.tasks.DepotData;
import app.db.tasks.ListPostTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.depot.DepotFields;
import app.http.ActivityTaskHandler;
import R5.AmountFormatter;
import app.ui.widget.RefreshListener;
import app.export.ExpenseHelper;
import app.export.ResultCallback;
import app.util.StatementReader;

/** Callbacks of the depot screen; the mode selects which result is handled. */
public final class DepotCallbacks implements ExportState, ValueListener, ResultCallback, ActivityResultCallback, RefreshListener {
	public final DepotActivity activity;
	public final int mode;

	public DepotCallbacks(final DepotActivity activity, final int mode) { this.mode = mode; this.activity = activity; }

	@Override
	public void showMessage(final String m, final boolean longToast) {
		Toast.makeText(activity, m, Toast.LENGTH_LONG).show();
	}

	@Override
	public String formatDate(final long ms) {
		return AmountFormatter.dateText(ChartColors.dateFormat, ms);
	}

	@Override
	public void onRefresh() {
		final DepotActivity act = activity;
		act.refreshLayout.setRefreshing(false);
		if (act.depotName != null && !act.depotName.isEmpty())
			act.startExport(act.depotName);
	}

	@Override
	public void accept(final Object item) {
		switch (mode) {
			case 1: {
				// Mode 1: the first name becomes the current depot and is loaded; an empty list
				// resets the title and shows the empty text in place of values.
				final List<String> stage = (List<String>) item;
				final DepotActivity act = activity;
				if (!stage.isEmpty()) {
					act.depotName = stage.get(0);
					act.loadDepot();
				} else {
					final String section = act.getString(R.string.depot_title);
					// The title goes to the support action bar when one exists, otherwise straight
					// onto the toolbar.
					if (act.getSupportActionBar() != null)
						act.getSupportActionBar().setTitle(section);
					else
						act.toolbar.setTitle(section);
					act.valueLayout.removeAllViews();
					final TextView none = new TextView(act);
					none.setText(R.string.depot_empty);
					none.setPadding(0, 24, 0, 0);
					act.valueLayout.addView(none);
				}
				break;
			}
			case 2: {
				final DepotData summary = (DepotData) item;
				final DepotActivity act = activity;
				act.depotSummary = summary;
				// Mode 2: the field options are rebuilt from the summary; a saved index past the
				// new end, e.g. 4 with only 3 options, falls back to 0 before display.
				act.valueOptions = DepotFields.listDepotFieldIndices(summary);
				if (act.valueOptionIndex >= act.valueOptions.size())
					act.valueOptionIndex = 0;
				act.updateValueDisplay();
				break;
			}
			case 3: {
				final List<BookingEntry> list = (List<BookingEntry>) item;
				final DepotActivity act = activity;
				// Mode 3 keeps the full list and then redraws the filtered rows from scratch.
				act.allEntries = list;
				act.valueLayout.removeAllViews();
				boolean any = false;
				for (final BookingEntry entry : list) {
					// Shares under 0.000001 in absolute value count as a zero position, so tiny
					// floating remnants follow the showZero switch.
					final boolean zeroDepot = Math.abs(entry.shares) < 0.000001d;
					if (!(zeroDepot ? act.showZero : act.showNonZero)) continue;
					boolean matches = true;
					if (!act.filterText.isEmpty()) {
						// The name filter is a case-insensitive substring test in the default
						// locale; an empty filter matches every name.
						matches = entry.name.toLowerCase(Locale.getDefault()).contains(act.filterText.toLowerCase(Locale.getDefault()));
					}
					// Both value bounds (cents) are inclusive, and a null bound is open.
					if (matches && act.filterStart != null) matches = entry.valueCents >= act.filterStart;
					if (matches && act.filterEnd != null) matches = entry.valueCents <= act.filterEnd;
					if (!matches) continue;
					any = true;
					final String text = entry.name + (entry.detail.isEmpty() ? "" : "  ·  " + entry.detail) + "\n"
							+ AmountFormatter.formatShares(entry.shares) + " × " + AmountFormatter.formatNumber(entry.price, 0, 4);
					final long lastDepot = entry.date;
					final String dateText = AmountFormatter.dateText(ChartColors.dateFormat, lastDepot);
					// Each row opens its own entry through ClickDispatcher mode 6.
					final View.OnClickListener openMovement = new ClickDispatcher(act, 6, entry);
					final LinearLayout row = new LinearLayout(act);
					row.setOrientation(LinearLayout.HORIZONTAL);
					row.setGravity(Gravity.CENTER_VERTICAL);
					row.setPadding(0, 14, 0, 14);
					row.setClickable(true);
					row.setOnClickListener(openMovement);
					final TypedValue selectable = new TypedValue();
					act.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectable, true);
					row.setBackgroundResource(selectable.resourceId);
					final TextView body = new TextView(act);
					body.setText(text);
					body.setTextSize(15);
					// Width 0 with weight 1 lets the body take all leftover width, which pushes
					// the date to the row's end.
					body.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
					final TextView date = new TextView(act);
					date.setText(dateText);
					date.setTextSize(15);
					date.setGravity(Gravity.END);
					date.setTypeface(Typeface.MONOSPACE);
					row.addView(body);
					row.addView(date);
					act.valueLayout.addView(row);
				}
				if (!any) {
					final TextView none = new TextView(act);
					// The plain empty text appears only under default filters (no text, no bounds,
					// nonzero shown, zero hidden); any other filter state shows the no-match text.
					none.setText((act.filterText.isEmpty() && act.filterStart == null && act.filterEnd == null && act.showNonZero && !act.showZero) ? R.string.depot_empty : R.string.depot_no_match);
					none.setPadding(0, 24, 0, 0);
					act.valueLayout.addView(none);
				}
				break;
			}
			case 4: {
				final List rows = (List) item;
				// Modes 4 and the default replace list contents in place, so the activity keeps
				// the same list objects.
				activity.pendingEntries.clear();
				activity.pendingEntries.addAll(rows);
				break;
			}
			default: {
				final List ids = (List) item;
				activity.pendingIds.clear();
				activity.pendingIds.addAll(ids);
				break;
			}
		}
	}

	@Override
	public void onActivityResult(final Object item) {
		switch (mode) {
			case 7: {
				// Mode 7: a null Uri does nothing; otherwise read and write access is persisted,
				// the Uri is saved in settings and the export is run.
				final Uri picked = (Uri) item;
				final DepotActivity act = activity;
				if (picked != null) {
					act.getContentResolver().takePersistableUriPermission(picked,
							Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					act.settings.setExportUri(picked.toString());
					act.runExport();
				}
				break;
			}
			default: {
				// One file is read by StatementReader on the repository executor; several keep the
				// screen on and go to ActivityTaskHandler mode 9 via the import service's
				// executor.
				final List files = (List) item;
				final DepotActivity act = activity;
				if (files != null && !files.isEmpty()) {
					final TransactionRepository repo = act.repository;
					if (!files.isEmpty()) {
						if (files.size() == 1) {
							final Uri uri = (Uri) files.get(0);
							Toast.makeText(act, R.string.statement_reading, Toast.LENGTH_SHORT).show();
							repo.executor.execute(new StatementReader(act, uri, repo));
						} else {
							Toast.makeText(act, act.getString(R.string.statement_batch_reading, files.size()), Toast.LENGTH_SHORT).show();
							final Window window = act.getWindow();
							window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
							final ActivityTaskHandler batch = new ActivityTaskHandler(repo, act, files, window, 9);
							final ExpenseHelper helper = repo.importService;
							((ExecutorService) helper.listener).execute(new ListPostTask(helper, batch, 0));
						}
					}
				}
				break;
			}
		}
	}
}
