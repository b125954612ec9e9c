/*
 * Holds either a built list of text lines or, through the DatabaseHolder callbacks, drives show
 * and finish calls on an ActionBarContextView. In the list form, from CueBuilder.build or parse,
 * lines is an unmodifiable list of CueLine, lineCount the number of segments and done the
 * builder's pending flag. In the action-bar form done records a cancel so that the end callback
 * skips finishing.
 */
package app.util;

import app.core.DatabaseHolder;

import androidx.appcompat.widget.ActionBarContextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CueDocument implements DatabaseHolder {
    public final Object lines;
    public int lineCount;
    public boolean done = false;

    public CueDocument(FloatingActionButton fab) {
        this.lineCount = 0;
        this.lines = fab;
    }

    public CueDocument(int count, ArrayList<CueLine> lineList, boolean done) {
        // The list is wrapped rather than copied, so the caller's later changes to lineList would
        // show through.
        this.lines = Collections.unmodifiableList(lineList);
        this.lineCount = count;
        this.done = done;
    }

    public CueDocument(ActionBarContextView actionBar) {
        this.lines = actionBar;
    }

    // Every space-separated word becomes a segment; line i is placed at y = (i + 1) * 10
    public static CueDocument parse(String text) {
        CueBuilder builder = new CueBuilder();
        // Cleared so the parsed document reports done as false.
        builder.pending = false;
        if (text == null) {
            return builder.build();
        }
        // A limit of -1 keeps trailing empty strings; every element, empty or not, counts toward i
        // and so toward y.
        String[] linesArr = text.split("\n", -1);
        for (int i = 0; i < linesArr.length; i++) {
            String line = linesArr[i];
            int start = 0;
            while (start < line.length()) {
                if (line.charAt(start) == ' ') {
                    start++;
                } else {
                    int end = start;
                    while (end < line.length() && line.charAt(end) != ' ') {
                        end++;
                    }
                    // x spans the word's character offsets: in "ab  cd" the words get 0 to 2 and 4
                    // to 6, both at y 10 on the first line. Only spaces separate words, so tabs
                    // stay inside them.
                    builder.addSegment(0, line.substring(start, end), (float) start, (float) end, (float) ((i + 1) * 10));
                    start = end;
                }
            }
        }
        return builder.build();
    }

    @Override
    public final void onAnimationCancel() {
        // Marks the run as cancelled so onAnimationEnd skips finish; onAnimationStart clears it
        // again.
        done = true;
    }

    @Override
    public final void onAnimationEnd() {
        if (!done) {
            androidx.appcompat.widget.ActionBarVisibility.finish((ActionBarContextView) lines, lineCount);
        }
    }

    @Override
    public final void onAnimationStart() {
        androidx.appcompat.widget.ActionBarVisibility.show((ActionBarContextView) lines);
        done = false;
    }

    public String toText() {
        StringBuilder sb = new StringBuilder();
        // Each line is followed by a newline, so an empty document gives an empty string; this
        // cast holds only for the list form.
        for (CueLine line : (List<CueLine>) lines) {
            sb.append(line.text).append('\n');
        }
        return sb.toString();
    }
}
