package animation;

/**
 * SpringForce: a damped spring pulling towards finalPosition. Stiffness 1500 and damping ratio
 * 0.5 unless set; the thresholds say when a value counts as at rest.
 */
public final class SpringModel {
    public double finalPosition;
    public double stiffness = 1500.0;
    public double dampingRatio = 0.5;
    public float valueThreshold;
    public float velocityThreshold;

    public SpringModel(float finalPosition, float minimumVisibleChange) {
        this.finalPosition = finalPosition;
        valueThreshold = minimumVisibleChange * 0.75f;
        velocityThreshold = valueThreshold * 62.5f;
    }

    /** The value and velocity after deltaT milliseconds, starting from value and velocity. */
    public MotionState update(float value, float velocity, long deltaT) {
        double omega = Math.sqrt(stiffness);
        double zeta = dampingRatio;
        double x0 = value - finalPosition;
        double t = deltaT / 1000.0;
        double x;
        double v;
        if (zeta > 1) {
            double root = omega * Math.sqrt(zeta * zeta - 1);
            double gammaPlus = -zeta * omega + root;
            double gammaMinus = -zeta * omega - root;
            double b = (gammaMinus * x0 - velocity) / (gammaMinus - gammaPlus);
            double a = x0 - b;
            x = a * Math.exp(gammaMinus * t) + b * Math.exp(gammaPlus * t);
            v = a * gammaMinus * Math.exp(gammaMinus * t) + b * gammaPlus * Math.exp(gammaPlus * t);
        } else if (zeta == 1) {
            double b = velocity + omega * x0;
            double decay = Math.exp(-omega * t);
            x = (x0 + b * t) * decay;
            v = (x0 + b * t) * decay * -omega + b * decay;
        } else {
            double damped = omega * Math.sqrt(1 - zeta * zeta);
            double sinCoeff = (zeta * omega * x0 + velocity) / damped;
            double decay = Math.exp(-zeta * omega * t);
            x = decay * (x0 * Math.cos(damped * t) + sinCoeff * Math.sin(damped * t));
            v = x * -omega * zeta
                    + decay * (-damped * x0 * Math.sin(damped * t) + damped * sinCoeff * Math.cos(damped * t));
        }
        MotionState state = new MotionState();
        state.value = (float) (x + finalPosition);
        state.velocity = (float) v;
        return state;
    }
}
