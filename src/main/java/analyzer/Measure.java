package analyzer;

/** Carries the solver state the measure pass reads: one widget's measure request and result. */
public class Measure {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean measured;
    public int measureStrategy;
}
