/*
 * Resolves variable names to exact rational values for evalExact, throwing
 * IllegalArgumentException when a name is unbound or mapped to null.
 */
package com.prileria.client.aion.math;

import java.util.Map;

public class ExactEnv {
    private final Map<String, QuantumRationnel> bindings;

    public ExactEnv(Map<String, QuantumRationnel> bindings) {
        this.bindings = bindings;
    }

    public QuantumRationnel get(String name) {
        QuantumRationnel v = bindings.get(name);
        if (v == null) {
            throw new IllegalArgumentException("Unknown variable (exact): " + name);
        }
        return v;
    }
}
