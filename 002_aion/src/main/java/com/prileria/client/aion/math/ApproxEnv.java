/*
 * Resolves variable names to decimal values, throwing IllegalArgumentException when a name is
 * unbound or mapped to null.
 */
package com.prileria.client.aion.math;

import java.util.Map;

public class ApproxEnv {
    private final Map<String, Quantum> bindings;

    public ApproxEnv(Map<String, Quantum> bindings) {
        this.bindings = bindings;
    }

    public Quantum get(String name) {
        Quantum v = bindings.get(name);
        if (v == null) {
            throw new IllegalArgumentException("Unknown variable (approx): " + name);
        }
        return v;
    }
}
