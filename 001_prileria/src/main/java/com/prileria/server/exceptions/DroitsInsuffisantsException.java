package com.prileria.server.exceptions;

/**
 * Exception spécifique levée lorsque l'utilisateur ne dispose
 * pas des droits suffisants pour accéder à une fonctionnalité.
 *
 * <p>Hérite de {@link PrileriaException} afin de s'intégrer dans
 * le mécanisme global de gestion des erreurs métier.</p>
 *
 * <p>Exemple d'utilisation :</p>
 * <pre>{@code
 * if (!user.isAdmin()) {
 *     throw new DroitsInsuffisantsException("Vous n'avez pas les droits administrateur.");
 * }
 * }</pre>
 */
public class DroitsInsuffisantsException extends PrileriaException {

    /**
     * This class has its own serialization id, separate from the parent's. Java serialization
     * checks each class in the hierarchy.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructeur avec message explicatif.
     *
     * @param message message décrivant le manque de droits
     */
    public DroitsInsuffisantsException(String message) {
        // Only a message constructor exists, so this exception never carries a cause.
        super(message);
    }
}
