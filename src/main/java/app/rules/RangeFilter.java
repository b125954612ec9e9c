/*
 * Accepts a value that lies within the tolerance of the target and rejects null; every mode takes
 * the same test, so target 10.0 with tolerance 0.005 accepts both 10.004 and 9.995.
 */
package app.rules;

/** Prüft, ob ein Wert höchstens um die Toleranz vom Zielwert abweicht. */
public final class RangeFilter implements ValueTest {
	public final int mode;
	public final double target;
	public final double tolerance;

	public RangeFilter(double target, double tolerance, int mode) {
		this.mode = mode;
		this.target = target;
		this.tolerance = tolerance;
	}

	@Override
	public boolean accepts(Double value) {
		switch (mode) {
			default:
				if (value == null) return false;
				return Math.abs(value - target) <= tolerance;
			case 0:
				if (value == null) return false;
				return Math.abs(value - target) <= tolerance;
		}
	}
}
