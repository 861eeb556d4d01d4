/*
 * Leaf expression naming a variable: it never simplifies, reads its value from the supplied exact
 * or approximate environment, and prints as its bare name, which the x + x rule compares.
 */
package com.prileria.client.aion.math;

import java.math.MathContext;

public class Variable implements IExpressionSymbolique {

    private final String name;

    public Variable(String name) {
        this.name = name;
    }

    @Override
    public IExpressionSymbolique simplify() {
        return this;
    }

    @Override
    public QuantumRationnel evalExact(ExactEnv env) {
        return env.get(name);
    }

    @Override
    public Quantum evalApprox(ApproxEnv env, MathContext mc) {
        return env.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
