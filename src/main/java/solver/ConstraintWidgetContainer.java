package solver;

import java.util.ArrayList;

import widget.Measurer;

/** Carries the solver state the measure pass reads: the children, measurer and optimization level; the solver supplies layout(). */
public abstract class ConstraintWidgetContainer extends ConstraintWidget {
    public final ArrayList<ConstraintWidget> children = new ArrayList<>();
    public Measurer measurer;
    public int optimizationLevel;

    public abstract void layout();
}
