package com.prileria.client.alyosoftfx.toplevel;

/**
 * Équivalent d'un Runnable mais pouvant lever une exception vérifiée (Exception).
 */
@FunctionalInterface
public interface ThrowingRunnable {
    /**
     * Lets work lambdas throw checked exceptions, which the service reports through its failure
     * handler.
     */
    void run() throws Exception;
}
