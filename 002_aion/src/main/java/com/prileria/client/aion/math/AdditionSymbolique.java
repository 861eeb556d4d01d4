/*
 * Represents the sum of two subexpressions. simplify rebuilds the tree bottom-up with constant
 * folding and zero removal, evalExact adds the exact rational values of both sides, and evalApprox
 * adds their decimal values.
 */
package com.prileria.client.aion.math;

import java.math.MathContext;

public class AdditionSymbolique implements IExpressionSymbolique {

    private final IExpressionSymbolique left;
    private final IExpressionSymbolique right;

    public AdditionSymbolique(IExpressionSymbolique left, IExpressionSymbolique right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public IExpressionSymbolique simplify() {
        // Both children are simplified first, so every rule below sees already-folded operands;
        // for example (1e0 + 2e0) + y becomes 3e0 + y.
        IExpressionSymbolique a = left.simplify();
        IExpressionSymbolique b = right.simplify();

        if (a instanceof Constante && b instanceof Constante) {
            QuantumRationnel va = ((Constante) a).getValue();
            QuantumRationnel vb = ((Constante) b).getValue();
            return new Constante(va.add(vb));
        }

        if (a instanceof Constante) {
            QuantumRationnel va = ((Constante) a).getValue();
            if (va.isZero()) {
                return b;
            }
        }

        if (b instanceof Constante) {
            QuantumRationnel vb = ((Constante) b).getValue();
            if (vb.isZero()) {
                return a;
            }
        }

        // x+x -> 2*x
        if (a.toString().equals(b.toString())) {
            // Sameness is judged by printed form, so x + x becomes (2e0 * x).
            QuantumRationnel two = QuantumRationnel.of(2L, 0L);
            return new MultiplicationSymbolique(new Constante(two), a);
        }

        return new AdditionSymbolique(a, b);
    }

    @Override
    public QuantumRationnel evalExact(ExactEnv env) {
        QuantumRationnel va = left.evalExact(env);
        QuantumRationnel vb = right.evalExact(env);
        return va.add(vb);
    }

    @Override
    public Quantum evalApprox(ApproxEnv env, MathContext mc) {
        Quantum va = left.evalApprox(env, mc);
        Quantum vb = right.evalApprox(env, mc);
        // Quantum.add throws IllegalArgumentException when both values are nonzero and their
        // exponents differ, so both sides must share one exponent unless one is zero.
        return va.add(vb);
    }

    @Override
    public String toString() {
        return "(" + left + " + " + right + ")";
    }
}
