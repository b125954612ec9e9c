/*
 * Receives a list result and acts by mode. Mode 0 shows accounts in a modal popup aligned with an
 * anchor view. Any other mode compares new recognition results of an amount field with the
 * previous ones and resets shared counters when the spoken texts changed. The generic constructor
 * fields hold different types per mode, so the objects passed must match the mode.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.view.View;
import android.widget.ListPopupWindow;

import app.db.tasks.CorrectionPair;
import app.db.tasks.ValueListener;
import I3.AppSettings;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergebnis-Callback fuer Listen; mode 0 zeigt die Konten als Popup, sonst werden die Erkennungen
 * eines Betragsfelds abgeglichen.
 */
public final class ResultCallback2 implements ValueListener {
    public final int mode;
    public final Object owner;
    public final Object anchor;
    public final Object fallbackAnchor;
    public final Object context;
    public final Runnable onDone;

    public ResultCallback2(Object owner, Object anchor, Object fallbackAnchor, Object context, Runnable onDone, int mode) {
        this.mode = mode; this.owner = owner; this.anchor = anchor; this.fallbackAnchor = fallbackAnchor;
        this.context = context; this.onDone = onDone; }

    @Override
    public final void accept(Object result) {
        switch (mode) {
            case 0: {
                List accounts = (List) result;
                // The copy is shared by the adapter and the click listener, so both work on the
                // same list, separate from the caller's.
                ArrayList chosen = new ArrayList<>(accounts);
                AppSettings settings = (AppSettings) owner;
                long keepId = settings.selectedId();
                // A null anchor falls back to the popup's anchor view for width and alignment.
                View anchor = (View) this.anchor != null ? (View) this.anchor : (View) fallbackAnchor;
                Activity host = (Activity) context;
                ListPopupWindow list = new ListPopupWindow(host);
                list.setAnchorView((View) fallbackAnchor);
                list.setModal(true);
                list.setBackgroundDrawable(host.getDrawable(R.drawable.search_popup_background));
                list.setWidth(anchor.getWidth());
                // horizontal am Anker ausrichten
                int[] loc = new int[2];
                anchor.getLocationInWindow(loc);
                int anchorX = loc[0];
                int[] fallbackLoc = new int[2];
                ((View) fallbackAnchor).getLocationInWindow(fallbackLoc);
                // The offset moves the popup from the fallback view to the anchor's left edge. An
                // anchor at x=120 and a fallback at x=40 give 80; with no anchor the offset is 0.
                list.setHorizontalOffset(anchorX - fallbackLoc[0]);
                list.setAdapter(new AccountFilterAdapter(host, chosen, keepId));
                list.setOnItemClickListener(new AccountGroupItemListener(settings, chosen, list, onDone));
                list.show();
                break;
            }

            default: {
                // Nur wenn sich die Erkennungen geaendert haben, wird die bisherige Auswahl verworfen
                AmountFieldReader field = (AmountFieldReader) owner;
                List<CorrectionPair> latest = (List) result;
                ArrayList<String> lastTexts = new ArrayList<>();
                for (CorrectionPair s : latest) { lastTexts.add(s.spoken); }
                // In this mode anchor holds the previous results. fallbackAnchor and context are
                // one-element arrays shared with the caller as mutable cells.
                ArrayList<CorrectionPair> before = (ArrayList) anchor;
                ArrayList<String> previousTexts = new ArrayList<>();
                for (CorrectionPair s : before) { previousTexts.add(s.spoken); }
                // Only the spoken texts are compared, in order. Previous ["ten"] and latest
                // ["ten"] keep the counters, while latest ["eleven"] resets them.
                if (!lastTexts.equals(previousTexts)) {
                    int[] correctionIndex = (int[]) fallbackAnchor;
                    correctionIndex[0] = 0;
                    boolean[] wasOn = (boolean[]) context;
                    wasOn[0] = false;
                    field.count = 0;
                    field.dirty = false;
                }
                // The stored list is replaced in both cases, so the next call compares against
                // these results. onDone then runs.
                before.clear();
                before.addAll(latest);
                onDone.run();
            }
        }
    }
}
