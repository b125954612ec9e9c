/*
 * Pure string helpers for receipt file names and the "BELEG:" markers stored in note text. Markers
 * are parsed from notes, and names are cut to a base by dropping the extension, an "_original" tag
 * and a numeric page suffix. Other helpers build page and original names and rewrite a note so it
 * carries a single new marker. The cleaner compares files and notes through baseNameOf, so both
 * sides must reduce a name the same way.
 */
package app.receipt;

import text.TruetypeKernReader;

import support.Lists;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Namenslogik der Belege (reine Namen ohne IO).
 */
public abstract class ReceiptNames {
    private static final String PAGE_SUFFIX = "_p";
    private static final String PAGE_SUFFIX_DE = "_Seite";
    /**
     * The order matters: findPageSuffixIndex tries "_p" before "_Seite" and returns the first
     * suffix that qualifies.
     */
    public static final String[] PAGE_SUFFIXES =
            new String[]{PAGE_SUFFIX, PAGE_SUFFIX_DE};
    private static final String ORIGINAL_SUFFIX = "_original";

    /** Beleg-Marker im Notiztext; PDF-Quellen mit eigenem Schlüsselwort. */
    public static final Pattern RECEIPT_PATTERN =
            Pattern.compile("\\s*BELEG:\\s*(\\S+)",
                    Pattern.CASE_INSENSITIVE);

    public static final Pattern PDF_RECEIPT_PATTERN =
            Pattern.compile("\\s*BELEG\\s*\\(PDF\\):\\s*(\\S+)",
                    Pattern.CASE_INSENSITIVE);

    /** Basisname ohne Erweiterung, Seitensuffix und Quell-Anhang. */
    public static String baseNameOf(final String fileName) {
        // For example, "scan_Seite3.pdf" becomes "scan_Seite3", then finds "_Seite" at index 4,
        // and returns "scan".
        if (fileName == null) {
            return null;
        }
        String trimmed = stripExtension(fileName);
        final int pageSuffixIndex = findPageSuffixIndex(trimmed);
        if (pageSuffixIndex >= 0) {
            trimmed = trimmed.substring(0, pageSuffixIndex);
        }
        return trimmed;
    }

    /** Prüft, ob der Belegname auf .pdf endet (ohne Beachtung der Groß-/Kleinschreibung). */
    public static boolean isPdf(final String name) {
        // Surrounding whitespace is ignored, so " a.PDF " counts as a PDF.
        return name != null
                && name.trim().toLowerCase(Locale.ROOT).endsWith(
                        ".pdf");
    }

    public static String extractReceiptId(final String note,
            final Pattern pattern) {
        if (note == null) {
            return null;
        }
        // Letzte Fundstelle gewinnt.
        String last = null;
        final Matcher matcher = pattern.matcher(note);
        // Every match is scanned and the last one is kept. A note without a match gives null.
        while (matcher.find()) {
            last = matcher.group(1);
        }
        return last;
    }

    /** _original vor die Erweiterung: a.pdf -> a_original.pdf, a -> a_original. */
    public static String addOriginalSuffix(final String fileName) {
        // Null or blank input is returned unchanged.
        if (fileName == null || fileName.trim().isEmpty()) {
            return fileName;
        }
        final int dot = fileName.lastIndexOf('.');
        final String stem = dot < 0 ? fileName : fileName.substring(0, dot);
        // If the stem already ends in "_original", the name is returned as is, so applying this
        // twice adds only one tag.
        if (stem.endsWith(ORIGINAL_SUFFIX)) {
            return fileName;
        }
        final int originalDot = fileName.lastIndexOf('.');
        if (originalDot < 0) {
            return fileName + ORIGINAL_SUFFIX;
        }
        // Only the last dot splits the name, so "a.b.pdf" becomes "a.b_original.pdf".
        return fileName.substring(0, originalDot) + ORIGINAL_SUFFIX
                + fileName.substring(originalDot);
    }

    /** Dateiname einer Seite: Basis + _p<Seite> + Erweiterung. */
    public static String pageFileName(final int page, final String baseName,
                                      final String originalName) {
        // The third argument is appended verbatim, so it must include the dot. Page 2 of "r12"
        // with ".jpg" gives "r12_p2.jpg".
        return baseName + PAGE_SUFFIX + page + originalName;
    }

    public static int pageNumber(final String fileName) {
        if (fileName == null)
            return 1;
        // Null input or a name without a valid suffix is treated as page 1.
        String base = stripExtension(fileName);
        int i = findPageSuffixIndex(base);
        if (i < 0)
            return 1;
        for (String s : PAGE_SUFFIXES) {
            if (base.startsWith(s, i)) {
                // parseInt cannot fail here because findPageSuffixIndex accepted only 1 to 9
                // digits, which also fit in an int. "r_p12.png" gives 12.
                return Integer.parseInt(base.substring(i + s.length()));
            }
        }
        return 1;
    }

    public static int findPageSuffixIndex(final String base) {
        for (final String suffix : PAGE_SUFFIXES) {
            final int index = base.lastIndexOf(suffix);
            // A suffix at index 0 is ignored so the base never becomes empty. Only the last
            // occurrence is tested, so "a_p1_px" has no page.
            if (index <= 0) {
                continue;
            }
            final String page = base.substring(index + suffix.length());
            // Nine digits at most keeps the value within int range for pageNumber.
            if (page.isEmpty() || page.length() > 9) {
                continue;
            }
            boolean numeric = true;
            for (int i = 0; i < page.length(); i++) {
                if (!Character.isDigit(page.charAt(i))) {
                    numeric = false;
                    break;
                }
            }
            if (numeric) {
                return index;
            }
        }
        return -1;
    }

    /** Getrimmter Dateiname ohne Erweiterung und _original-Anhang. */
    public static String stripExtension(final String fileName) {
        // Only the last extension is dropped: "a.tar.gz" becomes "a.tar". The "_original" check
        // runs after the extension is gone, so "a_original.pdf" reaches it.
        String base = fileName.trim();
        int dot = base.lastIndexOf('.');
        if (dot >= 0)
            base = base.substring(0, dot);
        if (base.endsWith(ORIGINAL_SUFFIX))
            base = TruetypeKernReader.trimSuffix(9, 0, base);
        return base;
    }
    /* ---------- Notiz-/Marker-Logik ---------- */

    public static String appendNote(final String first, final String second) {
        String firstText;
        if (first != null) {
            // Trailing whitespace is cut so the joined note has exactly one newline before the
            // second part.
            firstText = first.replaceAll("\\s+$", "");
        } else {
            firstText = "";
        }

        if (!firstText.isEmpty()) {
            // A null, empty or whitespace-only first part yields the second part alone, with no
            // leading newline.
            return Lists.join(firstText, "\n", second);
        } else {
            return second;
        }
    }


    public static String removeReceiptMarkers(final String original) {
        if (original == null)
            return "";
        // Each pattern also removes the whitespace before a marker, so "Taxi BELEG: r1.jpg" is
        // left as "Taxi". Null input gives "".
        String removePdf = PDF_RECEIPT_PATTERN.matcher(original).replaceAll("");
        String removePdf2 = RECEIPT_PATTERN.matcher(removePdf).replaceAll("");
        String rStripped = removePdf2.replaceAll("\\s+$", "");
        String lStripped = rStripped.replaceAll("^\\s+", "");
        return lStripped;
    }

    public static String withLabeledValue(final String baseNote,
            final String fileName, final String prefix) {
        String fileName2;
        String prefix2;

        fileName2 = fileName;
        prefix2 = prefix;
        // All existing markers are removed first, so the result carries at most one marker,
        // appended as the last line.
        final String cleaned = removeReceiptMarkers(baseNote);
        // A blank file name only strips the markers, which removes a receipt from a note.
        if (fileName2 == null || fileName2.trim().isEmpty()) {
            return cleaned;
        } else {
            String str = prefix2 + fileName2.trim();
            return appendNote(cleaned, str);
        }
    }

    public static int parseLeadingNumber(String name) {
        if (name == null) {
            return -1;
        }
        // Only the text before the first underscore is parsed: "12_a.jpg" gives 12. "x_1.jpg" or a
        // name without an underscore gives -1.
        int underscore = name.indexOf('_');
        if (underscore < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(name.substring(0, underscore));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
