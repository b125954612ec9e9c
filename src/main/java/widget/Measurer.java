package widget;

import analyzer.Measure;
import solver.ConstraintWidget;

/** Carries the solver state the measure pass reads: the dirty mark; the layout supplies measure(). */
public abstract class Measurer {
    public boolean dirty;

    public abstract void measure(ConstraintWidget widget, Measure measure);
}
