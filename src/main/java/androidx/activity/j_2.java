package androidx.activity;

import com.google.android.material.sidesheet.SideSheetBehavior;

import app.util.CueBuilder;

/** A side sheet's settle step: settles the sheet to the level its tracker asked for. */
public final class j_2 implements Runnable {
    public final int kind;
    public final CueBuilder tracker;

    public j_2(int kind, CueBuilder tracker) {
        this.kind = kind;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.pending = false;
        ((SideSheetBehavior<?>) tracker.behavior).setState(tracker.maxLevel);
    }
}
