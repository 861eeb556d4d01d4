package com.prileria.client.aion.math;

import java.math.MathContext;

/**
 * Expression tree node. simplify and both eval methods return results and never modify the node.
 */
public interface IExpressionSymbolique {

    /**
     * Returns a possibly simpler equivalent expression.
     * Must not change the mathematical value of the expression.
     */
    IExpressionSymbolique simplify();

    /**
     * Evaluates the expression exactly using a rational-based engine.
     */
    QuantumRationnel evalExact(ExactEnv env);

    /**
     * Evaluates the expression approximately using a scientific-floating-point engine.
     */
    Quantum evalApprox(ApproxEnv env, MathContext mc);
}
