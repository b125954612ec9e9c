/*
 * Static helpers for tag strings held as '|'-separated lists, plus tag, flag and text filters over
 * bookings and their rows, signed amount sums and recurrence expansion. sanitizeTag, splitTags and
 * joinPipe keep tag lists normalized: items are trimmed, blanks are dropped and a '|' inside a tag
 * becomes a space. The booking filters look up a booking's rows in a map keyed by its offset and
 * combine matchesTag with matchesFlag. recurrenceTimes asks intervalFor for a Calendar field and
 * step, then expands a start time across a range.
 */
package app.db.tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class TagUtils {
    public static final int[] defaultOrder = new int[]{0, 1, 2};
    public static volatile long cachedTimestamp = -1L;

    /**
     * Appends only a non-blank tag that is not already present, compared case-insensitively, and
     * rebuilds the list in normalized form. For "food| rent" and "Travel" the result is
     * "food|rent|Travel". A duplicate such as "FOOD" returns the input unchanged, and a null input
     * becomes "".
     */
    public static String appendUnique(String tags, String tag) {
        String cleaned = TagUtils.sanitizeTag(tag);
        if (!cleaned.isEmpty() && !TagUtils.containsTag(tags, cleaned)) {
            ArrayList<String> list = TagUtils.splitTags(tags);
            list.add(cleaned);
            return TagUtils.joinPipe(list);
        }
        return tags == null ? "" : tags;
    }

    /**
     * Does nothing unless both states exist and enabled is set. A ready source is copied field for
     * field. Otherwise, when both are closed, the target is filled from the source's label, signed
     * length, position and name. For length 500 with isCompressed false, startPos becomes -500.
     */
    public static void copyRepeatState(ParseState source, ParseState target, boolean enabled) {
        if (source == null) return;
        if (target == null) return;
        if (!enabled) return;
        if (source.ready) {
            target.closed = false;
            target.ready = true;
            target.notes = source.notes;
            target.startPos = source.startPos;
            target.endPos = source.endPos;
            target.tag = source.tag;
            return;
        }
        if (!source.closed) return;
        if (!target.closed) return;
        target.closed = false;
        target.ready = true;
        target.notes = source.label;
        long length = source.isCompressed ? source.length : -source.length;
        target.startPos = length;
        target.endPos = source.position;
        target.tag = source.name;
    }

    // needle is expected to be lower case already
    public static boolean containsIgnoreCase(String text, String needle) {
        if (text == null) return false;
        if (!text.toLowerCase(Locale.ROOT).contains(needle)) return false;
        return true;
    }

    /**
     * A tag that is blank after sanitizing counts as present. Because of this, appendUnique never
     * adds a blank and excludeTags drops blank candidates.
     */
    public static boolean containsTag(String tags, String tag) {
        tag = TagUtils.sanitizeTag(tag);
        if (tag.isEmpty()) {
            return true;
        }
        for (String existing : TagUtils.splitTags(tags)) {
            if (existing.equalsIgnoreCase(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows are found under the state's offset. Each row that passes both the tag and the flag test
     * is added when isCompressed is set and subtracted otherwise. For matching totals 300 and 200
     * with isCompressed false, the result is -500. fallback is returned when rows are absent or
     * empty or none match, but a matched sum of 0 is returned as 0.
     */
    public static long sumAmounts(ParseState parseState, Map map, String tag, boolean prefixMatch, long fallback, Map flags, Boolean wanted) {
        List rows = (List) map.get(parseState.offset);
        if (rows == null) return fallback;
        if (rows.isEmpty()) {
            return fallback;
        }
        long sum = 0L;
        boolean matched = false;
        for (Row row : (List<Row>) rows) {
            if (!TagUtils.matchesTag(row.text, tag, prefixMatch) || !TagUtils.matchesFlag(row.enabled, row.text, flags, wanted)) continue;
            matched = true;
            if (parseState.isCompressed) {
                sum += row.total;
                continue;
            }
            sum -= row.total;
        }
        if (matched) return sum;
        return fallback;
    }

    // Magnitude of the value when it is negative after applying the sign of the given type, else 0
    public static long absSigned(int type, long value) {
        if (type == 2) {
            return 0L;
        }
        if (type != 1) {
            value = -value;
        }
        if (value < 0L) return -value;
        return 0L;
    }

    /**
     * Returns the normalized tag list of the first non-null set whose ready matches and whose
     * label holds at least one tag. Returns "" for a null list or when no set qualifies.
     */
    public static String firstValue(List<CoordinateSet> sets, boolean ready) {
        if (sets == null) {
            return "";
        }
        for (CoordinateSet set : sets) {
            if (set == null || set.ready != ready) continue;
            String joined = TagUtils.joinPipe(TagUtils.splitTags(set.label));
            if (joined.isEmpty()) continue;
            return joined;
        }
        return "";
    }

    /**
     * Returns true as soon as one row under the state's offset fails the tag or the flag test.
     * Absent or empty rows give false.
     */
    public static boolean anyMismatch(ParseState parseState, Map map, String tag, boolean prefixMatch, HashMap flags, Boolean wanted) {
        List rows = (List) map.get(parseState.offset);
        if (rows != null) {
            if (rows.isEmpty()) {
                return false;
            }
            for (Row row : (List<Row>) rows) {
                if (TagUtils.matchesTag(row.text, tag, prefixMatch) && TagUtils.matchesFlag(row.enabled, row.text, flags, wanted)) {
                    continue;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Each item is sanitized first, so a '|' inside an item cannot create an extra separator, and
     * blank items are skipped so no empty segments appear.
     */
    public static String joinPipe(ArrayList<String> tags) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String tag : tags) {
            String cleaned = TagUtils.sanitizeTag(tag);
            if (cleaned.isEmpty()) continue;
            if (stringBuilder.length() > 0) {
                stringBuilder.append('|');
            }
            stringBuilder.append(cleaned);
        }
        return stringBuilder.toString();
    }

    /**
     * Joins the tags with ", " for display, but returns the tag count instead when the joined text
     * exceeds 40 characters. Three tags that join to 45 characters yield "3". An empty or null
     * list gives "".
     */
    public static String summarizeList(String tags) {
        int count = TagUtils.splitTags(tags).size();
        if (count == 0) {
            return "";
        }
        ArrayList<String> list = TagUtils.splitTags(tags);
        StringBuilder stringBuilder = new StringBuilder();
        for (String tag : list) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(tag);
        }
        String joined = stringBuilder.toString();
        if (joined.length() > 40) {
            return String.valueOf(count);
        }
        return joined;
    }

    /**
     * A null or blank query matches everything. Otherwise the query is trimmed and both sides are
     * lower-cased, so for "Weekly Rent" the query " rent " matches. The text itself is not
     * trimmed.
     */
    public static boolean containsTrimmed(String text, String query) {
        if (query != null) {
            if (query.trim().isEmpty()) return true;
            if (text == null) {
                return false;
            }
            text = text.toLowerCase(Locale.ROOT);
            query = query.trim();
            query = query.toLowerCase(Locale.ROOT);
            return text.contains(query);
        }
        return true;
    }

    /**
     * A null value is treated as "". In prefix mode, "tag:" followed by anything also matches, so
     * "car" matches "Car:fuel" but not "carpet". Exact mode needs a case-insensitive equal.
     */
    public static boolean matchesTag(String value, String tag, boolean prefixMatch) {
        String text = value == null ? "" : value;
        if (prefixMatch) {
            if (text.equalsIgnoreCase(tag)) return true;
            Locale locale = Locale.GERMANY;
            if (!text.toLowerCase(locale).startsWith(tag.toLowerCase(locale) + ":")) return false;
            return true;
        }
        return text.equalsIgnoreCase(tag);
    }

    /**
     * A null or empty query matches any booking. Otherwise the lower-cased query is searched in
     * name, summary and title, in that order.
     */
    public static boolean matchesText(ParseState booking, String query) {
        if (query != null && !query.isEmpty()) {
            String needle = query.toLowerCase(Locale.ROOT);
            if (TagUtils.containsIgnoreCase(booking.name, needle)) return true;
            if (TagUtils.containsIgnoreCase(booking.summary, needle)) return true;
            return TagUtils.containsIgnoreCase(booking.title, needle);
        }
        return true;
    }

    /**
     * The booking's own title and optional flag are tried first. Then any row under its offset
     * that passes both tests makes it match. Absent rows give false.
     */
    public static boolean matchesAny(ParseState booking, Map map, String tag, boolean prefixMatch, Map flags, Boolean wanted) {
        if (TagUtils.matchesTag(booking.title, tag, prefixMatch) && TagUtils.matchesFlag(booking.optional, booking.title, flags, wanted)) {
            return true;
        }
        List rows = (List) map.get(booking.offset);
        if (rows == null) return false;
        for (Row row : (List<Row>) rows) {
            if (!TagUtils.matchesTag(row.text, tag, prefixMatch) || !TagUtils.matchesFlag(row.enabled, row.text, flags, wanted)) continue;
            return true;
        }
        return false;
    }

    /**
     * Keys are lower-cased with Locale.ROOT, so the first spelling seen for a tag is kept and
     * later case variants are ignored.
     */
    public static void addTagsIfAbsent(LinkedHashMap<String, String> map, String tags) {
        for (String tag : TagUtils.splitTags(tags)) {
            String key = tag.toLowerCase(Locale.ROOT);
            if (map.containsKey(key)) continue;
            map.put(key, tag);
        }
    }

    /**
     * Names are trimmed and keyed lower-case. The first entry keeps its name, and a later call can
     * fill its flag only while that flag is still null.
     */
    public static void addTagValue(LinkedHashMap<String, NamedFlag> map, String value, Boolean flag) {
        if (value == null) {
            return;
        }
        if (value.trim().isEmpty()) {
            return;
        }
        String name = value.trim();
        String key = name.toLowerCase(Locale.ROOT);
        NamedFlag existing = map.get(key);
        if (existing == null) {
            NamedFlag namedFlag = new NamedFlag();
            namedFlag.name = name;
            namedFlag.enabled = flag;
            map.put(key, namedFlag);
            return;
        }
        if (existing.enabled != null) return;
        existing.enabled = flag;
    }

    /**
     * Returns nothing for a non-positive start or maxCount, or when the range is empty after a
     * positive endDate clips rangeEnd. A code that does not repeat yields start alone, and only if
     * it lies inside the range.
     */
    public static ArrayList recurrenceTimes(long start, int interval, int multiplier, long endDate, long rangeStart, long rangeEnd, int maxCount) {
        ArrayList<Long> times = new ArrayList<>();
        if (start <= 0L) return times;
        if (maxCount <= 0) {
            return times;
        }
        if (endDate > 0L) {
            rangeEnd = Math.min(rangeEnd, endDate);
        }
        if (rangeStart > rangeEnd) {
            return times;
        }
        int[] step = TagUtils.intervalFor(interval);
        if (step == null) {
            if (start < rangeStart) return times;
            if (start > rangeEnd) {
                return times;
            }
            times.add(start);
            return times;
        }
        int field = step[0];
        if (multiplier <= 0) {
            multiplier = 1;
        }
        // A multiplier of 0 or less counts as 1. A step of {5, 7} with multiplier 2 gives amount
        // 14 per index.
        int amount = step[1] * multiplier;
        int index = 0;
        // Each time is derived from start plus amount times index, not from the previous time, so
        // an adjustment Calendar.add makes for one occurrence does not carry over to the next. The
        // loop stops at the first time past rangeEnd or after 2000 indexes, and times before
        // rangeStart still use up indexes.
        while (index < 2000) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(start);
            calendar.add(field, amount * index);
            long time = calendar.getTimeInMillis();
            if (time > rangeEnd) {
                break;
            }
            if (time >= rangeStart) {
                times.add(time);
            }
            ++index;
        }
        Collections.sort(times);
        // After sorting, only the first maxCount times are kept.
        if (times.size() <= maxCount) return times;
        return new ArrayList<>(times.subList(0, maxCount));
    }

    public static ArrayList<String> splitTags(String tags) {
        ArrayList<String> list = new ArrayList<>();
        if (tags == null) {
            return list;
        }
        // The pipe is escaped because split takes a regex. " a||b " yields ["a", "b"].
        for (String part : tags.split("\\|")) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            list.add(trimmed);
        }
        return list;
    }

    public static String sanitizeTag(String tag) {
        if (tag != null) return tag.replace('|', ' ').trim();
        return "";
    }

    /**
     * Null and non-positive values are dropped before sorting. [30, null, -1, 10] gives [10, 30].
     */
    public static long[] toSortedLongArray(List<Long> values) {
        if (values == null) return new long[0];
        if (values.isEmpty()) {
            return new long[0];
        }
        long[] array = new long[values.size()];
        int count = 0;
        for (Long value : values) {
            if (value != null && value > 0L) {
                array[count] = value;
                count++;
            }
        }
        long[] sorted = Arrays.copyOf(array, count);
        Arrays.sort(sorted);
        return sorted;
    }

    // Calendar field and amount for a repeat interval, null when it does not repeat
    public static int[] intervalFor(int interval) {
        // Unlisted codes return null, except 2, which falls out of the switch and gets {5, 1}. The
        // codes 256 and 4096 share a step, and so do 16 and 8.
        switch (interval) {
            default: {
                return null;
            }
            case 128: {
                return new int[]{2, 2};
            }
            case 1024: {
                return new int[]{2, 6};
            }
            case 8192: {
                return new int[]{2, 4};
            }
            case 256: 
            case 4096: {
                return new int[]{2, 3};
            }
            case 64: {
                return new int[]{5, 28};
            }
            case 32: {
                return new int[]{2, 1};
            }
            case 16: 
            case 8: {
                return new int[]{5, 14};
            }
            case 2048: {
                return new int[]{1, 2};
            }
            case 16384: {
                return new int[]{1, 1};
            }
            case 18: {
                return new int[]{5, 15};
            }
            case 126: {
                return new int[]{5, 56};
            }
            case 30: {
                return new int[]{5, 30};
            }
            case 20: {
                return new int[]{5, 21};
            }
            case 4: {
                return new int[]{5, 7};
            }
            case 2: 
        }
        return new int[]{5, 1};
    }

    /**
     * A null wanted accepts everything. An explicit flag takes precedence over the map lookup by
     * key. A flag that stays unresolved also accepts.
     */
    public static boolean matchesFlag(Boolean flag, String key, Map map, Boolean wanted) {
        if (wanted == null) {
            return true;
        }
        Boolean resolved = flag;
        if (flag == null && map != null) {
            resolved = (Boolean) map.get(key);
        }
        if (resolved == null) return true;
        if (resolved.equals(wanted)) return true;
        return false;
    }

    /**
     * Adds the label tags of each non-null set whose ready matches, keeping first spellings via
     * addTagsIfAbsent.
     */
    public static void collectTags(LinkedHashMap<String, String> map, List<CoordinateSet> sets, boolean ready) {
        if (sets == null) {
            return;
        }
        for (CoordinateSet set : sets) {
            if (set == null || set.ready != ready) continue;
            TagUtils.addTagsIfAbsent(map, set.label);
        }
    }

    /**
     * Adds two values per matching set. primary takes currency with closedFlag and isin with
     * pinnedFlag, and otherwise wkn with hiddenFlag and category with archivedFlag.
     */
    public static void collectNamedTags(LinkedHashMap<String, NamedFlag> map, List<CoordinateSet> sets, boolean primary, boolean ready) {
        if (sets == null) {
            return;
        }
        for (CoordinateSet set : sets) {
            if (set == null || set.ready != ready) continue;
            String value = primary ? set.currency : set.wkn;
            Boolean flag = primary ? set.closedFlag : set.hiddenFlag;
            TagUtils.addTagValue(map, value, flag);
            value = primary ? set.isin : set.category;
            flag = primary ? set.pinnedFlag : set.archivedFlag;
            TagUtils.addTagValue(map, value, flag);
        }
    }

    /**
     * Keeps the candidates not already in tags, compared case-insensitively. Blank candidates are
     * dropped, and a null candidate list gives an empty result.
     */
    public static ArrayList<String> excludeTags(String tags, List<String> candidates) {
        ArrayList<String> result = new ArrayList<>();
        if (candidates == null) {
            return result;
        }
        for (String candidate : candidates) {
            if (TagUtils.containsTag(tags, candidate)) continue;
            result.add(candidate);
        }
        return result;
    }
}
