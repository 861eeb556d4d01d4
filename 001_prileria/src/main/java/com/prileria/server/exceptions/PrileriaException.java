package com.prileria.server.exceptions;

/**
 * Exception de base pour l'application PrileriaFX.
 *
 * <p>Toutes les exceptions métier spécifiques à PrileriaFX 
 * doivent hériter de cette classe.
 * 
 * <h3>Exemple d'utilisation :</h3>
 * <pre>{@code
 * throw new PrileriaException("Erreur inattendue");
 * }</pre>
 * 
 * <h3>Sous-classes typiques :</h3>
 * <ul>
 *     <li>{@link DroitsInsuffisantsException}</li>
 * </ul>
 */
public class PrileriaException extends Exception {
    
	/** Identifiant de sérialisation de l'exception */
	private static final long serialVersionUID = -1609744690133631490L;
	
    /**
     * Exception vide.
     */
    public PrileriaException() {
        // With no message and no cause, getMessage() returns null.
        super();
    }
    
    /**
     * Exception avec message d'erreur.
     *
     * @param message description de l'erreur
     */
    public PrileriaException(String message) {
        super(message);
    }
    
    /**
     * Exception avec cause sous-jacente.
     *
     * @param throwable cause de l'exception
     */
    public PrileriaException(Throwable throwable) {
        // With only a cause, the message becomes the cause's toString(), or null if the cause is
        // null.
        super(throwable);
    }
    
    /**
     * Exception avec message d'erreur et cause sous-jacente.
     *
     * @param message description de l'erreur
     * @param throwable cause de l'exception
     */
    public PrileriaException(String message, Throwable throwable) {
        // The JDBC connector uses this form, so the SQL or driver exception stays reachable
        // through getCause().
        super(message, throwable);
    }
}
