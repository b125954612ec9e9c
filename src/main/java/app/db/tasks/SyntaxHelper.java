/*
 * Combines four groups of routines that share three untyped fields, extra, holder and secondary,
 * whose meaning depends on the routine. A small XML scanner runs parseDocument, then parseTag,
 * then findTagEnd, skipComment and indexAfter, and records prolog, root tag and epilog. Two key
 * builders check parameters in extra, key material in holder and an optional integer ID in
 * secondary. The cross-reference routines keep a map of tables in extra, the current table in
 * holder and the merged result in secondary: startXRefSection must come before addXRefEntry, and
 * mergeXRefChain runs once at the end. The layout routines reuse a Measure or widget list for
 * measuring and laying out constraint widgets.
 */
package app.db.tasks;

import android.util.Log;

import aead.AesGcmKey;
import aead.AesGcmParameters;
import aead.AesGcmVariant;
import analyzer.Measure;
import cos.COSDictionary;
import cos.COSName;
import cos.COSObjectKey;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import app.export.AppUtils;
import export.XmlParseException;
import app.export.XmlTag;
import app.io.MultiHolder;
import mac.HmacKey;
import mac.HmacParameters;
import mac.HmacVariant;
import secret.SecretBytes;
import solver.ConstraintWidget;
import solver.ConstraintWidgetContainer;
import widget.Measurer;
import xref.XRefTable;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class SyntaxHelper {

    /** Ergebnis von {@link #parseDocument}: Abschnitte des Dokuments. */
    public Object extra;
    /**
     * Holds the root XmlTag, the key-material holder, the current cross-reference table, a
     * Measure, or the database, depending on which routine is in use.
     */
    public Object holder;
    /**
     * Holds the epilog text, the integer key ID, the merged cross-reference table, or the
     * container to lay out; null here means "no ID" to the key builders and "not merged yet" to
     * mergeXRefChain.
     */
    public Object secondary;

    /**
     * Stores the given source in secondary; extra and holder stay null.
     */
    public SyntaxHelper(androidx.biometric.v_2 source) { this.secondary = source; }

    /**
     * start must point at a '<'. The tag name runs up to whitespace, '>' or '/', and an empty name
     * throws. For example, in "<a><b/></a>" with start 0, the name is "a" and openEnd is 3. The
     * self-closing "<b/>" leaves the depth at 1, and "</a>" at 7 drops it to 0, so the result
     * spans 0..11 with the inner part 3..7.
     */
    public static XmlTag parseTag(String text, int start) throws XmlParseException {
        int nameStart = start + 1;
        int nameEnd = nameStart;
        while (nameEnd < text.length() && !Character.isWhitespace(text.charAt(nameEnd)) && text.charAt(nameEnd) != '>' && text.charAt(nameEnd) != '/') {
            nameEnd++;
        }
        String tagName = text.substring(nameStart, nameEnd);
        if (tagName.isEmpty()) {
            throw new XmlParseException("Tag ohne Namen");
        }
        int openEnd = findTagEnd(text, start);
        // A '/' just before the closing '>' marks a self-closing tag, whose content and end
        // positions all equal openEnd.
        if (text.charAt(openEnd - 2) == '/') {
            return new XmlTag(text, tagName, start, openEnd, openEnd, openEnd, true);
        }
        int depth = 1;
        int pos = openEnd;
        while (true) {
            int tagStart = text.indexOf(60, pos);
            if (tagStart < 0) {
                throw new XmlParseException(AppUtils.concatThree("<", tagName, "> nicht geschlossen"));
            }
            // Comments, CDATA and processing instructions are jumped over whole, so a '<' inside
            // them is not counted as a tag.
            pos = skipComment(text, tagStart);
            if (pos < 0) {
                // Any closing tag lowers the depth by one, whatever its name.
                if (text.startsWith("</", tagStart)) {
                    pos = text.indexOf(62, tagStart);
                    if (pos < 0) {
                        throw new XmlParseException(AppUtils.concatThree("<", tagName, "> nicht geschlossen"));
                    }
                    depth--;
                    if (depth == 0) {
                        return new XmlTag(text, tagName, start, openEnd, tagStart, pos + 1, false);
                    }
                    pos++;
                } else {
                    pos = findTagEnd(text, tagStart);
                    // Only an opening tag that is not self-closing adds a nesting level.
                    if (text.charAt(pos - 2) != '/') {
                        depth++;
                    }
                }
            }
        }
    }

    /** Sucht das Ende eines Tags; der Index liegt hinter dem abschließenden {@code >}. */
    public static int findTagEnd(String text, int start) throws XmlParseException {
        // Quote characters are tracked so that a '>' inside an attribute value does not end the
        // tag; for example, in <a t=">"> the result is the index after the last '>'. Reaching the
        // end of the text throws.
        char quote = 0;
        for (int pos = start + 1; pos < text.length(); pos++) {
            char current = text.charAt(pos);
            if (quote != 0) {
                if (current == quote) {
                    quote = 0;
                }
            } else if (current == '\"' || current == '\'') {
                quote = current;
            } else if (current == '>') {
                return pos + 1;
            }
        }
        throw new XmlParseException("Tag nicht abgeschlossen");
    }

    /** Index hinter einem gesuchten Endmarker; {@code XmlParseException}, wenn er fehlt. */
    public static int indexAfter(int from, String text, String marker) throws XmlParseException {
        // For example, if "-->" is found at index 10, the result is 13; a missing marker throws
        // with the marker named in the message.
        int markerStart = text.indexOf(marker, from);
        if (markerStart < 0) {
            throw new XmlParseException(AppUtils.concatThree("„", marker, "“ fehlt"));
        }
        return markerStart + marker.length();
    }

    /** Springt über Kommentar, CDATA oder Verarbeitungsanweisung; sonst −1. */
    public static int skipComment(String text, int start) throws XmlParseException {
        // Each search starts after its opener, so in "<?>" the '?' of the opener cannot serve as
        // the end of "?>".
        if (text.startsWith("<!--", start)) {
            return indexAfter(start + 4, text, "-->");
        }
        if (text.startsWith("<![CDATA[", start)) {
            return indexAfter(start + 9, text, "]]>");
        }
        if (text.startsWith("<?", start)) {
            return indexAfter(start + 2, text, "?>");
        }
        return -1;
    }

    /** Zerlegt das Dokument in Prolog, Wurzel-Tag und Epilog. */
    public static SyntaxHelper parseDocument(String text) throws XmlParseException {
        // Skips everything before the root element: processing instructions, comments and "<!"
        // declarations. It then parses the first other '<' as the root tag, and text with no such
        // '<' throws.
        int searchFrom = 0;
        while (true) {
            int start = text.indexOf(60, searchFrom);
            if (start < 0) {
                throw new XmlParseException("kein Wurzelelement");
            }
            if (text.startsWith("<?", start)) {
                searchFrom = indexAfter(start + 2, text, "?>");
            } else if (text.startsWith("<!--", start)) {
                searchFrom = indexAfter(start + 4, text, "-->");
            } else if (text.startsWith("<!", start)) {
                // Brackets are counted so that a '>' inside an internal subset does not end the
                // declaration; in "<!DOCTYPE x [<!ELEMENT x ANY>]>", the first '>' sits at depth 1
                // and only the last one closes.
                int pos = start + 2;
                char quote = 0;
                int depth = 0;
                while (true) {
                    if (pos >= text.length()) {
                        throw new XmlParseException("Deklaration nicht abgeschlossen");
                    }
                    char current = text.charAt(pos);
                    if (quote != 0) {
                        if (current == quote) {
                            quote = 0;
                        }
                    } else if (current == '\"' || current == '\'') {
                        quote = current;
                    } else if (current == '[') {
                        depth++;
                    } else if (current == ']') {
                        depth--;
                    } else if (current == '>' && depth <= 0) {
                        searchFrom = pos + 1;
                        break;
                    }
                    pos++;
                }
            } else {
                XmlTag rootTag = parseTag(text, start);
                SyntaxHelper document = new SyntaxHelper();
                // The result keeps the text before the root as extra, the root tag as holder, and
                // the text after the root's end as secondary.
                document.extra = text.substring(0, start);
                document.holder = rootTag;
                document.secondary = text.substring(rootTag.end);
                return document;
            }
        }
    }

    /**
     * Requires parameters in extra and a MultiHolder of SecretBytes in holder, and the parameter
     * key size must equal the material length; for example, 16 bytes need key size 16.
     */
    public AesGcmKey buildAesGcmKey() throws GeneralSecurityException {
        if (this.extra == null || this.holder == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        AesGcmParameters parameters = (AesGcmParameters) this.extra;
        int length = ((SecretBytes) ((MultiHolder) this.holder).value).data.length;
        if (parameters.keySize != length) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        AesGcmVariant noPrefix = AesGcmVariant.NO_PREFIX;
        AesGcmVariant variant = parameters.variant;
        // Every variant except NO_PREFIX needs an integer ID in secondary, and NO_PREFIX must have
        // none; a mismatch in either direction throws.
        if (variant != noPrefix && this.secondary == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix && this.secondary != null) {
            throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
        }
        // Each known variant builds its prefix bytes from the ID; a variant other than the three
        // listed raises IllegalStateException.
        if (variant == noPrefix) {
            SecretBytes.copyFrom(new byte[0]);
        } else if (variant == AesGcmVariant.TINK) {
            SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.secondary).intValue()).array());
        } else {
            if (variant != AesGcmVariant.CRUNCHY) {
                throw new IllegalStateException("Unknown AesGcmParameters.Variant: " + parameters.variant);
            }
            SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.secondary).intValue()).array());
        }
        return new AesGcmKey();
    }

    /**
     * Runs the same parameter, length and ID checks as buildAesGcmKey, then passes the parameters
     * with the derived prefix to HmacKey.
     */
    public HmacKey buildHmacKey() throws GeneralSecurityException {
        if (this.extra == null || this.holder == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        HmacParameters parameters = (HmacParameters) this.extra;
        int length = ((SecretBytes) ((MultiHolder) this.holder).value).data.length;
        if (parameters.keySize != length) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        HmacVariant noPrefix = HmacVariant.NO_PREFIX;
        HmacVariant variant = parameters.variant;
        if (variant != noPrefix && this.secondary == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix && this.secondary != null) {
            throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
        }
        SecretBytes prefixBytes;
        if (variant == noPrefix) {
            prefixBytes = SecretBytes.copyFrom(new byte[0]);
        } else if (variant != HmacVariant.TINK) {
            if (variant != HmacVariant.LEGACY && variant != HmacVariant.CRUNCHY) {
                throw new IllegalStateException("Unknown HmacParameters.Variant: " + parameters.variant);
            }
            prefixBytes = SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.secondary).intValue()).array());
        } else {
            // ID 258 gives 01 00 00 01 02.
            prefixBytes = SecretBytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.secondary).intValue()).array());
        }
        return new HmacKey((HmacParameters) this.extra, prefixBytes);
    }

    /**
     * Führt eine {@link QueryTask} für den Eintrag über
     * {@link DatabaseUtils#runInDatabase} aus.
     */
    public void queryWithDatabase(PlaceEntry placeEntry) {
        // holder must be the AppDatabase_Impl the task runs against.
        DbTransaction queryTask = new DbTransaction(this, 19, placeEntry);
        // Hands the task to runInDatabase together with the database held in holder and the two
        // flags false and true.
        app.util3.AppUtils.runInDatabase((AppDatabase_Impl) this.holder, false, true, queryTask);
    }

    /**
     * Reuses the Measure in holder. It copies the widget's behaviors and current size into that
     * Measure, clears measured, runs the measurer, then writes the measured width, height and
     * baseline back to the widget. The result is the measured flag that the measurer leaves set.
     */
    public boolean measureWidget(int measureStrategy, ConstraintWidget constraintWidget, Measurer measurer) {
        int horizontalBehavior = constraintWidget.dimensionBehaviors[0];
        int verticalBehavior = constraintWidget.dimensionBehaviors[1];
        int width = constraintWidget.getWidth();
        int height = constraintWidget.getHeight();
        ((Measure) this.holder).horizontalBehavior = horizontalBehavior;
        ((Measure) this.holder).verticalBehavior = verticalBehavior;
        ((Measure) this.holder).horizontalDimension = width;
        ((Measure) this.holder).verticalDimension = height;
        ((Measure) this.holder).measured = false;
        ((Measure) this.holder).measureStrategy = measureStrategy;
        boolean horizontalMatch = ((Measure) this.holder).horizontalBehavior == 3;
        boolean verticalMatch = ((Measure) this.holder).verticalBehavior == 3;
        // A behavior of 3 combined with a positive dimension ratio and a match default of 4 is
        // passed to the measurer as behavior 1 on that axis.
        boolean horizontalRatio = horizontalMatch && constraintWidget.dimensionRatio > 0.0f;
        boolean verticalRatio = verticalMatch && constraintWidget.dimensionRatio > 0.0f;
        int[] matchDefaults = constraintWidget.matchConstraintDefaults;
        if (horizontalRatio && matchDefaults[0] == 4) {
            ((Measure) this.holder).horizontalBehavior = 1;
        }
        if (verticalRatio && matchDefaults[1] == 4) {
            ((Measure) this.holder).verticalBehavior = 1;
        }
        measurer.measure(constraintWidget, (Measure) this.holder);
        constraintWidget.setWidth(((Measure) this.holder).measuredWidth);
        constraintWidget.setHeight(((Measure) this.holder).measuredHeight);
        constraintWidget.hasBaseline = ((Measure) this.holder).measuredHasBaseline;
        constraintWidget.setBaselineDistance(((Measure) this.holder).measuredBaseline);
        ((Measure) this.holder).measureStrategy = 0;
        return ((Measure) this.holder).measured;
    }

    /**
     * Creates a fresh table, makes it current for addXRefEntry and registers it in the map in
     * extra under startXref; a second section at the same offset replaces the earlier map entry.
     */
    public void startXRefSection(int kind, long startXref) {
        XRefTable xRefTable = new XRefTable();
        this.holder = xRefTable;
        ((HashMap) this.extra).put(Long.valueOf(startXref), (XRefTable) this.holder);
    }

    /**
     * Merges all sections into one table in secondary, so it works only once; later calls log and
     * return. The chain is followed through Prev links from startXref and then reversed, so older
     * tables come first and newer ones overwrite them. For example, 900 with Prev 500 with Prev
     * 100 is applied as 100, 500, 900.
     */
    public void mergeXRefChain(long startXref) {
        if ((XRefTable) this.secondary != null) {
            Log.w("PdfBox-Android", "Method must be called only ones with last startxref value.");
            return;
        }
        XRefTable resolved = new XRefTable();
        this.secondary = resolved;
        resolved.trailer = new COSDictionary();
        HashMap<Long, XRefTable> xRefTableMap = (HashMap<Long, XRefTable>) this.extra;
        XRefTable current = xRefTableMap.get(startXref);
        ArrayList<Long> positions = new ArrayList<>();
        if (current != null) {
            positions.add(Long.valueOf(startXref));
            while (true) {
                COSDictionary trailer = current.trailer;
                if (trailer != null) {
                    long previous = trailer.getLong(COSName.PREV);
                    // A Prev of -1, an offset missing from the map, or a chain as long as the map
                    // ends the walk; any of these falls through to the reversal below.
                    if (previous != -1L) {
                        current = xRefTableMap.get(previous);
                        if (current == null) {
                            Log.w("PdfBox-Android",
                                    "Did not found XRef object pointed to by 'Prev' key at position " + previous);
                        } else {
                            positions.add(Long.valueOf(previous));
                            // Obergrenze verhindert eine Endlosschleife bei zyklischen Verweisen
                            if (positions.size() < xRefTableMap.size()) {
                                continue;
                            }
                        }
                    }
                }
                Collections.reverse(positions);
                break;
            }
        } else {
            Log.w("PdfBox-Android", "Did not found XRef object at specified startxref position " + startXref);
            // Without a table at startxref, every known section is merged in ascending offset
            // order.
            positions.addAll(xRefTableMap.keySet());
            Collections.sort(positions);
        }
        for (Long position : positions) {
            XRefTable table = xRefTableMap.get(position);
            COSDictionary trailer = table.trailer;
            if (trailer != null) {
                resolved.trailer.mergeFrom(trailer);
            }
            // Merging with putAll lets a later table's offset replace an earlier one for the same
            // object key.
            resolved.offsets.putAll(table.offsets);
        }
    }

    public void addXRefEntry(COSObjectKey objectKey, long offset) {
        // startXRefSection must have run first; otherwise the entry is logged and dropped.
        if (((XRefTable) this.holder) == null) {
            Log.w("PdfBox-Android", "Cannot add XRef entry for '" + objectKey.number + "' because XRef start was not signalled.");
            return;
        }
        // Within one section the first offset recorded for a key is kept, and duplicates are
        // ignored.
        if (((XRefTable) this.holder).offsets.containsKey(objectKey)) {
            return;
        }
        ((XRefTable) this.holder).offsets.put(objectKey, offset);
    }

    /**
     * Saves the container's offsets and zeroes them while the new size is set, then restores them
     * with negatives clamped to 0; for example, offsetX -5 becomes 0. The container held in
     * secondary, not the argument, then receives the optimization level and is laid out.
     */
    public void layoutWidget(ConstraintWidgetContainer constraintWidgetContainer, int optimizationLevel, int width, int height) {
        int offsetX = constraintWidgetContainer.offsetX;
        int offsetY = constraintWidgetContainer.offsetY;
        constraintWidgetContainer.offsetX = 0;
        constraintWidgetContainer.offsetY = 0;
        constraintWidgetContainer.setWidth(width);
        constraintWidgetContainer.setHeight(height);
        if (offsetX < 0) {
            constraintWidgetContainer.offsetX = 0;
        } else {
            constraintWidgetContainer.offsetX = offsetX;
        }
        if (offsetY < 0) {
            constraintWidgetContainer.offsetY = 0;
        } else {
            constraintWidgetContainer.offsetY = offsetY;
        }
        ((ConstraintWidgetContainer) this.secondary).optimizationLevel = optimizationLevel;
        ((ConstraintWidgetContainer) this.secondary).layout();
    }

    /**
     * Reuses the list in extra, clearing it first. It collects every direct child whose horizontal
     * or vertical behavior equals 3, then marks the container's measurer dirty.
     */
    public void collectWrapContent(ConstraintWidgetContainer constraintWidgetContainer) {
        ((ArrayList) this.extra).clear();
        int size = constraintWidgetContainer.children.size();
        for (int i = 0; i < size; i++) {
            ConstraintWidget constraintWidget = (ConstraintWidget) constraintWidgetContainer.children.get(i);
            if (constraintWidget.dimensionBehaviors[0] == 3 || constraintWidget.dimensionBehaviors[1] == 3) {
                ((ArrayList) this.extra).add(constraintWidget);
            }
        }
        constraintWidgetContainer.measurer.dirty = true;
    }

    /**
     * Leaves all three fields null; parseDocument fills them with its results.
     */
    public SyntaxHelper() {}
}
