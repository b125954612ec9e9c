/*
 * Serves two unrelated uses, chosen by the constructor and recorded in kind. The no-argument
 * constructor collects text segments: items holds DataCell entries and behavior holds each one's
 * level at the same index. build then groups them into CueLine rows of a CueDocument. With a sheet
 * behavior, items instead holds a runnable that scheduleUpdate posts on the sheet's view, maxLevel
 * keeps the latest requested level, and pending blocks a second post while it is set.
 */
package app.util;

import android.view.View;

import androidx.activity.j_2;

import app.io.OrderComparator;
import app.ui.TaskRunnable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CueBuilder {
    public final Object behavior;
    public final int kind;
    /**
     * Starts true for segment collection and is handed to the built document; for sheets it starts
     * false, so the first scheduleUpdate with a view posts.
     */
    public boolean pending;
    public final Object items;
    /**
     * Highest level added so far, or -1 when none; in sheet mode it is the most recent level
     * passed to scheduleUpdate.
     */
    public int maxLevel;

    public CueBuilder() {
        kind = 0;
        items = new ArrayList();
        behavior = new ArrayList();
        maxLevel = -1;
        pending = true;
    }

    public CueBuilder(SideSheetBehavior behavior) {
        kind = 2;
        this.behavior = behavior;
        items = new j_2(4, this);
    }

    public CueBuilder(BottomSheetBehavior behavior) {
        kind = 1;
        this.behavior = behavior;
        items = new TaskRunnable(7, this);
    }

    public void addSegment(int level, String segmentText, float x, float endX, float y) {
        // Null and blank text are skipped entirely, so neither list grows and the two stay
        // index-aligned.
        String trimmedText = segmentText == null ? "" : segmentText.trim();
        if (!trimmedText.isEmpty()) {
            ((ArrayList) items).add(new DataCell(trimmedText, x, endX, y));
            ((ArrayList) behavior).add(level);
            maxLevel = Math.max(maxLevel, level);
        }
    }

    public CueDocument build() {
        List<Integer> sortedIndices = new ArrayList<>();
        for (int i = 0; i < ((ArrayList) items).size(); i++) {
            sortedIndices.add(i);
        }
        // Indices are sorted rather than the lists themselves, so a cell and its level stay paired
        // through their shared index.
        Collections.sort(sortedIndices, new CueComparator(0, this));

        ArrayList cueLines = new ArrayList();
        List<DataCell> group = new ArrayList<>();
        int groupLevel = -1;
        float groupY = 0.0f;

        for (int idx : sortedIndices) {
            DataCell cell = ((ArrayList<DataCell>) items).get(idx);
            int level = ((ArrayList<Integer>) behavior).get(idx);
            // Another level or a y more than 3 units off closes the current line
            if (!group.isEmpty() && (level != groupLevel || !(Math.abs(cell.y - groupY) <= 3.0f))) {
                ArrayList<DataCell> sortedGroup = new ArrayList<>(group);
                Collections.sort(sortedGroup, new OrderComparator(2));
                cueLines.add(new CueLine(sortedGroup));
                group = new ArrayList<>();
            }
            if (group.isEmpty()) {
                // The group's y is its first cell's y, not a running value: with y values 10, 12
                // and 14 on one level, 12 joins (2 off) but 14 is 4 off from 10 and starts a new
                // line.
                groupY = cell.y;
                groupLevel = level;
            }
            group.add(cell);
        }

        // Flushes the last group, which the loop only closes when a later cell differs.
        if (!group.isEmpty()) {
            ArrayList<DataCell> sortedGroup = new ArrayList<>(group);
            Collections.sort(sortedGroup, new OrderComparator(2));
            cueLines.add(new CueLine(sortedGroup));
        }

        // The count passed on is the number of segments, not of lines.
        return new CueDocument(((ArrayList) items).size(), cueLines, pending);
    }

    public void scheduleUpdate(int newLevel) {
        switch (kind) {
            case 1:
                BottomSheetBehavior bottomBehavior = (BottomSheetBehavior) behavior;
                View bottomView = sheetView(bottomBehavior, BottomSheetBehavior.class);
                // Without an attached view the request is dropped and maxLevel is left unchanged.
                if (bottomView != null) {
                    maxLevel = newLevel;
                    // The runnable is posted only while pending is false; repeated calls meanwhile
                    // only overwrite maxLevel, so it sees the latest level.
                    if (!pending) {
                        bottomView.postOnAnimation((TaskRunnable) items);
                        pending = true;
                    }
                }
                break;
            default:
                SideSheetBehavior sideBehavior = (SideSheetBehavior) behavior;
                View sideView = sheetView(sideBehavior, SideSheetBehavior.class);
                if (sideView != null) {
                    maxLevel = newLevel;
                    if (!pending) {
                        sideView.postOnAnimation((j_2) items);
                        pending = true;
                    }
                }
                break;
        }
    }

    /** The sheet's view from the behaviour's view reference (a field the library keeps to itself). */
    private static View sheetView(Object behavior, Class<?> type) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField("viewRef");
            field.setAccessible(true);
            java.lang.ref.Reference ref = (java.lang.ref.Reference) field.get(behavior);
            return ref == null ? null : (View) ref.get();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as the field being absent, becomes an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
