/*
 * Handles checked changes of toggle buttons for seven screens, chosen by kind: 0 analysis, 1
 * booking edit, 2 category chart, 3 depot chart, 4 receipt edit, 5 scheduled chart, and any other
 * value the security transaction editor. Every branch acts only when checked is true and ignores
 * uncheck events. target is cast to that screen's class, so a listener must be built with the
 * activity that matches its kind, or the cast fails.
 */
package app.ui.callbacks;

import android.view.View;

import de.obrevik.ausgaben.ui.AnalysisActivity;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.CategoryChartActivity;
import de.obrevik.ausgaben.ui.DepotChartActivity;
import de.obrevik.ausgaben.ui.ReceiptEditActivity;
import de.obrevik.ausgaben.ui.ScheduledChartActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import app.db.tasks.TransactionRepository;
import app.export.ExpenseHelper;

import java.util.concurrent.ExecutorService;

import toggle.CheckedListener;

/** Toggle listener shared by several screens; {@code kind} selects the screen. */
public final class SettingsCheckedListener implements CheckedListener {

    public final int kind;
    public final ScaledFontActivity target;

    public SettingsCheckedListener(ScaledFontActivity scaledFontActivity, int i) {
        this.kind = i;
        this.target = scaledFontActivity;
    }

    @Override
    public final void onCheckedChanged(int id, boolean checked) {
        ScaledFontActivity target = this.target;
        switch (kind) {
            case 0: {
                AnalysisActivity activity = (AnalysisActivity) target;
                if (checked) {
                    // The four ids map to modes 1 to 4. Any other id keeps the current mode but
                    // still reloads.
                    if (id == 2131296439) {
                        activity.mode = 1;
                    } else if (id == 2131296510) {
                        activity.mode = 2;
                    } else if (id == 2131296461) {
                        activity.mode = 3;
                    } else if (id == 2131296511) {
                        activity.mode = 4;
                    }
                    activity.reload();
                }
                return;
            }
            case 1: {
                BookingEditActivity activity = (BookingEditActivity) target;
                if (checked) {
                    // The id is not read: any checked toggle refreshes the transfer UI first and
                    // then applies the account defaults.
                    activity.updateTransferUi();
                    activity.applyAccountDefaults();
                }
                return;
            }
            case 2: {
                CategoryChartActivity activity = (CategoryChartActivity) target;
                if (checked) {
                    // True only for that one id; any other checked id selects the other side. Page
                    // and selection are reset to 0 so the reload starts from the first entry.
                    activity.incomeSelected = id == 2131296469;
                    activity.pageIndex = 0;
                    activity.selectedIndex = 0;
                    activity.reload();
                }
                return;
            }
            case 3: {
                DepotChartActivity activity = (DepotChartActivity) target;
                if (checked) {
                    // Three ids map to view modes 0 to 2, and every other id falls to 3. The title
                    // is updated before the chart.
                    if (id == 2131296509) {
                        activity.viewMode = 0;
                    } else if (id == 2131296508) {
                        activity.viewMode = 1;
                    } else if (id == 2131296506) {
                        activity.viewMode = 2;
                    } else {
                        activity.viewMode = 3;
                    }
                    activity.updateTitle();
                    activity.updateChart();
                }
                return;
            }
            case 4: {
                ReceiptEditActivity activity = (ReceiptEditActivity) target;
                if (checked) {
                    // Rect mode is on for that one id and off for any other checked id.
                    activity.cropView.setRectMode(id == 2131296460);
                }
                return;
            }
            case 5: {
                ScheduledChartActivity activity = (ScheduledChartActivity) target;
                if (checked) {
                    // The first two ids and their modes 1 and 2 are the same as in kind 0; any
                    // other id gives 3.
                    if (id == 2131296439) {
                        activity.mode = 1;
                    } else if (id == 2131296510) {
                        activity.mode = 2;
                    } else {
                        activity.mode = 3;
                    }
                    activity.reload();
                }
                return;
            }
            default: {
                SecurityTxEditActivity activity = (SecurityTxEditActivity) target;
                if (checked) {
                    // The filter is marked edited and the hint is hidden before the fields and
                    // summary are refreshed.
                    activity.filter.edited = true;
                    activity.hintView.setVisibility(View.GONE);
                    activity.updateFields();
                    activity.updateSummary();
                    // Look the security up only for a new entry
                    if (activity.transaction == null && !activity.suppressLookup) {
                        // The action type, security id and name are read now and handed, with
                        // SecurityTxLookupCallback, to a DispatchRunnable run on the import
                        // service's executor.
                        String type = activity.selectedAction();
                        TransactionRepository repository = activity.repository;
                        String securityId = activity.securityId;
                        String securityName = activity.securityName;
                        SecurityTxLookupCallback callback =
                                new SecurityTxLookupCallback(activity, type, 0);
                        ExpenseHelper helper = repository.importService;
                        DispatchRunnable task =
                                new DispatchRunnable(helper, securityId, securityName, type, callback, 10);
                        ((ExecutorService) helper.listener).execute(task);
                    }
                    // Runs right after the lookup is submitted, without waiting for it, so the
                    // save state reflects the fields as they are now.
                    activity.updateSaveState(null);
                }
                return;
            }
        }
    }
}
