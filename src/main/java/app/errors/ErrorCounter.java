package app.errors;

import androidx.constraintlayout.solver.Cache;
import androidx.constraintlayout.solver.PriorityGoalRow;

/** ConstraintLayouts Zielzeile des Lösers ({@link PriorityGoalRow}) unter ihrem umbenannten Namen. */
public class ErrorCounter extends PriorityGoalRow {
    public ErrorCounter(Cache cache) {
        super(cache);
    }
}
