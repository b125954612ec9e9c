/*
 * A small Runnable for the main thread whose action decides what happens with target and value.
 * Action 0 is a KmyExporter progress update, 2 sets an icon size, 3 a side-sheet state, 4 a list
 * update, 5 a toast from a string resource, and any other action passes value to a ValueListener.
 * target is cast unchecked and must match the action.
 */
package app.export;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.db.tasks.ValueListener;
import app.i18n.model.ContextTranslator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

/** Kleine Aktion für den Hauptstrang; action wählt, welche ausgeführt wird. */
public final class UiUpdateTask implements Runnable {

    public final int value;
    public final Object target;
    public final int action;
    public UiUpdateTask(Object target, int value, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override public void run() {
        Object target = this.target;
        int value = this.value;
        switch (action) {
            case 0: // KmyExporter: Fortschritt
                // Updates arriving after the export ended are dropped. Progress only rises and is
                // capped at 100: stored 60 with value 40 stays 60, and value 130 becomes 100.
                if (!KmyExporter.running) return;
                KmyExporter.statusMessage = (String) target;
                // Der Fortschritt steigt nur und bleibt höchstens bei 100.
                KmyExporter.progress =
                        Math.max(KmyExporter.progress, Math.min(100, value));
                ExportJob onScreen = KmyExporter.listener;
                if (onScreen != null) {
                    onScreen.showProgress(KmyExporter.statusMessage, KmyExporter.progress);
                }
                break;
            case 1:
                ((C.b_2) target)
                        .g(value);
                break;
            case 2: // MaterialButton: Symbolgröße setzen
                MaterialButton button = (MaterialButton) target;
                button.setIconSize(value);
                break;
            case 3: { // SideSheetBehavior
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                // Settles the live sheet to the state; without a sheet only the state is set.
                behavior.setState(value);
                break;
            }
            case 4:
                Integer progress = value;
                ((ListUpdater) target).update(progress);
                break;
            case 5: // Meldung aus einer String-Ressource
                // value is a string resource id, and the context is wrapped by ContextTranslator
                // before the toast is shown.
                Toast.makeText(ContextTranslator.wrap((Context) target), value, Toast.LENGTH_LONG)
                        .show();
                break;
            default:
                Integer number = value;
                ((ValueListener) target).accept(number);
        }
    }
}
