/*
 * Sets up a TextStripper with a fixed set of separators, page range, tolerances and flags, and
 * keeps a reference to the CueBuilder it was given.
 */
package app.util;

import app.pdf.TextStripper;

import java.util.ArrayList;
import java.util.HashMap;

public final class CueStyle extends TextStripper {
    public final CueBuilder builder;

    public CueStyle(CueBuilder builder) {
        super();
        this.builder = builder;
        // pageEnd below reuses this separator, so page ends and line ends use the same platform
        // value.
        this.lineSeparator = System.getProperty("line.separator");
        this.wordSeparator = " ";
        this.paragraphStart = "";
        this.paragraphEnd = "";
        this.pageStart = "";
        this.pageEnd = this.lineSeparator;
        this.articleStart = "";
        this.articleEnd = "";
        this.currentPageNo = 0;
        this.startPage = 1;
        // Pages run from 1 to Integer.MAX_VALUE, so no page number caps the range.
        this.endPage = Integer.MAX_VALUE;
        this.startBookmarkPageNumber = -1;
        this.endBookmarkPageNumber = -1;
        this.suppressDuplicateOverlappingText = true;
        this.shouldSeparateByBeads = true;
        this.sortByPosition = false;
        this.indentThreshold = TextStripper.defaultIndentThreshold;
        this.dropThreshold = TextStripper.defaultDropThreshold;
        this.spacingTolerance = 0.5f;
        this.averageCharTolerance = 0.3f;
        this.beadRectangles = null;
        // Each instance gets its own empty collections, and document starts as null.
        this.charactersByArticle = new ArrayList();
        this.characterListMapping = new HashMap();
        this.document = null;
    }
}
