/*
 * Immutable exact number of the form numerator/denominator × 10^exponent, used by the exact
 * evaluation path. The constructor rejects a non-positive denominator, reduces the fraction by its
 * gcd and maps every zero to 0/1 with exponent 0. The exponent itself is not normalized, so 10e0
 * and 1e1 hold different fields. Arithmetic builds its results through the constructor, so each
 * one comes back reduced. Addition aligns exponents exactly, and toBigDecimalValue is where
 * rounding happens.
 */
package com.prileria.client.aion.math;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.Objects;

public final class QuantumRationnel {

    private final BigInteger numerator;
    private final BigInteger denominator; // > 0
    private final long exponent;          // power of 10

    public QuantumRationnel(BigInteger numerator, BigInteger denominator, long exponent) {
        Objects.requireNonNull(numerator, "numerator must not be null");
        Objects.requireNonNull(denominator, "denominator must not be null");
        // This check comes first, so a negative denominator is rejected rather than moved to the
        // numerator; callers must put the sign on the numerator.
        if (denominator.signum() <= 0) {
            throw new IllegalArgumentException("denominator must be > 0");
        }

        // Normalize zero
        if (numerator.signum() == 0) {
            this.numerator = BigInteger.ZERO;
            this.denominator = BigInteger.ONE;
            this.exponent = 0L;
            return;
        }

        // Normalize rational: gcd(|num|, den) = 1 and den > 0
        BigInteger num = numerator;
        BigInteger den = denominator;

        if (den.signum() < 0) {
            num = num.negate();
            den = den.negate();
        }

        // BigInteger.gcd works on absolute values, so a negative numerator is handled: -6/4
        // reduces to -3/2.
        BigInteger gcd = num.gcd(den);
        if (!gcd.equals(BigInteger.ONE)) {
            num = num.divide(gcd);
            den = den.divide(gcd);
        }

        this.numerator = num;
        this.denominator = den;
        this.exponent = exponent;
    }

    /** Convenience for integer values */
    public static QuantumRationnel of(long numerator, long exponent) {
        return new QuantumRationnel(BigInteger.valueOf(numerator), BigInteger.ONE, exponent);
    }

    /** Convenience for ratio num/den */
    public static QuantumRationnel of(long numerator, long denominator, long exponent) {
        return new QuantumRationnel(BigInteger.valueOf(numerator), BigInteger.valueOf(denominator), exponent);
    }

    public BigInteger getNumerator() {
        return numerator;
    }

    public BigInteger getDenominator() {
        return denominator;
    }

    public long getExponent() {
        return exponent;
    }

    public boolean isZero() {
        return numerator.signum() == 0;
    }

    // --------------------------------------------------------------------
    // Exact arithmetic
    // --------------------------------------------------------------------

    public QuantumRationnel multiply(QuantumRationnel other) {
        Objects.requireNonNull(other, "other must not be null");
        if (this.isZero() || other.isZero()) {
            // A zero factor on either side yields the canonical zero, and both exponents are
            // discarded.
            return new QuantumRationnel(BigInteger.ZERO, BigInteger.ONE, 0L);
        }
        BigInteger num = this.numerator.multiply(other.numerator);
        BigInteger den = this.denominator.multiply(other.denominator);
        // Fractions multiply componentwise and exponents add; (1/2)e1 times (2/3)e2 gives 2/6,
        // reduced to (1/3)e3.
        long exp = this.exponent + other.exponent;
        return new QuantumRationnel(num, den, exp);
    }

    public QuantumRationnel divide(QuantumRationnel other) {
        Objects.requireNonNull(other, "other must not be null");
        if (other.isZero()) {
            throw new ArithmeticException("Division by zero");
        }
        if (this.isZero()) {
            return new QuantumRationnel(BigInteger.ZERO, BigInteger.ONE, 0L);
        }
        // a/b * 10^e / (c/d * 10^f) = (a*d)/(b*c) * 10^(e-f)
        BigInteger num = this.numerator.multiply(other.denominator);
        BigInteger den = this.denominator.multiply(other.numerator);
        long exp = this.exponent - other.exponent;
        // Dividing by a negative value makes den negative, and flipping both signs keeps the
        // constructor's positive-denominator check from throwing; (1/2)e0 divided by -3e0 gives
        // 1/-6, stored as -1/6.
        if (den.signum() < 0) {
            num = num.negate();
            den = den.negate();
        }
        return new QuantumRationnel(num, den, exp);
    }

    /**
     * Scale-aware addition: aligns exponents by multiplying numerators by powers of 10
     * and then adds the rational numbers exactly.
     */
    public QuantumRationnel add(QuantumRationnel other) {
        Objects.requireNonNull(other, "other must not be null");

        // A zero operand returns the other instance as is and skips the alignment.
        if (this.isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        long e1 = this.exponent;
        long e2 = other.exponent;

        // Choose the smaller exponent as common exponent
        long eCommon = Math.min(e1, e2);

        // Both numerators are scaled up to the smaller exponent, so no precision is lost; e.g. 3e2
        // + 5e0 uses exponent 0 with shift1 of 2, giving 300 + 5 = 305e0.
        long shift1 = e1 - eCommon;
        long shift2 = e2 - eCommon;

        // BigInteger.pow takes an int, hence this bound on the shifts.
        if (shift1 > Integer.MAX_VALUE || shift2 > Integer.MAX_VALUE) {
            throw new ArithmeticException(
                    "Exponent difference too large for exact add: shift1=" + shift1 + ", shift2=" + shift2
            );
        }

        BigInteger tenPow1 = BigInteger.TEN.pow((int) shift1);
        BigInteger tenPow2 = BigInteger.TEN.pow((int) shift2);

        BigInteger n1Adj = this.numerator.multiply(tenPow1);
        BigInteger n2Adj = other.numerator.multiply(tenPow2);

        // Common denominator = d1 * d2
        BigInteger num = n1Adj.multiply(other.denominator).add(n2Adj.multiply(this.denominator));
        // The product d1*d2 may share factors with the sum, and the constructor's gcd step reduces
        // them: 1/2 + 1/2 gives 4/4, stored as 1/1.
        BigInteger den = this.denominator.multiply(other.denominator);

        return new QuantumRationnel(num, den, eCommon);
    }

    public QuantumRationnel subtract(QuantumRationnel other) {
        // Subtraction adds the negation, so it shares add's exponent alignment and its range
        // check.
        return this.add(other.negate());
    }

    public QuantumRationnel negate() {
        if (this.isZero()) {
            return this;
        }
        return new QuantumRationnel(this.numerator.negate(), this.denominator, this.exponent);
    }

    // --------------------------------------------------------------------
    // Conversion to BigDecimal
    // --------------------------------------------------------------------

    public BigDecimal toBigDecimalValue(MathContext mc) {
        if (this.isZero()) {
            return BigDecimal.ZERO;
        }
        // The fraction is divided under mc before the exponent is applied; with a precision-zero
        // context a value such as 1/3 throws ArithmeticException.
        BigDecimal frac = new BigDecimal(this.numerator)
                .divide(new BigDecimal(this.denominator), mc);

        if (exponent > Integer.MAX_VALUE || exponent < Integer.MIN_VALUE) {
            throw new ArithmeticException(
                    "Exponent too large for BigDecimal scale: exponent=" + exponent
            );
        }
        // For example (1/4)e3 gives 0.25 scaled to the value 250.
        return frac.scaleByPowerOfTen((int) exponent);
    }

    @Override
    public String toString() {
        if (isZero()) {
            return "0";
        }
        // Whole numbers print as the numerator, then e, then the exponent, such as 305e0; other
        // values print in the form (1/3)e3.
        if (denominator.equals(BigInteger.ONE)) {
            return numerator.toString() + "e" + exponent;
        }
        return "(" + numerator + "/" + denominator + ")e" + exponent;
    }
}
