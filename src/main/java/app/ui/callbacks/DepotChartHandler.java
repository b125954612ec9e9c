/*
 * Does one of two unrelated jobs, depending on how the caller uses it. As a ValueListener it
 * delivers loaded chart entries to a DepotChartActivity. As a ViewCommand, a long click moves a
 * SideSheetBehavior to the state held in INDEX. INSTANCE must have the type the chosen interface
 * expects, or the cast throws a ClassCastException.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.ViewParent;

import app.db.tasks.ValueListener;
import app.export.AppUtils;
import app.export.UiUpdateTask;
import app.view.ViewCommand;
import com.google.android.material.sidesheet.SideSheetBehavior;

import de.obrevik.ausgaben.ui.DepotChartActivity;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

public final class DepotChartHandler implements ValueListener, ViewCommand {

    public final Object INSTANCE;
    /**
     * Holds the request id for accept and the target sheet state for onLongClick.
     */
    public final int INDEX;

    public DepotChartHandler(int index, Object obj) {
        this.INSTANCE = obj;
        this.INDEX = index;
    }

    @Override
    public final void accept(Object obj) {
        List list = (List) obj;
        DepotChartActivity depotChartActivity = (DepotChartActivity) this.INSTANCE;
        // Results whose id differs from the activity's current requestId are dropped, so a late
        // answer to request 3 cannot replace the data of request 4.
        if (this.INDEX == depotChartActivity.requestId) {
            // A null result is shown as an empty chart instead of being skipped.
            if (list == null) {
                list = new ArrayList();
            }
            depotChartActivity.entries = list;
            depotChartActivity.updateChart();
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        SideSheetBehavior behavior = (SideSheetBehavior) this.INSTANCE;
        behavior.getClass();
        int state = this.INDEX;
        // The two transient states 1 and 2 are rejected with an IllegalArgumentException, and
        // every other value is passed on.
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException(
                    AppUtils.appendBoth(new StringBuilder("STATE_"),
                            state == 1 ? "DRAGGING" : "SETTLING",
                            " should not be set externally."));
        }
        // The behavior settles after a pending layout of a live sheet, else sets the state at once.
        behavior.setState(state);
        return true;
    }
}
