package app.errors;

import androidx.constraintlayout.solver.SolverVariable;

/**
 * Eine Löser-Variable ({@link SolverVariable}); codes sind die neun Gewichte ihres Ziels, wie sie
 * {@link app.db.tasks.Pager} ausgibt.
 */
public class ErrorRecord extends SolverVariable {
    public final float[] codes = new float[9];

    public ErrorRecord(String name, SolverVariable.Type type) {
        super(name, type);
    }
}
