/*
 * Immutable decimal number held as a BigDecimal mantissa and a separate long power-of-ten
 * exponent, used by the approximate evaluation path. Zero is the only normalized value: any zero
 * mantissa becomes mantissa 0 with exponent 0. Nonzero values keep the mantissa and exponent they
 * were given, so 10e0 and 1e1 are distinct and unequal. Multiplication and division combine
 * exponents and round mantissas to a MathContext, while addition and subtraction require matching
 * exponents. Conversions fold the exponent into a plain BigDecimal.
 */
package com.prileria.client.aion.math;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Objects;

/**
 * Represents a number in scientific form: mantissa × 10^exponent
 * Example: 123.400 -> mantissa=123.400, exponent=0
 */
public final class Quantum {

    // Default context: 500 digits, HALF_UP rounding
    public static final MathContext DEFAULT_CONTEXT =
            new MathContext(500, RoundingMode.HALF_UP);

    private final BigDecimal mantissa;
    private final long exponent;

    public Quantum(BigDecimal mantissa, long exponent) {
        Objects.requireNonNull(mantissa, "mantissa must not be null");
        // compareTo rather than equals detects zero, so 0.00 and 0 are both normalized; this keeps
        // isZero, equals and hashCode consistent.
        if (mantissa.compareTo(BigDecimal.ZERO) == 0) {
            // Normalize zero
            this.mantissa = BigDecimal.ZERO;
            this.exponent = 0L;
        } else {
            this.mantissa = mantissa;
            this.exponent = exponent;
        }
    }

    /** Convenience: create from long mantissa and exponent */
    public static Quantum of(long mantissa, long exponent) {
        return new Quantum(BigDecimal.valueOf(mantissa), exponent);
    }

    /** Convenience: create from BigDecimal mantissa and exponent */
    public static Quantum of(BigDecimal mantissa, long exponent) {
        return new Quantum(mantissa, exponent);
    }

    public BigDecimal getMantissa() {
        return mantissa;
    }

    public long getExponent() {
        return exponent;
    }

    public boolean isZero() {
        return mantissa.compareTo(BigDecimal.ZERO) == 0;
    }

    // --------------------------------------------------------------------
    // Multiplication / division
    // --------------------------------------------------------------------

    public Quantum multiply(Quantum other) {
        return multiply(other, DEFAULT_CONTEXT);
    }

    public Quantum multiply(Quantum other, MathContext mc) {
        Objects.requireNonNull(other, "other must not be null");
        Objects.requireNonNull(mc, "mc must not be null");
        if (isZero() || other.isZero()) {
            // A zero operand short-circuits to the normalized zero, skipping the exponent sum.
            return new Quantum(BigDecimal.ZERO, 0L);
        }
        // Mantissas are multiplied and rounded to mc while exponents add: 1.5e2 times 2e3 gives
        // 3.0e5.
        BigDecimal newMantissa = mantissa.multiply(other.mantissa, mc);
        long newExponent = this.exponent + other.exponent;
        return new Quantum(newMantissa, newExponent);
    }

    public Quantum divide(Quantum other) {
        return divide(other, DEFAULT_CONTEXT);
    }

    public Quantum divide(Quantum other, MathContext mc) {
        Objects.requireNonNull(other, "other must not be null");
        Objects.requireNonNull(mc, "mc must not be null");
        // The divisor is checked before the dividend, so 0 divided by 0 throws rather than
        // returning zero.
        if (other.isZero()) {
            throw new ArithmeticException("Division by zero");
        }
        if (this.isZero()) {
            return new Quantum(BigDecimal.ZERO, 0L);
        }
        // The quotient is rounded to mc; with a precision-zero context a non-terminating quotient
        // such as 1/3 throws ArithmeticException.
        BigDecimal newMantissa = this.mantissa.divide(other.mantissa, mc);
        long newExponent = this.exponent - other.exponent;
        return new Quantum(newMantissa, newExponent);
    }

    // --------------------------------------------------------------------
    // Addition / subtraction  (require same exponent)
    // --------------------------------------------------------------------

    public Quantum add(Quantum other) {
        Objects.requireNonNull(other, "other must not be null");

        // A zero operand bypasses the exponent check, so 0 + 5e3 returns the other instance
        // unchanged.
        if (this.isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        // No rescaling is done: 1e2 + 1e0 throws even though both are ordinary finite values.
        if (this.exponent != other.exponent) {
            throw new IllegalArgumentException(
                    "Exponents must be equal for add(). " +
                            "this.exponent=" + this.exponent +
                            ", other.exponent=" + other.exponent
            );
        }

        BigDecimal newMantissa = this.mantissa.add(other.mantissa);
        return new Quantum(newMantissa, this.exponent);
    }

    public Quantum subtract(Quantum other) {
        Objects.requireNonNull(other, "other must not be null");

        if (other.isZero()) {
            return this;
        }
        if (this.isZero()) {
            // 0 - x negates the mantissa of x and keeps its exponent, so the exponent rule does
            // not apply here.
            return new Quantum(other.mantissa.negate(), other.exponent);
        }

        if (this.exponent != other.exponent) {
            throw new IllegalArgumentException(
                    "Exponents must be equal for subtract(). " +
                            "this.exponent=" + this.exponent +
                            ", other.exponent=" + other.exponent
            );
        }

        BigDecimal newMantissa = this.mantissa.subtract(other.mantissa);
        return new Quantum(newMantissa, this.exponent);
    }

    // --------------------------------------------------------------------
    // Representation / conversion
    // --------------------------------------------------------------------

    /**
     * Returns the value expressed relative to baseExponent,
     * i.e. mantissa × 10^(exponent - baseExponent).
     */
    public BigDecimal toBaseUnits(long baseExponent) {
        if (isZero()) {
            return BigDecimal.ZERO;
        }
        long delta = this.exponent - baseExponent;
        // scaleByPowerOfTen takes an int, so the difference must fit that range; e.g. mantissa
        // 1.5, exponent 3 and base 0 give delta 3 and the value 1.5E+3.
        if (delta > Integer.MAX_VALUE || delta < Integer.MIN_VALUE) {
            throw new ArithmeticException(
                    "Exponent difference too large for BigDecimal scale: delta=" + delta
            );
        }
        return mantissa.scaleByPowerOfTen((int) delta);
    }

    /** Returns mantissa × 10^exponent with no reference to a base. */
    public BigDecimal toBigDecimalValue() {
        if (isZero()) {
            return BigDecimal.ZERO;
        }
        // Same int range rule as toBaseUnits with a base of zero.
        if (exponent > Integer.MAX_VALUE || exponent < Integer.MIN_VALUE) {
            throw new ArithmeticException(
                    "Exponent too large for BigDecimal scale: exponent=" + exponent
            );
        }
        return mantissa.scaleByPowerOfTen((int) exponent);
    }

    @Override
    public String toString() {
        if (isZero()) {
            return "0";
        }
        // Prints the mantissa as BigDecimal text followed by the exponent, e.g. 123.400e0.
        return mantissa.toString() + "e" + exponent;
    }

    // --------------------------------------------------------------------
    // Equals / hashCode
    // --------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Quantum other)) return false;

        // Any two zeros are equal. Otherwise the exponents must match exactly and the mantissas
        // are compared by numeric value, so 1.0e2 equals 1.00e2 but 10e1 does not equal 1e2.
        if (this.isZero() && other.isZero()) return true;

        return this.exponent == other.exponent &&
                this.mantissa.compareTo(other.mantissa) == 0;
    }

    @Override
    public int hashCode() {
        if (isZero()) {
            // Zero hashes to a fixed value, matching equals treating all zeros alike.
            return Objects.hash(0, 0L);
        }
        // Normalize BigDecimal so 1.0 and 1.00 hash the same, etc.
        BigDecimal normalized = mantissa.stripTrailingZeros();
        return Objects.hash(
                normalized.unscaledValue(),
                normalized.scale(),
                exponent
        );
    }
}
