package com.prileria.server.utils;

/**
 * Comptes gérants.
 */
public enum Gerant {

    LCHAPELLE("gerantUn"),
    GPIETO("gerantDeux"),
    STEPHANE("gerantTrois");

    private final String username;

    Gerant(final String username) {
        this.username = username;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Teste si l'utilisateur donné possède un compte gérant.
     *
     * @param username username testé
     * @return {@code true} si c'est un gérant
     */
    public static boolean estGerant(final String username) {
        // Matching is exact and case-sensitive on the username string, not on the constant's name.
        if (username == null) {
            return false;
        }
        for (Gerant g : values()) {
            if (g.username.equals(username)) {
                return true;
            }
        }
        return false;
    }
}
