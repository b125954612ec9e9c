/*
 * Handles a choice from a list dialog on the security transaction screen. An index below
 * openListPrincipal loads the matching time, text and optional rule into the filter and reloads
 * the entries. Any higher index opens the calendar dialog.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import app.rules.AmountRule;

import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.util.List;

/**
 * Auswahl in der Eintragsliste: ein Eintrag setzt Datum, Text und Regel des Filters; ab Index
 * {@code openListPrincipal} wird stattdessen der Kalender-Dialog geoeffnet.
 */
public final class SecurityTxClickListener implements DialogInterface.OnClickListener {

    public final SecurityTxEditActivity activity;
    public final int openListPrincipal;
    public final long[] times;
    public final String[] texts;
    public final List completes;

    public SecurityTxClickListener(SecurityTxEditActivity activity, int openListPrincipal,
                               long[] times, String[] texts, List completes) {
        this.activity = activity;
        this.openListPrincipal = openListPrincipal;
        this.times = times;
        this.texts = texts;
        this.completes = completes;

    }

    @Override

    public final void onClick(DialogInterface dialog, int item) {
        if (item >= openListPrincipal) {
            // Kalender-Dialog oeffnen
            SecurityTxEditActivity dk = activity;
            HostedDialogFragment.showDialog(dk, "dlg_calendar", null);
        } else {
            SecurityTxEditActivity activity = this.activity;
            // Each index below openListPrincipal must be valid in times and texts, and in
            // completes when that list is given.
            activity.calendar.setTimeInMillis(times[item]);
            activity.filter.text = texts[item];
            // A null completes list clears the rule instead of indexing into it.
            activity.filter.account = completes != null ? (AmountRule) completes.get(item) : null;
            activity.filter.filterTransfers = true;
            // The reload comes after all filter fields are set, so it uses the full new selection.
            activity.reloadEntries();
        }
    }

}
