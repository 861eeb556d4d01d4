package com.prileria.server.dto.base;

/**
 * Personne de conjugaison.
 */
public class BaseMotsConjPersonneDTO {

}
