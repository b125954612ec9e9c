/*
 * Exact rational numbers built on BigInteger. of() reduces by the gcd and moves the sign into the
 * numerator; parse and add both go through it. equals compares numerator and denominator as
 * stored, so two values compare by value only when both are reduced, and the public constructor
 * stores its arguments unreduced.
 */
package app.export;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class Fraction {
    public static final Fraction ZERO = new Fraction(BigInteger.ZERO, BigInteger.ONE);
    public final BigInteger denominator;
    public final BigInteger numerator;

    public Fraction(BigInteger bigInteger, BigInteger bigInteger2) {
        this.numerator = bigInteger;
        this.denominator = bigInteger2;
    }

    /**
     * of(6, -4) flips the signs to -6/4 and divides by gcd 2, giving -3/2. A zero numerator
     * reduces to 0/1, because gcd(0, d) is d.
     */
    public static Fraction of(BigInteger bigInteger, BigInteger bigInteger2) {
        if (bigInteger2.signum() == 0) {
            throw new NumberFormatException("Nenner 0");
        }
        if (bigInteger2.signum() < 0) {
            bigInteger = bigInteger.negate();
            bigInteger2 = bigInteger2.negate();
        }
        BigInteger gcd = bigInteger.gcd(bigInteger2);
        return (gcd.signum() == 0 || gcd.equals(BigInteger.ONE)) ? new Fraction(bigInteger, bigInteger2) : new Fraction(bigInteger.divide(gcd), bigInteger2.divide(gcd));
    }

    // Parsen: Dezimalzahl bzw. Bruch mit "/" (app.ui.attrs.B. "3" oder "4/3").
    public static Fraction parse(String s) {
        if (s == null || s.trim().isEmpty()) return ZERO;
        s = s.trim();
        int slash = s.indexOf('/');
        if (slash >= 0) {
            return of(new BigInteger(s.substring(0, slash).trim()),
                      new BigInteger(s.substring(slash + 1).trim()));
        }
        // "1.50" has unscaled value 150 and scale 2, so it becomes 150/100 and reduces to 3/2.
        // "1E+3" has scale -3 and becomes 1000/1. Text that is not a number throws
        // NumberFormatException.
        BigDecimal d = new BigDecimal(s);
        if (d.scale() <= 0) return of(d.toBigIntegerExact(), BigInteger.ONE);
        return of(d.unscaledValue(), BigInteger.TEN.pow(d.scale()));
    }

    /**
     * Cross-multiplies and lets of() reduce: 1/6 + 1/3 = (1*3 + 1*6) / 18 = 9/18 = 1/2.
     */
    public final Fraction add(Fraction other) {
        return of(numerator.multiply(other.denominator)
                .add(other.numerator.multiply(denominator)),
                denominator.multiply(other.denominator));
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Fraction)) return false;
        Fraction o = (Fraction) obj;
        return numerator.equals(o.numerator)
                && denominator.equals(o.denominator);
    }

    @Override
    public final int hashCode() {
        // Built from the same two fields as equals, so equal fractions hash alike.
        return 31 * numerator.hashCode() + denominator.hashCode();
    }

    @Override
    public final String toString() {
        return numerator + "/" + denominator;
    }

// Dezimaldarstellung mit den angegebenen Nachkommastellen (kaufmännisch
// gerundet); bei negativer Genauigkeit auf 20 Stellen abgeschnitten und
// ohne nachlaufende Nullen.
    public final String toDecimalString(int precision) {
        BigDecimal n = new BigDecimal(numerator);
        BigDecimal d = new BigDecimal(denominator);
        // For -1, 1/3 gives "0.33333333333333333333" and 2/1 gives "2".
        if (precision >= 0) {
            return n.divide(d, precision, RoundingMode.HALF_UP).toPlainString();
        }
        BigDecimal q = n.divide(d, 20, RoundingMode.DOWN);
        // Zero gets scale 0 directly, so the text is "0" rather than a run of decimal zeros.
        if (q.signum() == 0) q = new BigDecimal(BigInteger.ZERO, 0);
        else q = q.stripTrailingZeros();
        if (q.scale() < 0) q = q.setScale(0);
        return q.toPlainString();
    }
}
