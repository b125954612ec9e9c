/*
 * Holds a behavior, an anchor view, a target value and a FAB so that a call on the behavior waits
 * until the anchor's view tree is about to draw.
 */
package app.transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import expandable.ExpandableDependency;

/** Runs the behavior's expanded-state change once, on the next pre-draw pass. */
public final class ExpandablePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ExpandableBehavior behavior;
    public final View anchorView;
    public final int targetState;
    public final ExpandableDependency fab;

    public ExpandablePreDrawListener(ExpandableBehavior behavior, View anchorView, int targetState, ExpandableDependency fab) {
        this.behavior = behavior;
        this.anchorView = anchorView;
        this.targetState = targetState;
        this.fab = fab;
    }

    @Override
    public final boolean onPreDraw() {
        // The listener removes itself first, so it acts on one pass only. The call happens only if
        // the behavior's field a still equals targetState, and it passes the FAB's current
        // expanded flag and false. fab is cast to FloatingActionButton, so it must be one.
        // Returning false cancels the current drawing pass.
        anchorView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (behavior.a == targetState) {
            behavior.r((View) fab, anchorView, ((FloatingActionButton) fab).isExpanded(), false);
        }
        return false;
    }
}
