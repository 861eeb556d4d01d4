/*
 * Represents the product of two subexpressions. simplify first simplifies both children, then
 * applies constant folding, zero absorption and removal of a unit factor. evalExact multiplies
 * exact rationals, and evalApprox multiplies decimals rounded to the caller's MathContext.
 */
package com.prileria.client.aion.math;

import java.math.BigInteger;
import java.math.MathContext;

public class MultiplicationSymbolique implements IExpressionSymbolique {

    private final IExpressionSymbolique left;
    private final IExpressionSymbolique right;

    public MultiplicationSymbolique(IExpressionSymbolique left, IExpressionSymbolique right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public IExpressionSymbolique simplify() {
        IExpressionSymbolique a = left.simplify();
        IExpressionSymbolique b = right.simplify();

        // Folding runs before the zero and one rules, so two constants always collapse into a
        // single Constante.
        if (a instanceof Constante && b instanceof Constante) {
            QuantumRationnel va = ((Constante) a).getValue();
            QuantumRationnel vb = ((Constante) b).getValue();
            return new Constante(va.multiply(vb));
        }

        // The zero Constante itself is returned and the other operand is dropped, so 0 * (x + y)
        // simplifies to 0.
        if (a instanceof Constante && ((Constante) a).getValue().isZero()) {
            return a; // 0
        }
        if (b instanceof Constante && ((Constante) b).getValue().isZero()) {
            return b; // 0
        }

        if (a instanceof Constante) {
            QuantumRationnel va = ((Constante) a).getValue();
            // Only the reduced form 1/1 with exponent 0 counts as one; a value of one written as
            // (1/10)e1 is kept as a factor.
            if (va.getNumerator().equals(BigInteger.ONE)
                    && va.getDenominator().equals(BigInteger.ONE)
                    && va.getExponent() == 0L) {
                return b; // 1 * expr = expr
            }
        }

        if (b instanceof Constante) {
            QuantumRationnel vb = ((Constante) b).getValue();
            if (vb.getNumerator().equals(BigInteger.ONE)
                    && vb.getDenominator().equals(BigInteger.ONE)
                    && vb.getExponent() == 0L) {
                return a; // expr * 1 = expr
            }
        }

        return new MultiplicationSymbolique(a, b);
    }

    @Override
    public QuantumRationnel evalExact(ExactEnv env) {
        QuantumRationnel va = left.evalExact(env);
        QuantumRationnel vb = right.evalExact(env);
        return va.multiply(vb);
    }

    @Override
    public Quantum evalApprox(ApproxEnv env, MathContext mc) {
        Quantum va = left.evalApprox(env, mc);
        Quantum vb = right.evalApprox(env, mc);
        // Unlike addition, the product is rounded to mc, and the exponents of the two factors are
        // summed rather than required to match.
        return va.multiply(vb, mc);
    }

    @Override
    public String toString() {
        return "(" + left + " * " + right + ")";
    }
}
