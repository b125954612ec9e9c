package w3;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The settings of pdfbox's PDFTextStripper as fields. m runs the stripper over a document with
 * them, hands each written word with its glyph positions to segment and returns the whole text.
 */
public class e_2 {
    public String lineSeparator = System.getProperty("line.separator");
    public String wordSeparator = " ";
    public String paragraphStart = "";
    public String paragraphEnd = "";
    public String pageStart = "";
    public String pageEnd = lineSeparator;
    public String articleStart = "";
    public String articleEnd = "";
    public int currentPageNo;
    public int startPage = 1;
    public int endPage = Integer.MAX_VALUE;
    public int startBookmarkPageNumber = -1;
    public int endBookmarkPageNumber = -1;
    public boolean suppressDuplicateOverlappingText = true;
    public boolean shouldSeparateByBeads = true;
    public boolean sortByPosition;
    /** Sort the text by position on the page. */
    public boolean B;
    public float indentThreshold = 2.0f;
    public float dropThreshold = 2.5f;
    public float spacingTolerance = 0.5f;
    public float averageCharTolerance = 0.3f;
    public List beadRectangles;
    public ArrayList charactersByArticle;
    public Map characterListMapping;
    public PDDocument document;

    public String m(PDDocument doc) throws IOException {
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) throws IOException {
                super.writeString(text, positions);
                currentPageNo = getCurrentPageNo();
                segment(currentPageNo, text, positions);
            }
        };
        stripper.setLineSeparator(lineSeparator);
        stripper.setWordSeparator(wordSeparator);
        stripper.setParagraphStart(paragraphStart);
        stripper.setParagraphEnd(paragraphEnd);
        stripper.setPageStart(pageStart);
        stripper.setPageEnd(pageEnd);
        stripper.setArticleStart(articleStart);
        stripper.setArticleEnd(articleEnd);
        stripper.setStartPage(startPage);
        stripper.setEndPage(endPage);
        stripper.setSuppressDuplicateOverlappingText(suppressDuplicateOverlappingText);
        stripper.setShouldSeparateByBeads(shouldSeparateByBeads);
        stripper.setSortByPosition(sortByPosition || B);
        stripper.setIndentThreshold(indentThreshold);
        stripper.setDropThreshold(dropThreshold);
        stripper.setSpacingTolerance(spacingTolerance);
        stripper.setAverageCharTolerance(averageCharTolerance);
        document = doc;
        StringWriter out = new StringWriter();
        try {
            stripper.writeText(doc, out);
        } finally {
            document = null;
        }
        return out.toString();
    }

    /** One word as the stripper writes it; positions are its glyphs in writing order. */
    protected void segment(int page, String text, List<TextPosition> positions) {
    }
}
