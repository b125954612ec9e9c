package app.ui;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util.CueBuilder;

/** A bottom sheet's settle step: settles the sheet to the level its tracker asked for. */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final CueBuilder tracker;

    public TaskRunnable(int kind, CueBuilder tracker) {
        this.kind = kind;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.pending = false;
        ((BottomSheetBehavior<?>) tracker.behavior).setState(tracker.maxLevel);
    }
}
