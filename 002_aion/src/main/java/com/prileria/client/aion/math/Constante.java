/*
 * Leaf expression holding a fixed exact rational; it never simplifies further and ignores the
 * environment when evaluated.
 */
package com.prileria.client.aion.math;

import java.math.MathContext;

public class Constante implements IExpressionSymbolique {

    private final QuantumRationnel value;

    public Constante(QuantumRationnel value) {
        this.value = value;
    }

    public QuantumRationnel getValue() {
        return value;
    }

    @Override
    public IExpressionSymbolique simplify() {
        return this;
    }

    @Override
    public QuantumRationnel evalExact(ExactEnv env) {
        return value;
    }

    /**
     * The rational's exponent is folded into the decimal, so the result always carries exponent
     * zero; e.g. (1/4)e2 gives mantissa 25 with exponent 0.
     */
    @Override
    public Quantum evalApprox(ApproxEnv env, MathContext mc) {
        // Decimal value of the constant, rounded with the given context
        return Quantum.of(value.toBigDecimalValue(mc), 0L);
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
