package com.prileria.server.dto.base;

/**
 * Temps de conjugaison.
 */
public class BaseMotsConjTempsDTO {

}
