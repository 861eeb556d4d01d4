package com.prileria.server.dto.base;

/**
 * Utilisateur Google Workspace associé à un utilisateur.
 */
public class BaseUtilisateurGoogleDTO {

}
