package app.pdf;

import app.util.CueStyle;

import com.tom_roush.pdfbox.text.TextPosition;

import java.util.List;

/**
 * The app's text stripper: each space-separated word goes with its page, its x span and its
 * baseline y to the CueBuilder of a CueStyle, which groups the words into lines, as
 * CueDocument.parse does for plain text.
 */
public class TextStripper extends w3.e_2 {
    public static float defaultIndentThreshold = 2.0f;
    public static float defaultDropThreshold = 2.5f;

    @Override
    protected void segment(int page, String text, List<TextPosition> positions) {
        if (!(this instanceof CueStyle)) return;
        StringBuilder word = new StringBuilder();
        TextPosition first = null;
        TextPosition last = null;
        for (int i = 0; i <= positions.size(); i++) {
            String glyph = i < positions.size() ? positions.get(i).getUnicode() : null;
            if (glyph != null && !glyph.trim().isEmpty()) {
                if (first == null) first = positions.get(i);
                last = positions.get(i);
                word.append(glyph);
            } else if (first != null) {
                ((CueStyle) this).builder.addSegment(page, word.toString(), first.getXDirAdj(),
                        last.getXDirAdj() + last.getWidthDirAdj(), first.getYDirAdj());
                word.setLength(0);
                first = null;
            }
        }
    }
}
