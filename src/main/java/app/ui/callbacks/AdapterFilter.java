/*
 * Filters suggestion lists for two ArrayAdapter subclasses, with kind choosing which one: kind 0
 * narrows a FilterableAdapter's PayeeRecord list, and every other kind narrows an
 * IconSuggestionAdapter's word lists. It follows Android's Filter contract: performFiltering
 * builds a new list from the adapter's source lists, and publishResults then puts that list into
 * the adapter and notifies it. For kind 0 the result keeps kind-0 records on top and groups the
 * rest under their kind-1 category heads. For other kinds, blank input puts the secondItems first,
 * and publishResults records their count as headerCount.
 */
package app.ui.callbacks;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import app.db.tasks.TagUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Filter der Vorschlagsadapter: Art 0 filtert die gruppierten {@link PayeeRecord}-Einträge
 * des {@link FilterableAdapter}, jede andere Art die Wortliste des {@link IconSuggestionAdapter}.
 */
public final class AdapterFilter extends Filter {
    public final int kind;
    public final ArrayAdapter<?> adapter;
    /**
     * The adapter must be a FilterableAdapter when kind is 0 and an IconSuggestionAdapter
     * otherwise, because every method casts it according to kind.
     */
    public AdapterFilter(ArrayAdapter<?> adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public CharSequence convertResultToString(Object result) {
        switch (kind) {
        case 0:
            if (!(result instanceof PayeeRecord)) return "";
            // Nur Einträge der Arten 2, 3 und 4 übernehmen ihren Schlüssel ins Eingabefeld.
            return switch (((PayeeRecord) result).kind) {
                case 2, 3, 4 -> ((PayeeRecord) result).value;
                default -> "";
            };
        default:
            return super.convertResultToString(result);
        }
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        switch (kind) {
        case 0:
            // The text is trimmed and lowercased with the default locale, so " Mi " and "mi"
            // filter the same way; labels are lowercased the same way below.
            String filter = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            FilterableAdapter cast = (FilterableAdapter) adapter;
            List<PayeeRecord> result = new ArrayList<>();
            List<PayeeRecord> group;
            if (filter.isEmpty()) {
                // Ohne Filter: zuerst die zusätzlichen Einträge, danach alle übrigen.
                if (!cast.chosenItems.isEmpty()) {
                    group = new ArrayList<>(cast.chosenItems);
                    group.addAll(cast.allItems);
                } else {
                    // No copy is made here: the result is the adapter's own allItems list, which
                    // publishResults then stores as visibleItems.
                    group = cast.allItems;
                }

                results.values = group;
                results.count = group.size();
                return results;
            }

            // Mit Filter: Einträge der Art 0 stehen immer oben, danach je Kategorie
            // der Kopf (Art 1) mit den passenden Einträgen.
            for (PayeeRecord pe : (List<PayeeRecord>) cast.allItems) {
                if (pe.kind == 0) {
                    result.add(pe);
                }
            }

            // Buckets keep the order in which category heads first appear. A repeated head for the
            // same category replaces the stored head and empties its bucket, but the bucket keeps
            // its original position.
            Map<String, List<PayeeRecord>> categories = new LinkedHashMap<>();
            Map<String, PayeeRecord> heads = new HashMap<>();
            Map<String, PayeeRecord> cachedItems = new HashMap<>();
            Set<String> matches = new HashSet<>();
            // matchTheory holds kind-2 keys whose own label matched, so all their kind-3 children
            // pass. matches holds kind-2 keys already placed in a bucket, so a parent is added at
            // most once.
            Set<String> matchTheory = new HashSet<>();
            for (PayeeRecord pe : (List<PayeeRecord>) cast.allItems) {
                int type = pe.kind;
                String category = pe.category;
                if (type == 1) {
                    heads.put(category, pe);
                    categories.put(category, new ArrayList<>());
                } else {
                    String payee = pe.label;
                    String key = pe.value;
                    if (type == 2) {
                        cachedItems.put(key, pe);
                        // Both sets are cleared first, so a later kind-2 record with a repeated
                        // key starts fresh, and an earlier match no longer carries its children.
                        matches.remove(key);
                        matchTheory.remove(key);
                        String combination = payee.toLowerCase(Locale.getDefault());
                        if (combination.contains(filter)) {
                            group = categories.get(category);
                            // A record whose category head has not appeared earlier in the list
                            // has no bucket and is dropped.
                            if (group != null) {
                                group.add(pe);
                                matches.add(key);
                                matchTheory.add(key);
                            }
                        }
                    } else if (type == 3) {
                        // Art 3 gehört zum Art-2-Eintrag mit dem Schlüssel vor dem ':'. Sie wird
                        // aufgenommen, wenn dieser passte oder ihre eigene Beschriftung passt.
                        String parent = key.substring(0, key.indexOf(58));
                        if (matchTheory.contains(parent) || payee.toLowerCase(Locale.getDefault()).contains(filter)) {
                            group = categories.get(category);
                            if (group != null) {
                                // Den zugehörigen Art-2-Eintrag voranstellen, falls er noch fehlt.
                                if (!matches.contains(parent)) {
                                    // Example with filter "mi": parent "k1" labelled Rent does not
                                    // match, but child "k1:a" labelled Milk does, so the bucket
                                    // gets Rent and then Milk. A later child "k1:b" labelled Mint
                                    // adds only itself.
                                    PayeeRecord algorithm = cachedItems.get(parent);
                                    if (algorithm != null) {
                                        group.add(algorithm);
                                        matches.add(parent);
                                    }
                                }

                                group.add(pe);
                            }
                        }
                    }
                }
            }

            // Only non-empty buckets are emitted, each preceded by its head. Records of kind 4, or
            // of any kind other than 0 to 3, never appear in filtered results.
            for (Map.Entry<String, List<PayeeRecord>> entry : categories.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    result.add(heads.get(entry.getKey()));
                    result.addAll(entry.getValue());
                }
            }

            results.values = result;
            results.count = result.size();
            return results;
        default:
            // Ohne Suchtext zuerst die secondItems, danach alle passenden firstItems.
            ArrayList<Object> words = new ArrayList<>();
            String filterWords = constraint == null ? "" : constraint.toString();
            // Blank means empty after trimming, while the matching below passes the untrimmed
            // constraint to TagUtils.containsTrimmed.
            if (filterWords.trim().isEmpty())
                words.addAll(((IconSuggestionAdapter) adapter).secondItems);

            for (String word : (List<String>) ((IconSuggestionAdapter) adapter).firstItems) {
                if (TagUtils.containsTrimmed(word, filterWords))
                    words.add(word);
            }

            results = new Filter.FilterResults();
            results.values = words;
            results.count = words.size();
            return results;
        }
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        switch (kind) {
        case 0:
            String query = constraint == null ? "" : constraint.toString().trim();
            FilterableAdapter cast = (FilterableAdapter) adapter;
            cast.lastQuery = query;
            // Null values give an empty list, so the adapter ends up cleared.
            cast.visibleItems = results.values == null ? new ArrayList<>() : (List<PayeeRecord>) results.values;
            cast.clear();
            cast.addAll(cast.visibleItems);
            cast.notifyDataSetChanged();
            break;
        default:
            // Ohne Suchtext bilden die secondItems den Kopfbereich.
            String words = constraint == null ? "" : constraint.toString();
            IconSuggestionAdapter cast2 = (IconSuggestionAdapter) adapter;
            // headerCount equals the number of secondItems that performFiltering put first for
            // blank input, and is 0 otherwise.
            cast2.headerCount = words.trim().isEmpty() ? cast2.secondItems.size() : 0;
            // Notification is switched off so that clear and addAll do not each notify; the single
            // notifyDataSetChanged afterwards also switches ArrayAdapter notification back on.
            cast2.setNotifyOnChange(false);
            cast2.clear();
            cast2.addAll((List) results.values);
            cast2.notifyDataSetChanged();
            break;
        }
    }

}
