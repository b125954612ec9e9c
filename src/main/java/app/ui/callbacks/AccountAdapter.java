package app.ui.callbacks;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db.tasks.ValueListener;
import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Konten-Auswahl im Navigationsmenue: eine Kopfzeile mit {@link #label}; aufgeklappt folgen die
 * offenen Konten nach Art (Vermoegen {@link #items}, Verbindlichkeiten {@link #others}, Depots
 * {@link #extras}) in der Reihenfolge von {@link #selected}. Ein Tipp auf ein Konto meldet dessen
 * Namen an den Callback ("" fuer alle Konten), ein Tipp auf die Kopfzeile klappt auf oder zu.
 */
public final class AccountAdapter extends i0.G_2 {
    public final List items = new ArrayList();
    public final List others = new ArrayList();
    public final List extras = new ArrayList();
    /** Reihenfolge der Kontoarten: 0 Vermoegen, 1 Verbindlichkeiten, 2 Depots. */
    public int[] selected = {0, 1, 2};
    public String label;
    public String selectedName = "";
    public boolean expanded;
    public boolean hasSelection;
    /** Text of the search field; a non-empty query lists the matching accounts of every kind. */
    public String query = "";
    public final ValueListener listener;
    /** Sichtbare Zeilen: String = Konto ("" = alle Konten), Integer = Ueberschrift einer Art, null = Kopfzeile. */
    private final ArrayList<Object> rows = new ArrayList<>();

    public AccountAdapter(String label, ValueListener listener) {
        this.label = label;
        this.listener = listener;
        refresh();
    }

    /** Baut die Zeilen neu auf und zeichnet die Liste neu. */
    public void refresh() {
        rows.clear();
        rows.add(null);
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (expanded || !needle.isEmpty()) {
            // With an account chosen, "" heads the list: the way back to all accounts.
            if (needle.isEmpty() && selectedName != null && !selectedName.isEmpty()) rows.add("");
            for (int kind : selected) {
                List names = kind == 2 ? extras : kind == 1 ? others : items;
                int header = rows.size();
                for (Object name : names) {
                    if (name != null && ((String) name).toLowerCase(Locale.ROOT).contains(needle)) rows.add(name);
                }
                if (rows.size() > header) rows.add(header, kind);
            }
        } else if (hasSelection && selectedName != null && !selectedName.isEmpty()) {
            rows.add(selectedName);
        }
        notifyDataSetChanged();
    }

    /** Neu zeichnen nach Aenderung von Auswahl oder Aufklapp-Zustand. */
    public void c() {
        refresh();
    }

    @Override
    public int a() {
        return rows.size();
    }

    @Override
    public i0.h0_2 e(ViewGroup parent) {
        Context context = parent.getContext();
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad * 2, pad, pad * 2, pad);
        return new i0.h0_2(view);
    }

    @Override
    public void d(i0.h0_2 holder, int position) {
        TextView view = (TextView) holder.a;
        Object row = rows.get(position);
        view.setOnClickListener(null);
        view.setClickable(false);
        if (row == null) {
            view.setText((label == null ? "" : label) + (expanded ? "  \u25B4" : "  \u25BE"));
            view.setTypeface(null, Typeface.BOLD);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setOnClickListener(v -> {
                expanded = !expanded;
                refresh();
            });
        } else if (row instanceof Integer) {
            int kind = (Integer) row;
            view.setText(kind == 2 ? R.string.accounts_depot : kind == 1 ? R.string.accounts_liability : R.string.accounts_asset);
            view.setTypeface(null, Typeface.NORMAL);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            String name = (String) row;
            view.setText(name.isEmpty() ? label : name);
            boolean current = name.equalsIgnoreCase(selectedName);
            view.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setOnClickListener(v -> {
                selectedName = name;
                expanded = false;
                refresh();
                if (listener != null) listener.accept(name);
            });
        }
    }
}
