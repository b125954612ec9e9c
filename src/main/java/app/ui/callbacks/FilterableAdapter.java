package app.ui.callbacks;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import I3.ColorUtil;
import app.text.Strings;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Dropdown-Liste fuer das Tags/Person-Feld: je Quelle eine Gruppen-Ueberschrift, darunter die Namen
 * (fett) und die eingerueckten "Name:Wert"-Paare. Jeder Eintrag traegt sein Flag als Symbol.
 */
public final class FilterableAdapter extends ArrayAdapter {

    /**
     * The kind decides how a row is drawn. Only KIND_PERSON and KIND_COMBO entries are matched by
     * value in findExact, matchName and findState.
     */
    private static final int KIND_EMPTY = 0;         // Eintrag fuer einen leeren Wert
    private static final int KIND_GROUP_HEADER = 1;  // Gruppen-Ueberschrift
    private static final int KIND_PERSON = 2;        // Name vor dem Doppelpunkt
    private static final int KIND_COMBO = 3;         // "Name:Wert"-Paar
    private static final int KIND_SELECTED = 4;      // bereits im Feld eingetragener Wert

    /** Block der bereits eingetragenen Werte samt Ueberschrift (s. {@link #setChosen}). */
    public ArrayList chosenItems = new ArrayList<>();
    /** Zuletzt gefilterte Eingabe. */
    public String lastQuery = "";
    /**
     * getFilter always returns this one instance, so every filtering run goes through the same
     * object.
     */
    public final AdapterFilter filter = new AdapterFilter(this, 0);
    /** Komplette Liste aller Eintraege – wird nie veraendert. */
    public final ArrayList allItems;
    /** Aktuell angezeigter Ausschnitt. */
    public List visibleItems;
    /**
     * Left indent of pair rows is 24 dp in pixels. For example, density 2.0 gives 48 px.
     */
    public final int indentPx;
    /** Farb-Quelle der Symbole. */
    public final ColorUtil colorProvider;

    /**
     * Baut die komplette Liste dieser Adapter-Instanz.
     *
     * @param editTagsHeader Text des Eintrags fuer einen leeren Wert, oder {@code null} fuer keinen
     * @param payeeGroupTitle Ueberschrift der ersten Gruppe
     * @param payeeSources Eintraege der ersten Gruppe ("Name" oder "Name:Wert")
     * @param tagGroupTitle Ueberschrift der zweiten Gruppe
     * @param tagSources Eintraege der zweiten Gruppe ("Name" oder "Name:Wert")
     */
    public FilterableAdapter(Context context, String editTagsHeader,
                             String payeeGroupTitle, List payeeSources,
                             String tagGroupTitle, List tagSources) {
        // The row layout and text view id are used by super.getView; getView then overwrites the
        // text with the entry's label.
        super(context, R.layout.item_suggest_person, R.id.suggestName);
        ArrayList all = new ArrayList<>();
        if (editTagsHeader != null) {
            // Value "" lets findExact match a blank input to this entry, while setChosen drops it
            // because its value is empty.
            all.add(new PayeeRecord(editTagsHeader, "", KIND_EMPTY, "", false));
        }
        // The first group always carries flag false and the second flag true. Rows appear in this
        // order.
        addGroup(all, payeeGroupTitle, false, payeeSources);
        addGroup(all, tagGroupTitle, true, tagSources);
        allItems = all;
        // A separate copy, so filtering can replace the visible list without touching allItems.
        visibleItems = new ArrayList(allItems);
        indentPx = Math.round(context.getResources().getDisplayMetrics().density * 24.0F);
        colorProvider = new ColorUtil(context, 0);
        addAll(visibleItems);
    }

    /**
     * Haengt eine Gruppe an {@code out}: die Ueberschrift, danach je Name (Teil vor dem Doppelpunkt) einen
     * Eintrag und darunter dessen "Name:Wert"-Paare. Namen und Werte werden ohne Beachtung der
     * Gross-/Kleinschreibung sortiert und zusammengefasst.
     */
    public static void addGroup(ArrayList out, String title, boolean flag, List sources) {
        // No header for a null or empty source list. A list holding only blank strings still gets
        // a header with no entries under it.
        if (sources == null || sources.isEmpty()) {
            return;
        }
        out.add(new PayeeRecord(title, "", KIND_GROUP_HEADER, title, flag));
        // Names are merged regardless of case. "Anna" and "anna" become one key, keeping the
        // spelling seen first; the value sets behave the same way.
        TreeMap<String, TreeSet<String>> pairsByTag = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String rawValue : (List<String>) sources) {
            if (rawValue == null || rawValue.trim().isEmpty()) {
                continue;
            }
            String trimmed = rawValue.trim();
            int colonIdx = trimmed.indexOf(':');
            // Only the first colon splits. "a:b:c" gives name "a" and value "b:c"; a leading colon
            // gives an empty name.
            String tag = colonIdx >= 0 ? trimmed.substring(0, colonIdx).trim() : trimmed;
            String person = colonIdx >= 0 ? trimmed.substring(colonIdx + 1).trim() : "";
            TreeSet<String> people = pairsByTag.computeIfAbsent(tag, k -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER));
            // "Name" and "Name:" still create the name entry, just without pairs.
            if (!person.isEmpty()) {
                people.add(person);
            }
        }
        for (Map.Entry<String, TreeSet<String>> e : pairsByTag.entrySet()) {
            String tag = e.getKey();
            // Choosing a name entry yields the bare name as value.
            out.add(new PayeeRecord(tag, tag, KIND_PERSON, title, flag));
            for (String person : e.getValue()) {
                // The label shows only the value part; the full "Name:Wert" is kept as value. For
                // example, "Anna:Miete" is labelled "Miete".
                out.add(new PayeeRecord(person, Strings.concat(tag, ":", person), KIND_COMBO, title, flag));
            }
        }
    }

    /** Sucht den Eintrag mit genau diesem Wert; ein leerer Wert trifft den Eintrag fuer einen leeren Wert. */
    public final PayeeRecord findExact(String rawValue) {
        // null counts as an empty input.
        String needle = rawValue == null ? "" : rawValue.trim();
        for (PayeeRecord item : (ArrayList<PayeeRecord>) allItems) {
            // The first hit in list order wins. The empty entry, when present, is first.
            if (item.kind == KIND_EMPTY && needle.isEmpty()) {
                return item;
            }
            if ((item.kind == KIND_PERSON || item.kind == KIND_COMBO) && item.value.equalsIgnoreCase(needle)) {
                return item;
            }
        }
        return null;
    }

    /** Bildet einen Text auf den gleichnamigen Eintrag der Liste ab; {@code null}, wenn nichts passt. */
    public final String matchName(String rawValue) {
        // rawValue must not be null; trim would throw.
        String needle = rawValue.trim();
        if (needle.isEmpty()) {
            return null;
        }
        for (PayeeRecord item : (ArrayList<PayeeRecord>) allItems) {
            if ((item.kind == KIND_PERSON || item.kind == KIND_COMBO) && item.value.equalsIgnoreCase(needle)) {
                // Returns the list's spelling, e.g. "anna" yields "Anna".
                return item.value;
            }
        }
        return null;
    }

    /**
     * Setzt den Block der bereits eingetragenen Werte mit {@code groupTitle} als Ueberschrift. Nur Werte,
     * die in der Liste vorkommen, werden uebernommen.
     *
     * @param groupTitle Ueberschrift des Blocks
     * @param values eingetragene Werte
     * @param flags optional (auch {@code null} oder kuerzer als {@code values}): Flag pro Wert,
     *              sonst das Flag des gefundenen Eintrags
     */
    public final void setChosen(String groupTitle, List values, ArrayList flags) {
        ArrayList selected = new ArrayList<>();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                PayeeRecord candidate = findExact((String) values.get(i));
                // Unknown values and the empty entry are left out of the block.
                if (candidate == null || candidate.value.isEmpty()) {
                    continue;
                }
                // Ein explizit uebergebenes Flag hat Vorrang vor dem des Eintrags
                Boolean explicit = flags != null && i < flags.size() ? (Boolean) flags.get(i) : null;
                // A null element in flags also falls back to the entry's flag.
                boolean flag = explicit != null ? explicit : candidate.flag;
                selected.add(new PayeeRecord(candidate.value, candidate.value, KIND_SELECTED, groupTitle, flag));
            }
        }
        if (!selected.isEmpty()) {
            // The header is added only when at least one value remained, so no values means an
            // empty block.
            selected.add(0, new PayeeRecord(groupTitle, "", KIND_GROUP_HEADER, groupTitle, false));
        }
        chosenItems = selected;
        // While a query is typed, the new block is not refiltered here; it only takes effect on
        // the next filtering run.
        if (lastQuery.isEmpty()) {
            filter.filter(""); // neuen Block sofort sichtbar machen
        }
    }

    /**
     * Flag fuer den Wert im Feld: das des zuletzt im Feld gewaehlten Eintrags, wenn dieser noch zum Text
     * passt, sonst das Ergebnis von {@link #findState}.
     *
     * @param dropdown Feld, dessen Tag den zuletzt gewaehlten Eintrag haelt (darf {@code null} sein)
     */
    public final Boolean resolveState(AutoCompleteTextView dropdown, String value) {
        String needle = value.trim();
        // The view tag holds the record last picked from the list, if any.
        Object tag = dropdown == null ? null : dropdown.getTag(R.id.suggestSelectedItem);
        if (tag instanceof PayeeRecord && !needle.isEmpty()) {
            PayeeRecord selected = (PayeeRecord) tag;
            // The picked entry counts only while the text still equals its value. Edited text
            // falls back to the lookup.
            if (selected.value.equalsIgnoreCase(needle)) {
                return selected.flag;
            }
        }
        return findState(needle);
    }

    /**
     * Flag der Eintraege mit diesem Wert – nur, wenn alle Treffer dasselbe Flag tragen; bei
     * widerspruechlichen Flags oder ohne Treffer {@code null}.
     */
    public final Boolean findState(String rawValue) {
        String needle = rawValue == null ? "" : rawValue.trim();
        Boolean found = null; // null = nicht gefunden
        for (PayeeRecord item : (ArrayList<PayeeRecord>) allItems) {
            if ((item.kind != KIND_PERSON && item.kind != KIND_COMBO) || !item.value.equalsIgnoreCase(needle)) {
                continue;
            }
            boolean flag = item.flag;
            // The same value in both groups carries false and true, so such a value yields null.
            if (found != null && found != flag) {
                return null; // widerspruechliche Flags
            }
            found = flag;
        }
        return found;
    }

    @Override public final Filter getFilter() { return filter; }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The super row may be recycled. Every branch below resets typeface, caps, colour, padding
        // and icon so no state leaks from a previous row.
        View row = super.getView(position, convertView, parent);
        TextView nameView = row.findViewById(R.id.suggestName);
        ImageView commandView = row.findViewById(R.id.suggestCommand);
        PayeeRecord item = (PayeeRecord) getItem(position);
        if (item == null) {
            return row;
        }
        nameView.setText(item.label);
        // Only the left padding changes per kind; the other sides keep the layout's values.
        int paddingTop = nameView.getPaddingTop();
        int paddingRight = nameView.getPaddingRight();
        int paddingBottom = nameView.getPaddingBottom();
        if (item.kind == KIND_GROUP_HEADER) {
            // Ueberschrift: fett, in Grossbuchstaben, ohne Symbol
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
            nameView.setAllCaps(true);
            nameView.setTextColor(nameView.getResources().getColor(R.color.WhiteSystem, null));
            nameView.setPadding(0, paddingTop, paddingRight, paddingBottom);
            commandView.setImageDrawable(null);
            return row;
        }
        nameView.setAllCaps(false);
        TypedValue colorAttr = new TypedValue();
        nameView.getContext().getTheme().resolveAttribute(android.R.attr.textColorPrimary, colorAttr, true);
        // If the theme attribute has no resource id, black is used.
        nameView.setTextColor(nameView.getContext().getColor(colorAttr.resourceId != 0 ? colorAttr.resourceId : android.R.color.black));
        // Namen fett, Paare eingerueckt
        nameView.setTypeface(item.kind == KIND_PERSON ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        nameView.setPadding(item.kind == KIND_COMBO ? indentPx : 0, paddingTop, paddingRight, paddingBottom);

        if (item.kind == KIND_EMPTY) {
            commandView.setImageDrawable(null); // Eintrag fuer einen leeren Wert ohne Symbol
        } else {
            // Symbol nach Flag, eingefaerbt nach dem Namen vor dem Doppelpunkt
            commandView.setImageResource(item.flag ? R.drawable.ic_suggest_income : R.drawable.ic_suggest_expense);
            String tagName = item.value == null ? "" : item.value;
            int colon = tagName.indexOf(':');
            // The colour is keyed by the part before the colon, so a name and its pairs share one
            // colour.
            if (colon >= 0) tagName = tagName.substring(0, colon).trim();
            commandView.setColorFilter(colorProvider.colorFor(tagName));
        }
        return row;
    }
}
