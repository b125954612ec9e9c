package solver;

/** Carries the solver state the measure pass reads: a widget's size, behaviours and baseline. */
public class ConstraintWidget {
    public int[] dimensionBehaviors = new int[2];
    public int[] matchConstraintDefaults = new int[2];
    public float dimensionRatio;
    public boolean hasBaseline;
    public int offsetX;
    public int offsetY;
    private int width;
    private int height;
    private int baselineDistance;

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    public void setBaselineDistance(int baselineDistance) { this.baselineDistance = baselineDistance; }
}
